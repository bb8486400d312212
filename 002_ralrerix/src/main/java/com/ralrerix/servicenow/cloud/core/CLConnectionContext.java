package com.ralrerix.servicenow.cloud.core;

import com.ralrerix.servicenow.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.servicenow.cloud.core.config.mdef.ConnectionMetadataDefinition;
import com.ralrerix.servicenow.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.servicenow.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.servicenow.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.servicenow.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.servicenow.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.servicenow.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.servicenow.cloud.core.dataengine.procedure.CLProcedureFactory;
import com.ralrerix.servicenow.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.servicenow.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.servicenow.cloud.core.rest.datasource.ICLDatasource;
import com.ralrerix.servicenow.cloud.core.view.CLViewFactory;
import com.ralrerix.servicenow.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.servicenow.shaded.google.common.base.Preconditions;
import com.ralrerix.servicenow.shaded.google.common.base.Predicate;
import com.ralrerix.servicenow.shaded.google.common.base.Verify;
import com.ralrerix.servicenow.shaded.google.common.collect.Iterables;
import com.ralrerix.servicenow.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.servicenow.support.ILogger;
import com.ralrerix.servicenow.support.IWarningListener;
import com.ralrerix.servicenow.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Context for this Cloud Driver connection.
 */
public final class CLConnectionContext implements ICLConnectionContext {

    /** The base URL to access the rest API. */
    private String m_baseURL = "";

    /** Cloud data source for this connection. */
    private final ICLDatasource m_dataSource;

    /**
     * Customer realm for the REST API to be accessed.
     */
    private String m_realmId = "";

    /**
     * Maximum number of sequential pulls to the server.
     */
    private int m_sequentialLimit = 10000;

    /** Metadata definition. */
    private final ConnectionMetadataDefinition m_metadata;

    private final MetadataDefinition m_metadataDefinition;

    private com.ralrerix.servicenow.cloud.core.dataengine.metadata.CLCustomConnectionField m_clCustomConnectionField;

    /** Host address. */
    private String m_host = "";

    /** Log. */
    private final ILogger m_log;

    /** Port number. */
    private int m_port = 0;

    /** Connection settings used to initialize this context. */
    private ConnSettingRequestMap m_settings;

    /** Indicates if a secure connection is used. */
    private boolean m_useHttps = false;

    /** Warning listener. */
    private IWarningListener m_warningListener;

    /** Lazy cached exception handler factory. */
    private volatile CLExceptionHandlerFactory m_exceptionHandlerFactory;

    /** Lazy cached authentication handler. */
    private volatile ICLAuthenticator m_authenticatorHandler;

    /** Lazy cached URI builder factory. */
    private volatile CLURIBuilderFactory m_uriBuilderFactory;

    /** Lazy cached marshaller factory. */
    private volatile CLMarshallerFactory m_marshallerFactory;

    /** Lazy cached view factory. */
    private volatile CLViewFactory m_viewFactory;

    /** Lazy cached stored procedure factory. */
    private volatile CLProcedureFactory m_procedureFactory;

