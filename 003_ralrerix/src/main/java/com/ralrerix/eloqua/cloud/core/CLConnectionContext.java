/*
 * Holds the per-connection state of the cloud driver: settings pushed in by CLConnection, a base
 * URL built from the metadata template, and lookups of tables and procedures by identifier. Name
 * lookups compare catalog, schema and name without regard to case and treat a null part as a
 * wildcard; the single-result finders throw unless exactly one item matches. The authenticator and
 * the exception, URI, marshaller, view and procedure factories are created by the data source on
 * first request, each given this context, and then cached in volatile fields under double-checked
 * locking. setBaseURL must run after the host, port, scheme and realm setters, because it copies
 * them into a stored string.
 */
package com.ralrerix.eloqua.cloud.core;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Verify;
import com.google.common.collect.Iterables;
import com.ralrerix.eloqua.cloud.core.authentication.ICLAuthenticationContext;
import com.ralrerix.eloqua.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.eloqua.cloud.core.config.mdef.ConnectionMetadataDefinition;
import com.ralrerix.eloqua.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.eloqua.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.eloqua.cloud.core.data.CLDataRequest;
import com.ralrerix.eloqua.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.eloqua.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.eloqua.cloud.core.dataengine.metadata.CLCustomConnectionField;
import com.ralrerix.eloqua.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.eloqua.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.eloqua.cloud.core.dataengine.procedure.CLProcedureFactory;
import com.ralrerix.eloqua.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.eloqua.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.eloqua.cloud.core.rest.datasource.ICLDatasource;
import com.ralrerix.eloqua.cloud.core.view.CLViewFactory;
import com.ralrerix.eloqua.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.eloqua.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.eloqua.support.ILogger;
import com.ralrerix.eloqua.support.IWarningListener;
import com.ralrerix.eloqua.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of ICLConnectionContext
 */
public final class CLConnectionContext implements ICLConnectionContext {

    /**
     * Stays empty until setBaseURL runs.
     */
    private String m_baseURL = "";

    /** Enables interaction with the target cloud data source. */
    private final ICLDatasource m_dataSource;

    /** Contains user-specified information on how to connect. */
    private ConnSettingRequestMap m_settings;

    /** Contains data, and behavior specific to the particular data source. */
    private final ConnectionMetadataDefinition m_metadata;

    private String m_host = "";

    /**
     * Zero means no explicit port; setBaseURL then leaves the host unchanged.
     */
    private int m_port = 0;

    private String m_realmId = "";

    private boolean m_useHttps = false;

    /**
     * Default used when the connection supplies no SequentialLimit.
     */
    private int m_sequentialLimit = 10000;

    private final ILogger m_log;

    /**
     * Null until CLConnection registers a listener after authentication, so getWarningListener
     * returns null before that.
     */
    private IWarningListener m_warningListener;

    /** Reference to the handler responsible for authenticating and authorizing connections */
    private volatile ICLAuthenticator m_authenticatorHandler;

    /**
     * This and the following factory fields start null and are filled on first request.
     */
    private volatile CLExceptionHandlerFactory m_exceptionHandlerFactory;

    private volatile CLURIBuilderFactory m_uriBuilderFactory;

    private volatile CLMarshallerFactory m_marshallerFactory;

    private volatile CLViewFactory m_viewFactory;
    
    private volatile CLProcedureFactory m_procedureFactory;

    /**
     * The raw definition, kept beside the wrapped m_metadata, supplies the custom connection
     * field, the URL-encoding flag and the REC support type.
     */
    private MetadataDefinition m_metadataDefinition;
    
    /**
     * Stays null until initializeAuthenticationCustomConnectionValue runs, and also when the
     * metadata defines no custom connection.
     */
    private CLCustomConnectionField m_clCustomConnectionField;

    /**
     * Constructor.
     * 
     * @param log Pointer to the unified logging interface for use by the service definitions.
     * @param cloudDataSource Interface for communicating with the specific cloud data source
     * @param metadataDefinition Metadata repository for accessing cloud data source metadata; pre-instantiated
     * @throws ErrorException
     */
    public CLConnectionContext(final ILogger log, final ICLDatasource cloudDataSource,
        final MetadataDefinition metadataDefinition) throws ErrorException {
        m_log = log;
        m_dataSource = cloudDataSource;
        // The log and the data source are assigned first, so the wrapper already sees both when it
        // receives this context while construction is still in progress.
        m_metadata = new ConnectionMetadataDefinition(metadataDefinition, this);
        m_metadataDefinition=metadataDefinition;
    }

    @Override
    public ICLTableMetadata findTable(final Identifier tableId) throws ErrorException {
        // The result is a lazy view: Iterables.size walks all of it, calling getTable for every
        // match, and iterator().next() then calls getTable again for the first one.
        final Iterable<ICLTableMetadata> matchedTables = findTables(tableId);
        // We must have one and only one result found
        if (1 == Iterables.size(matchedTables)) {
            // If only one result returned, publish its content
            return matchedTables.iterator().next();
        } else {
            // Zero matches and several matches fail alike; for example a name-only identifier that
            // matches tables in two schemas reports TABLE_NOT_FOUND.
            throw CLDriver.s_DriverMessages.createGeneralException(
                CLMessageKey.TABLE_NOT_FOUND, tableId.toString());
        }
    }

