/*
 * Per-connection state shared by the connection and the objects it creates. It holds host, port,
 * scheme, realm, base URL and sequential limit, lazily built factories from the data source, and
 * case-insensitive lookup of tables and procedures in the connection metadata. Each factory is
 * created once, under the object's lock, in a volatile field, and verified non-null. setBaseURL
 * fills the metadata's URL template from the host, port, scheme and realm, so it must run after
 * those are set. Otherwise it uses the constructor defaults.
 */
package com.ralrerix.marketo.cloud.core;

import com.ralrerix.marketo.cloud.core.authentication.ICLAuthenticationContext;
import com.ralrerix.marketo.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.marketo.cloud.core.config.mdef.ConnectionMetadataDefinition;
import com.ralrerix.marketo.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.marketo.cloud.core.data.CLDataRequest;
import com.ralrerix.marketo.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.marketo.cloud.core.data.payload.DMLBatchUnmarshaller;
import com.ralrerix.marketo.cloud.core.data.payload.PayLoadBuilderFactory;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCustomConnectionField;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.procedure.CLProcedureFactory;
import com.ralrerix.marketo.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.cloud.core.rest.datasource.ICLDatasource;
import com.ralrerix.marketo.cloud.core.view.CLViewFactory;
import com.ralrerix.marketo.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.marketo.shaded.google.common.base.Function;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Predicate;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.shaded.google.common.collect.Iterables;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class CLConnectionContext implements ICLConnectionContext
{
  private String m_baseURL;
  private final ICLDatasource m_dataSource;
  private String m_realmId;
  private int m_sequentialLimit;
  private final ConnectionMetadataDefinition m_metadata;
  private String m_host;
  private final ILogger m_log;
  private int m_port;
  private ConnSettingRequestMap m_settings;
  private boolean m_useHttps;
  private IWarningListener m_warningListener;
  private volatile CLExceptionHandlerFactory m_exceptionHandlerFactory;
  private volatile ICLAuthenticator m_authenticatorHandler;
  private volatile CLURIBuilderFactory m_uriBuilderFactory;
  private volatile CLMarshallerFactory m_marshallerFactory;
  private volatile CLViewFactory m_viewFactory;
  private volatile CLProcedureFactory m_procedureFactory;
  private MetadataDefinition m_metadataDefinition;
  private CLCustomConnectionField m_clCustomConnectionField;
  
  public CLConnectionContext(ILogger log, ICLDatasource dataSource, MetadataDefinition metadataDef)
    throws ErrorException
  {
    // Defaults until the connection overrides them. Port 0 means setBaseURL appends no port, the
    // scheme starts as HTTP, and the sequential limit starts at 10000.
    this.m_baseURL = "";
    this.m_host = "";
    this.m_port = 0;
    this.m_realmId = "";
    this.m_useHttps = false;
    this.m_sequentialLimit = 10000;
    
    this.m_log = log;
    this.m_dataSource = dataSource;
    this.m_metadata = new ConnectionMetadataDefinition(metadataDef, this);
    this.m_metadataDefinition = metadataDef;
  }
  
  public List<MStoredProcedureMetadata> findProcedures(CLIdentifier id)
    throws ErrorException
  {
    List<MStoredProcedureMetadata> retList = new ArrayList<>();
    for (final CLIdentifier clid : this.m_metadata.getStoredProcedures()) {
      // A null part of id matches anything. Set parts compare ignoring case, so id (null, "S",
      // null) matches every procedure in schema "s". A set part never matches a procedure whose
      // matching part is null.
      if ((id.getCatalog() == null) || (id.getCatalog().equalsIgnoreCase(clid.getCatalog())))
      {
        if ((id.getSchema() == null) || (id.getSchema().equalsIgnoreCase(clid.getSchema())))
        {
          if ((id.getName() == null) || (id.getName().equalsIgnoreCase(clid.getName()))) {
            retList.add(this.m_metadata.getStoredProcedure(clid));
          }
        }
      }
    }
    return retList;
  }
  
  public MStoredProcedureMetadata findProcedure(CLIdentifier id)
    throws ErrorException
  {
    List<MStoredProcedureMetadata> procList = findProcedures(id);
    // Exactly one match is required. Zero or several matches both throw PROCEDURE_NOT_FOUND.
    if (1 == procList.size()) {
      return procList.get(0);
    }
    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.PROCEDURE_NOT_FOUND, id.toString());
  }
  
  public Iterable<ICLTableMetadata> findTables(final Identifier id)
    throws ErrorException
  {
    // Applies the same wildcard and case-insensitive rules as findProcedures, written as a
    // predicate.
    Predicate<CLIdentifier> filter = new Predicate<CLIdentifier>()
    {
      public boolean apply(CLIdentifier tableId)
      {
        if ((id.getCatalog() != null) && (!id.getCatalog().equalsIgnoreCase(tableId.getCatalog())))
        {
          return false;
        }
        if ((id.getSchema() != null) && (!id.getSchema().equalsIgnoreCase(tableId.getSchema())))
        {
          return false;
        }
        return (id.getName() == null) || 
          (id.getName().equalsIgnoreCase(tableId.getName()));
      }
    };
    // Guava's filter and transform return lazy views, so matching and conversion run each time the
    // result is iterated, not inside findTables.
    Iterable<CLIdentifier> qualifyingTables = Iterables.filter(this.m_metadata.getTables(), filter);
    
    Function<CLIdentifier, ICLTableMetadata> converter = new Function<CLIdentifier, ICLTableMetadata>()
    {
      public ICLTableMetadata apply(CLIdentifier clid)
      {
        try
        {
          return CLConnectionContext.this.m_metadata.getTable(clid);
        }
        catch (ErrorException e)
        {
          // Function.apply cannot throw checked exceptions, so a getTable failure surfaces as a
          // RuntimeException while iterating.
          throw new RuntimeException(e);
        }
      }
    };
    return Iterables.transform(qualifyingTables, converter);
  }
  
  public ICLTableMetadata findTable(Identifier id)
    throws ErrorException
  {
    Iterable<ICLTableMetadata> tableList = findTables(id);
    // Counting walks the whole lazy view once, and next() then converts the first match again
    // through a fresh iterator. Any count other than 1 throws TABLE_NOT_FOUND.
    if (1 == Iterables.size(tableList)) {
      return tableList.iterator().next();
    }
    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.TABLE_NOT_FOUND, id.toString());
  }
  
  public ICLAuthenticator getAuthenticationHandler()
    throws ErrorException
  {
    // Double-checked creation: the second check under the lock makes racing threads create one
    // authenticator. verifyNotNull throws VerifyException if the data source returns null. The
    // factory getters below follow the same pattern.
    if (null == this.m_authenticatorHandler) {
      synchronized (this)
      {
        if (null == this.m_authenticatorHandler) {
          this.m_authenticatorHandler = Verify.verifyNotNull(this.m_dataSource.createAuthenticator(this));
        }
      }
    }
    return this.m_authenticatorHandler;
  }
  
  public String getBaseURL()
  {
    return this.m_baseURL;
  }
  
  public void setBaseURL()
  {
    String host = this.m_host;
    int port = this.m_port;
    String fixedHost = host.replaceFirst("^https?://", "");
    
    // append the port only when it is not the scheme's default
    if ((0 != port) && (
      ((this.m_useHttps) && (443 != port)) || 
      ((!this.m_useHttps) && (80 != port))))
    {
      String[] tokens = fixedHost.split("(?=/)", 2);
      String newHost = tokens[0];
      String rest = tokens.length == 2 ? tokens[1] : "";
      if (newHost.contains(":"))
      {
        fixedHost = newHost + rest;
      }
      else
      {
        fixedHost = newHost + ":" + port + rest;
      }
    }
    // <REALM_ID> becomes an empty string when no Realm setting was given.
    this.m_baseURL = getMetadata().getBaseUrl().replace("<HOST_PORT>", fixedHost).replace("<REALM_ID>", this.m_realmId);
  }
  
  public String getCatalogName()
  {
    return this.m_metadata.getCatalogName();
  }
  
  public ICLDatasource getCloudDataSource()
  {
    return this.m_dataSource;
  }
  
  public ConnSettingRequestMap getSettings()
  {
    return this.m_settings;
  }
  
  public CLExceptionHandlerFactory getExceptionHandlerFactory()
  {
    if (null == this.m_exceptionHandlerFactory) {
      synchronized (this)
      {
        if (null == this.m_exceptionHandlerFactory) {
          this.m_exceptionHandlerFactory = 
            Verify.verifyNotNull(this.m_dataSource.createExceptionHandlerFactory(this));
        }
      }
    }
    return this.m_exceptionHandlerFactory;
  }
  
  public String getHost()
  {
    return this.m_host;
  }
  
  public ILogger getLog()
  {
    return this.m_log;
  }
  
  public IWarningListener getWarningListener()
  {
    return this.m_warningListener;
  }
  
  public void registerWarningListener(IWarningListener listener)
  {
    this.m_warningListener = listener;
  }
  
  public ConnectionMetadataDefinition getMetadata()
  {
    return this.m_metadata;
  }
  
  public int getPort()
  {
    return this.m_port;
  }
  
  public void setPort(int port)
  {
    this.m_port = port;
  }
  
  public CLURIBuilderFactory getURIBuilderFactory()
    throws ErrorException
  {
    if (null == this.m_uriBuilderFactory) {
      synchronized (this)
      {
        if (null == this.m_uriBuilderFactory) {
          this.m_uriBuilderFactory = Verify.verifyNotNull(this.m_dataSource.createURIBuilderFactory(this));
        }
      }
    }
    return this.m_uriBuilderFactory;
  }
  
  public CLMarshallerFactory getMarshallerFactory()
  {
    if (null == this.m_marshallerFactory) {
      synchronized (this)
      {
        if (null == this.m_marshallerFactory) {
          this.m_marshallerFactory = Verify.verifyNotNull(this.m_dataSource.createMarshallerFactory(this));
        }
      }
    }
    return this.m_marshallerFactory;
  }
  
  public CLViewFactory getViewFactory()
  {
    if (null == this.m_viewFactory) {
      synchronized (this)
      {
        if (null == this.m_viewFactory) {
          this.m_viewFactory = Verify.verifyNotNull(this.m_dataSource.createViewFactory(this));
        }
      }
    }
    return this.m_viewFactory;
  }
  
  public CLProcedureFactory getProcedureFactory()
  {
    if (null == this.m_procedureFactory) {
      synchronized (this)
      {
        if (null == this.m_procedureFactory) {
          this.m_procedureFactory = Verify.verifyNotNull(this.m_dataSource.createProcedureFactory(this));
        }
      }
    }
    return this.m_procedureFactory;
  }
  
  public boolean getUseHttps()
  {
    return this.m_useHttps;
  }
  
  public void initSettings(ConnSettingRequestMap settings)
  {
    // A null map fails here with NullPointerException rather than later, when a setting is read.
    this.m_settings = Preconditions.checkNotNull(settings);
  }
  
  public void setHost(String host)
  {
    this.m_host = host;
  }
  
  public void setRealmId(String realmId)
  {
    this.m_realmId = realmId;
  }
  
  public void setSecureConnection(boolean isSecure)
  {
    this.m_useHttps = isSecure;
  }
  
  public int getSequentialLimit()
  {
    return this.m_sequentialLimit;
  }
  
  public void setSequentialLimit(int sequentialLimit)
  {
    this.m_sequentialLimit = sequentialLimit;
  }
  
  public void initializeAuthenticationCustomConnectionValue(ICLAuthenticationContext authcontext)
  {
    // Null means the metadata defines no custom connection field, and
    // setAuthenticationCustomConnectionField then passes requests through unchanged.
    this.m_clCustomConnectionField = this.m_metadataDefinition.getCustomConnection();
    if (null != this.m_clCustomConnectionField) {
      this.m_clCustomConnectionField.setauthContext(authcontext);
    }
  }
  
  public CLDataRequest setAuthenticationCustomConnectionField(CLDataRequest datarequest)
  {
    if (null != this.m_clCustomConnectionField) {
      // The field exists only after initializeAuthenticationCustomConnectionValue has run. Before
      // that, the request is returned as given.
      return this.m_clCustomConnectionField.addAtribute(datarequest);
    }
    return datarequest;
  }
  
  public Boolean shouldEncodeURL()
  {
    return this.m_metadataDefinition.getURLEncoded();
  }

  /** An in-memory SQLite database, through the SQLite JDBC driver where it is on the class path. */
  public Connection getSQLiteConnection() throws SQLException, ClassNotFoundException
  {
    // Class.forName throws ClassNotFoundException when the driver is absent. Each call opens a
    // separate in-memory database that is lost when its Connection closes.
    Class.forName("org.sqlite.JDBC");
    return DriverManager.getConnection("jdbc:sqlite::memory:");
  }

  public PayLoadBuilderFactory getPayLoadBuilderFactory()
  {
    // Unlike the factories above, a new instance is created on every call and is not cached.
    return new PayLoadBuilderFactory(this);
  }

  public DMLBatchUnmarshaller createDMLBatchUnmarshaller()
  {
    return new DMLBatchUnmarshaller(this);
  }

  public long getRECSupportType()
  {
    // marketo's metadata definition declares no RECSupport: the empty bitmask
    return 0L;
  }
}