    /**
     * Creates the context for a connection.
     *
     * @param log
     *            the parent logger of this connection.
     *
     */
    public CLConnectionContext(final ILogger log, final ICLDatasource dataSource, final MetadataDefinition metadata) throws ErrorException {
        m_log = log;

        m_dataSource = dataSource;
        m_metadata = new ConnectionMetadataDefinition(metadata, this);
        m_metadataDefinition = metadata;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#findTable(com.ralrerix.servicenow.sqlengine.dsiext.dataengine.Identifier)
     */
    @Override
    public ICLTableMetadata findTable(final Identifier identifier) throws ErrorException {
        // Exactly one match is required; zero or several matches both raise TABLE_NOT_FOUND.
        final Iterable<ICLTableMetadata> results = findTables(identifier);
        if (1 == Iterables.size(results)) {
            return results.iterator().next();
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.TABLE_NOT_FOUND, identifier.toString());
    }

    @Override
    public MStoredProcedureMetadata findProcedure(CLIdentifier identifier) throws ErrorException {
        // Same rule as findTable: an ambiguous or missing procedure is reported as not found.
        List<MStoredProcedureMetadata> procedures = findProcedures(identifier);
        if (1 == procedures.size()) {
            return procedures.get(0);
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.PROCEDURE_NOT_FOUND, identifier.toString());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#findTables(com.ralrerix.servicenow.sqlengine.dsiext.dataengine.Identifier)
     */
    @Override
    public Iterable<ICLTableMetadata> findTables(final Identifier identifier) throws ErrorException {
        // Each non-null part of the identifier must match case-insensitively; a null part matches
        // anything, so an all-null identifier matches every table.
        final Predicate<CLIdentifier> predicate = x -> {
            if (null != identifier.getCatalog() && !identifier.getCatalog().equalsIgnoreCase(x.getCatalog())) {
                return false;
            }
            if (null != identifier.getSchema() && !identifier.getSchema().equalsIgnoreCase(x.getSchema())) {
                return false;
            }
            if (null != identifier.getName() && !identifier.getName().equalsIgnoreCase(x.getName())) {
                return false;
            }
            return true;
        };

        // The result is lazy: tables are looked up only while iterating, and a lookup failure then
        // surfaces as a RuntimeException wrapping the ErrorException, not as an ErrorException
        // from this method.
        final Iterable<ICLTableMetadata> results = Iterables.transform(Iterables.filter(m_metadata.getTables(), predicate), x -> {
            try {
                return m_metadata.getTable(x);
            } catch (final ErrorException e) {
                throw new RuntimeException(e);
            }
        });
        return results;
    }

    @Override
    public List<MStoredProcedureMetadata> findProcedures(CLIdentifier identifier) throws ErrorException {
        final List<MStoredProcedureMetadata> results = new ArrayList<MStoredProcedureMetadata>();
        for (CLIdentifier key : m_metadata.getStoredProcedures()) {
            if ((null != identifier.getCatalog() && !identifier.getCatalog().equalsIgnoreCase(key.getCatalog()))
                    || (null != identifier.getSchema() && !identifier.getSchema().equalsIgnoreCase(key.getSchema()))
                    || (null != identifier.getName() && !identifier.getName().equalsIgnoreCase(key.getName()))) {
                continue;
            }
            results.add(m_metadata.getStoredProcedure(key));
        }
        return results;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#getAuthenticationHandler()
     */
    @Override
    public ICLAuthenticator getAuthenticationHandler() throws ErrorException {
        // Double-checked locking; the volatile field ensures the authenticator is created once per
        // context and seen fully built. A null from the data source fails verification and nothing
        // is cached.
        if (null == m_authenticatorHandler) {
            synchronized (this) {
                if (null == m_authenticatorHandler) {
                    m_authenticatorHandler = Verify.verifyNotNull(m_dataSource.createAuthenticator(this));
                }
            }
        }
        return m_authenticatorHandler;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#getBaseURL()
     */
    @Override
    public String getBaseURL() {
        return m_baseURL;
    }

    /**
     * Sets the base URL to send the request to.
     */
    public void setBaseURL() {
        String hostPort = m_host;

        int port = m_port;

        /* Remove http or https prefix */
        hostPort = hostPort.replaceFirst("^https?://", "");

        // Port 0 means not set; no port is appended then.
        if (port != 0) {
            if ((m_useHttps && port != 443) || (!m_useHttps && port != 80)) {
                // Splits before the first slash so the port goes after the host name but before
                // any path.
                String[] hostPortPair = hostPort.split("(?=/)", 2);
                
                final String host = hostPortPair[0];
                final String params = hostPortPair.length == 2 ? hostPortPair[1] : "";

                // A host that already contains a colon is assumed to carry its own port, so the
                // configured port is not added.
                if (host.contains(":")) {
                    hostPort = host + params;
                } else {
                    hostPort = host + ":" + port + params;
                }
            }
        }
        
        // Both placeholders are replaced; an unset realm becomes an empty string in the URL.
        m_baseURL = getMetadata().getBaseUrl().replace("<HOST_PORT>", hostPort).replace("<REALM_ID>", m_realmId);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#getCatalogName()
     */
    @Override
    public String getCatalogName() {
        return m_metadata.getCatalogName();
    }

    /**
     * Returns the data source associated to this connection.
     *
     * @return
     */
    @Override
    public ICLDatasource getCloudDataSource() {
        return m_dataSource;
    }

    /**
     * Gets the connection settings used to initialize the provider.
     *
     * @return ConnSettingsMap connection settings used to initialize the provider.
     */
    @Override
    public ConnSettingRequestMap getSettings() {
        return m_settings;
    }

    /**
     * Returns the exception handler factory for the connection.
     *
     * @return
     */
    @Override
    public CLExceptionHandlerFactory getExceptionHandlerFactory() {
        if (null == m_exceptionHandlerFactory) {
            synchronized (this) {
                if (null == m_exceptionHandlerFactory) {
                    m_exceptionHandlerFactory = Verify.verifyNotNull(m_dataSource.createExceptionHandlerFactory(this));
                }
            }
        }
        return m_exceptionHandlerFactory;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#getHost()
     */
    @Override
    public String getHost() {
        return m_host;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#getLog()
     */
    @Override
    public ILogger getLog() {
        return m_log;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#getWarningListener()
     */
    @Override
    public IWarningListener getWarningListener() {
        return m_warningListener;
    }

    /**
     * Registers the warning listener received from the handler.
     *
     * @param warningListener
     *            the warningListener to set
     */
    public void registerWarningListener(final IWarningListener warningListener) {
        m_warningListener = warningListener;
    }

    @Override
    public ConnectionMetadataDefinition getMetadata() {
        return m_metadata;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#getPort()
     */
    @Override
    public int getPort() {
        return m_port;
    }

    /**
     * Port set method.
     *
     * @param port
     *            the port to set
     */
    public void setPort(final int port) {
        m_port = port;
    }

    /**
     * Returns the URI builder factory to create desired URIs.
     *
     * @return URI builder factory.
     * @throws ErrorException
     */
    @Override
    public CLURIBuilderFactory getURIBuilderFactory() throws ErrorException {
        if (null == m_uriBuilderFactory) {
            synchronized (this) {
                if (null == m_uriBuilderFactory) {
                    m_uriBuilderFactory = Verify.verifyNotNull(m_dataSource.createURIBuilderFactory(this));
                }
            }
        }
        return m_uriBuilderFactory;
    }

    /**
     * Returns the marshaller factory for the connection.
     *
     * @return response marshaller factory.
     */
    @Override
    public CLMarshallerFactory getMarshallerFactory() {
        if (null == m_marshallerFactory) {
            synchronized (this) {
                if (null == m_marshallerFactory) {
                    m_marshallerFactory = Verify.verifyNotNull(m_dataSource.createMarshallerFactory(this));
                }
            }
        }
        return m_marshallerFactory;
    }

    /**
     * Returns the view factory for the connection.
     *
     * @return view factory.
     */
    @Override
    public CLViewFactory getViewFactory() {
        if (null == m_viewFactory) {
            synchronized (this) {
                if (null == m_viewFactory) {
                    m_viewFactory = Verify.verifyNotNull(m_dataSource.createViewFactory(this));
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
                    m_procedureFactory = Verify.verifyNotNull(m_dataSource.createProcedureFactory(this));
                }
            }
        }
        return m_procedureFactory;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#getUseHttps()
     */
    @Override
    public boolean getUseHttps() {
        return m_useHttps;
    }

    /**
     * Stores the specified map in this Context member: m_settings.
     * <p>
     * The specified map is checked to make sure that it is not NULL.
     *
     * @param map
     *            connection settings
     *
     */
    public void initSettings(final ConnSettingRequestMap map) {
        // A null settings map is rejected with NullPointerException, so m_settings is never null
        // after this succeeds.
        m_settings = Preconditions.checkNotNull(map);
    }

    /**
     * Host set method.
     *
     * @param host
     *            the host to set
     */
    public void setHost(final String host) {
        m_host = host;
    }

    /**
     * Set method for {@link CLConnectionContext#m_realmId}.
     *
     * @param realmId
     *            The realm ID of the customer's environment.
     */
    public void setRealmId(final String realmId) {
        m_realmId = realmId;
    }

    /**
     * Set method for {@link CLConnectionContext#m_useHttps}.
     *
     * @param useHttps
     *            secure connection
     */
    public void setSecureConnection(final boolean useHttps) {
        m_useHttps = useHttps;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrerix.servicenow.cloud.core.ICLConnectionContext#getSequentialLimit()
     */
    @Override
    public int getSequentialLimit() {
        return m_sequentialLimit;
    }

    /**
     * {@link CLConnectionContext#m_sequentialLimit} set method.
     * 
     * @param sequentialLimit value of sequential pull limit.
     */
    public void setSequentialLimit(final int sequentialLimit) {
        m_sequentialLimit = sequentialLimit;
    }

    /** An in-memory SQLite database, through the SQLite JDBC driver where it is on the class path. */
    public java.sql.Connection getSQLiteConnection() throws java.sql.SQLException, ClassNotFoundException {
        Class.forName("org.sqlite.JDBC");
        return java.sql.DriverManager.getConnection("jdbc:sqlite::memory:");
    }

    public long getRECSupportType() {
        return m_metadataDefinition.getRECSupportType();
    }

    public com.ralrerix.servicenow.cloud.core.data.payload.PayLoadBuilderFactory getPayLoadBuilderFactory() {
        return new com.ralrerix.servicenow.cloud.core.data.payload.PayLoadBuilderFactory(this);
    }

    public com.ralrerix.servicenow.cloud.core.data.payload.DMLBatchUnmarshaller createDMLBatchUnmarshaller() {
        return new com.ralrerix.servicenow.cloud.core.data.payload.DMLBatchUnmarshaller(this);
    }

    public Boolean shouldEncodeURL() {
        return m_metadataDefinition.getURLEncoded();
    }

    public void initializeAuthenticationCustomConnectionValue(
            com.ralrerix.servicenow.cloud.core.authentication.ICLAuthenticationContext clAuthenticationContext) {
        m_clCustomConnectionField = m_metadataDefinition.getCustomConnection();
        if (null != m_clCustomConnectionField)
            m_clCustomConnectionField.setauthContext(clAuthenticationContext);
    }

    public com.ralrerix.servicenow.cloud.core.data.CLDataRequest setAuthenticationCustomConnectionField(
            com.ralrerix.servicenow.cloud.core.data.CLDataRequest dataRequest) {
        return null == m_clCustomConnectionField ? dataRequest : m_clCustomConnectionField.addAtribute(dataRequest);
    }
}