    @Override
    public MStoredProcedureMetadata findProcedure(final CLIdentifier procedureCLIdentifier)
        throws ErrorException {
        final List<MStoredProcedureMetadata> matchedTables =
            findProcedures(procedureCLIdentifier);
        // We must have one and only one result found
        if (1 == matchedTables.size()) {
            // If only one result returned, publish its content
            return matchedTables.get(0);
        } else {
            throw CLDriver.s_DriverMessages.createGeneralException(
                CLMessageKey.PROCEDURE_NOT_FOUND, procedureCLIdentifier.toString());
        }
    }

    @Override
    public Iterable<ICLTableMetadata> findTables(final Identifier identifier) throws ErrorException {
        // A null catalog, schema or name in the request matches anything; for example schema null
        // and name "contacts" matches a table named "Contacts" in any schema.
        Predicate<CLIdentifier> predicate = new Predicate<CLIdentifier>() {
            @Override
            public boolean apply(CLIdentifier input) {
                if (((identifier.getCatalog() == null) || identifier.getCatalog().equalsIgnoreCase(
                    input.getCatalog()))
                    && ((identifier.getSchema() == null) || identifier.getSchema().equalsIgnoreCase(
                        input.getSchema()))
                    && ((identifier.getName() == null) || identifier.getName().equalsIgnoreCase(
                        input.getName()))) {
                    return true;
                }
                return false;
            }
        };

        // Filtering and the lookup of each table run again every time the result is iterated. A
        // checked ErrorException from getTable is wrapped in a RuntimeException because the
        // Function cannot throw it.
        return Iterables.transform(Iterables.filter(m_metadata.getTables(), predicate),
            new Function<CLIdentifier, ICLTableMetadata>() {
                @Override
                public ICLTableMetadata apply(final CLIdentifier tableId) {
                    try {
                        return m_metadata.getTable(tableId);
                    } catch (final ErrorException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
    }

    @Override
    public List<MStoredProcedureMetadata> findProcedures(final CLIdentifier cloudIdentifier)
        throws ErrorException {

        final List<MStoredProcedureMetadata> result =
            new ArrayList<MStoredProcedureMetadata>();

        // Unlike findTables, this fills the list immediately, so an ErrorException from
        // getStoredProcedure reaches the caller directly.
        for (final CLIdentifier procedureId : m_metadata.getStoredProcedures()) {
            if (((cloudIdentifier.getCatalog() == null) || cloudIdentifier.getCatalog()
                .equalsIgnoreCase(procedureId.getCatalog()))
                && ((cloudIdentifier.getSchema() == null) || cloudIdentifier.getSchema()
                    .equalsIgnoreCase(procedureId.getSchema()))
                && ((cloudIdentifier.getName() == null) || cloudIdentifier.getName()
                    .equalsIgnoreCase(procedureId.getName()))) {

                result.add(m_metadata.getStoredProcedure(procedureId));
            }
        }

        return result;
    }

    @Override
    public ICLAuthenticator getAuthenticationHandler() throws ErrorException {
        if (null == m_authenticatorHandler) {
            synchronized (this) {
                if (null == m_authenticatorHandler) {
                    m_authenticatorHandler =
                        Verify.verifyNotNull(m_dataSource.createAuthenticator(this));
                }
            }
        }
        return m_authenticatorHandler;
    }

    @Override
    public String getBaseURL() {
        return m_baseURL;
    }

    public void setBaseURL() {
        String hostPort = m_host.replaceFirst("^https?://", "");
        final int Port = m_port;
        
        // A port is added only when it is nonzero and not the scheme default: https with 443 or
        // http with 80 adds nothing, while https with 8443 turns "host/api" into "host:8443/api".
        if ((Port != 0)  && 
            !(m_useHttps && (443 == Port)) &&
            !(!m_useHttps && (80 == Port))){

            // The lookahead splits before the first slash and keeps it in the path part; with no
            // slash, the path is empty.
            String[] portions = hostPort.split("(?=/)", 2);
            String host = portions[0];
            String uri = (portions.length == 2) ? portions[1] : ""; 
            // A host that already carries a colon keeps its own port, and the configured port is
            // ignored.
            if(host.contains(":"))
                    hostPort = host + uri;
               else 
                    hostPort = host + ":" + Port + uri;              
        }

        // Fills the metadata URL template's placeholders with the host and port text and the realm
        // id.
        m_baseURL = getMetadata().getBaseUrl().replace("<HOST_PORT>", hostPort).replace("<REALM_ID>", m_realmId);
    }

    @Override
    public String getCatalogName() {
        return m_metadata.getCatalogName();
    }

    @Override
    public ICLDatasource getCloudDataSource() {
        return m_dataSource;
    }

    @Override
    public ConnSettingRequestMap getSettings() {
        return m_settings;
    }

    @Override
    public CLExceptionHandlerFactory getExceptionHandlerFactory() {
        if (null == m_exceptionHandlerFactory) {
            synchronized (this) {
                if (null == m_exceptionHandlerFactory) {
                    m_exceptionHandlerFactory =
                        Verify.verifyNotNull(m_dataSource.createExceptionHandlerFactory(this));
                }
            }
        }
        return m_exceptionHandlerFactory;
    }

    @Override
    public String getHost() {
        return m_host;
    }

    @Override
    public ILogger getLog() {
        return m_log;
    }

    @Override
    public IWarningListener getWarningListener() {
        return m_warningListener;
    }

    public void registerWarningListener(IWarningListener warningListener) {
        m_warningListener = warningListener;
    }

    @Override
    public ConnectionMetadataDefinition getMetadata() {
        return m_metadata;
    }

    @Override
    public int getPort() {
        return m_port;
    }

    public void setPort(final int port) {
        m_port = port;
    }

    @Override
    public CLURIBuilderFactory getURIBuilderFactory() throws ErrorException {
        if (null == m_uriBuilderFactory) {
            synchronized (this) {
                if (null == m_uriBuilderFactory) {
                    m_uriBuilderFactory =
                        Verify.verifyNotNull(m_dataSource.createURIBuilderFactory(this));
                }
            }
        }
        return m_uriBuilderFactory;
    }

    @Override
    public CLMarshallerFactory getMarshallerFactory() {
        if (null == m_marshallerFactory) {
            synchronized (this) {
                if (null == m_marshallerFactory) {
                    m_marshallerFactory =
                        Verify.verifyNotNull(m_dataSource.createMarshallerFactory(this));
                }
            }
        }
        return m_marshallerFactory;
    }

    @Override
    public CLViewFactory getViewFactory() {
        if (null == m_viewFactory) {
            synchronized (this) {
                if (null == m_viewFactory) {
                    m_viewFactory =
                        Verify.verifyNotNull(m_dataSource.createViewFactory(this));
                }
            }
        }
        return m_viewFactory;
    }

    @Override
    public CLProcedureFactory getProcedureFactory() {
        if (null == m_procedureFactory) {
            synchronized (this) {
                if (null == m_procedureFactory) {
                    m_procedureFactory =
                        Verify.verifyNotNull(m_dataSource.createProcedureFactory(this));
                }
            }
        }
        return m_procedureFactory;
    }

    @Override
    public boolean getUseHttps() {
        return m_useHttps;
    }

    public void initSettings(final ConnSettingRequestMap requestMap) {
        // Throws NullPointerException for a null map instead of storing it.
        m_settings = Preconditions.checkNotNull(requestMap);
    }

    public void setHost(final String host) {
        m_host = host;
    }

    public void setRealmId(final String realmId) {
        m_realmId = realmId;
    }

    public void setSecureConnection(final boolean useSSL) {
        m_useHttps = useSSL;
    }

    @Override
    public int getSequentialLimit() {
        return m_sequentialLimit;
    }

    public void setSequentialLimit(int sequentialLimit) {
        m_sequentialLimit = sequentialLimit;
    }

    @Override
    public void initializeAuthenticationCustomConnectionValue(ICLAuthenticationContext clAuthenticationContext) {
        // Reads the custom connection field from the metadata definition again on each call and
        // passes the authentication context to it.
        m_clCustomConnectionField = m_metadataDefinition.getCustomConnection();
        if (null != m_clCustomConnectionField)
            m_clCustomConnectionField.setauthContext(clAuthenticationContext);
    }

    @Override
    public CLDataRequest setAuthenticationCustomConnectionField(CLDataRequest dataRequest) {
        // Without a custom connection field, the request is returned unchanged.
        if (null != m_clCustomConnectionField) {
            return m_clCustomConnectionField.addAtribute(dataRequest);
        }
        return dataRequest;
    }

    @Override
    public Boolean shouldEncodeURL() {
        return m_metadataDefinition.getURLEncoded();
    }

    /** An in-memory SQLite database, through the SQLite JDBC driver where it is on the class path. */
    public java.sql.Connection getSQLiteConnection() throws java.sql.SQLException, ClassNotFoundException {
        // Loads the SQLite JDBC driver by name and throws ClassNotFoundException when it is not on
        // the class path.
        Class.forName("org.sqlite.JDBC");
        // Each call opens a new, separate in-memory database, which is lost when the caller closes
        // the connection.
        return java.sql.DriverManager.getConnection("jdbc:sqlite::memory:");
    }

    public long getRECSupportType() {
        return m_metadataDefinition.getRECSupportType();
    }

    public com.ralrerix.eloqua.cloud.core.data.payload.PayLoadBuilderFactory getPayLoadBuilderFactory() {
        // A new builder factory, bound to this context, is created on every call.
        return new com.ralrerix.eloqua.cloud.core.data.payload.PayLoadBuilderFactory(this);
    }

    public com.ralrerix.eloqua.cloud.core.data.payload.DMLBatchUnmarshaller createDMLBatchUnmarshaller() {
        // A new unmarshaller, bound to this context, is created on every call.
        return new com.ralrerix.eloqua.cloud.core.data.payload.DMLBatchUnmarshaller(this);
    }
}
