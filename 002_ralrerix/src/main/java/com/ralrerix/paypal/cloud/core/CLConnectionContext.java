/*
 * Holds the per-connection state of the cloud driver: the request settings, the host, port and
 * HTTPS flag with the base URL built from them, the metadata definition wrapped for this
 * connection, and helper objects made by the data source. Authenticator, URI builder factory,
 * marshaller factory, view factory and exception handler are created on first request and then
 * cached, using double-checked locking over volatile fields so that concurrent callers share one
 * instance. Exception handler factory, procedure factory and payload helpers are obtained anew on
 * each call. Table and procedure lookups scan the metadata's identifiers case-insensitively, and a
 * null part of an identifier matches anything.
 */
package com.ralrerix.paypal.cloud.core;

import com.ralrerix.paypal.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.paypal.cloud.core.config.mdef.ConnectionMetadataDefinition;
import com.ralrerix.paypal.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.paypal.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.paypal.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.paypal.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.paypal.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.paypal.cloud.core.exceptions.ICLExceptionHandler;
import com.ralrerix.paypal.cloud.core.rest.datasource.ICLDatasource;
import com.ralrerix.paypal.cloud.core.view.CLViewFactory;
import com.ralrerix.paypal.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.paypal.shaded.google.common.base.Verify;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.IWarningListener;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CLConnectionContext
        implements ICLConnectionContext {
    /**
     * Keeps its initial value until setBaseURL fills it from the metadata template.
     */
    private String m_baseURL = "";
    private final ICLDatasource m_dataSource;
    /**
     * Default used unless the SequentialLimit setting replaces it during connect.
     */
    private int m_sequentialLimit = 10000;
    private final ConnectionMetadataDefinition m_metadata;
    private final MetadataDefinition m_metadataDefinition;
    private com.ralrerix.paypal.cloud.core.dataengine.metadata.CLCustomConnectionField m_clCustomConnectionField;
    private String m_host = "";
    private final ILogger m_log;
    /**
     * 0 means no port was given, and setBaseURL then leaves the host as it is.
     */
    private int m_port = 0;
    private ConnSettingRequestMap m_settings;
    /**
     * Plain HTTP until setSecureConnection is called; the flag also decides which port setBaseURL
     * treats as the default one.
     */
    private boolean m_useHttps = false;
    private final IWarningListener m_warningListener;
    /**
     * These five fields are filled lazily; volatile makes a completed instance visible to threads
     * that skip the lock.
     */
    private volatile ICLExceptionHandler m_exceptionHandler;
    private volatile ICLAuthenticator m_authenticatorHandler;
    private volatile CLURIBuilderFactory m_uriBuilderFactory;
    private volatile CLMarshallerFactory m_marshallerFactory;
    private volatile CLViewFactory m_viewFactory;

    public CLConnectionContext(ILogger logger, ICLDatasource dataSource, MetadataDefinition definition, IWarningListener warningListener)
            throws ErrorException {
        this.m_log = logger;
        this.m_dataSource = dataSource;
        // Wraps the driver-wide definition for this connection; the raw definition is also kept
        // for the REC, URL-encoding and custom-connection queries further down.
        this.m_metadata = new ConnectionMetadataDefinition(definition, this);
        this.m_metadataDefinition = definition;
        this.m_warningListener = warningListener;
    }

    public ICLTableMetadata findTable(CLIdentifier identifier)
            throws ErrorException {
        List tables = findTables(identifier);
        // Exactly one match is required: no match and several matches both raise TABLE_NOT_FOUND,
        // for example a name-only identifier whose table exists in two schemas.
        if (1 == tables.size()) {
            return (ICLTableMetadata)tables.get(0);
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.TABLE_NOT_FOUND, identifier.toString());
    }

    public MStoredProcedureMetadata findProcedure(CLIdentifier identifier)
            throws ErrorException {
        List procedures = findProcedures(identifier);
        // As in findTable, zero matches or more than one match raise PROCEDURE_NOT_FOUND.
        if (1 == procedures.size()) {
            return (MStoredProcedureMetadata)procedures.get(0);
        }
        throw CLDriver.s_DriverMessages.createGeneralException( CLMessageKey.PROCEDURE_NOT_FOUND, identifier.toString());
    }

    public List<ICLTableMetadata> findTables(CLIdentifier identifier)
            throws ErrorException {
        ArrayList result = new ArrayList();

        Iterator iterator = this.m_metadata.getTables().iterator();
        while (iterator.hasNext()) {
            CLIdentifier candidate = (CLIdentifier)iterator.next();

            // A candidate is skipped when any non-null part of the identifier differs from it,
            // ignoring case, so null parts act as wildcards. With catalog null, schema "S" and
            // name "orders", a candidate in any catalog with schema "s" and name "ORDERS" matches.
            if (((null != identifier.getCatalog()) && (!identifier.getCatalog().equalsIgnoreCase(candidate.getCatalog()))) ||

                    ((null != identifier.getSchema()) && (!identifier.getSchema().equalsIgnoreCase(candidate.getSchema()))) ||

                    ((null != identifier.getName()) && (!identifier.getName().equalsIgnoreCase(candidate.getName())))) {
                continue;
            }
            // Each matching identifier is resolved to its full table metadata, in the iteration
            // order of the metadata's table collection.
            result.add(this.m_metadata.getTable(candidate));
        }
        return result;
    }

    public List<MStoredProcedureMetadata> findProcedures(CLIdentifier identifier)
            throws ErrorException {
        ArrayList result = new ArrayList();

        Iterator iterator = this.m_metadata.getStoredProcedures().iterator();
        while (iterator.hasNext()) {
            CLIdentifier candidate = (CLIdentifier)iterator.next();
            // Same rule as findTables, written positively: every part must either be null or be
            // equal ignoring case.
            if (((null == identifier.getCatalog()) || (identifier.getCatalog().equalsIgnoreCase(candidate.getCatalog()))) &&

                    ((null == identifier.getSchema()) || (identifier.getSchema().equalsIgnoreCase(candidate.getSchema()))) &&

                    ((null == identifier.getName()) || (identifier.getName().equalsIgnoreCase(candidate.getName())))) {
                result.add(this.m_metadata.getStoredProcedure(candidate));
            }
        }
        return result;
    }

    public ICLAuthenticator getAuthenticationHandler()
            throws ErrorException {
        if (null == this.m_authenticatorHandler) {
            synchronized (this) {
                if (null == this.m_authenticatorHandler) {
                    // Verify.verifyNotNull throws a VerifyException if the data source returns
                    // null, so a null authenticator is never cached.
                    this.m_authenticatorHandler = ((ICLAuthenticator) Verify.verifyNotNull(this.m_dataSource.createAuthenticator(this)));
                }
            }
        }
        return this.m_authenticatorHandler;
    }

    public String getBaseURL() {
        return this.m_baseURL;
    }

    public void setBaseURL() {
        String host = this.m_host;
        int port = this.m_port;

        String hostPort = host.replaceFirst("^https?://", "");
        // Append the port only when it is set and not the default for the scheme
        if ((0 != port) && (((this.m_useHttps) && (443 != port)) || ((!this.m_useHttps) && (80 != port)))) {
            // Splits off any path so that the port goes right after the authority. Host "svc/v1"
            // with port 8443 and HTTPS gives "svc:8443/v1"; port 443 with HTTPS, or 80 without it,
            // leaves "svc/v1".
            String[] parts = hostPort.split("/", 2);
            String authority = parts[0];
            String path = parts.length > 1 ? "/" + parts[1] : "";

            // An authority that already has a colon, such as "svc:9000", keeps its own port, and
            // the configured port is not added.
            hostPort = authority.contains(":") ? authority + path : new StringBuilder().append(authority).append(":").append(port).append(path).toString();
        }
        // The result replaces every "<HOST_PORT>" placeholder in the metadata base URL.
        this.m_baseURL = getMetadata().getBaseUrl().replace("<HOST_PORT>", hostPort);
    }

    public String getCatalogName() {
        return this.m_metadata.getCatalogName();
    }

    public ICLDatasource getCloudDataSource() {
        return this.m_dataSource;
    }

    public ConnSettingRequestMap getSettings() {
        return this.m_settings;
    }

    public ICLExceptionHandler getExceptionHandler()
            throws ErrorException {
        if (null == this.m_exceptionHandler) {
            synchronized (this) {
                if (null == this.m_exceptionHandler) {
                    // The Accept value from the authentication metadata is passed to the factory,
                    // which comes fresh from the data source; only the resulting handler is
                    // cached.
                    this.m_exceptionHandler = ((ICLExceptionHandler)Verify.verifyNotNull(getExceptionHandlerFactory().createExceptionHandler(getMetadata().getAuthenticationMetadata().getAccept())));
                }
            }
        }
        return this.m_exceptionHandler;
    }

    public String getHost() {
        return this.m_host;
    }

    public ILogger getLog() {
        return this.m_log;
    }

    public IWarningListener getWarningListener() {
        return this.m_warningListener;
    }

    public ConnectionMetadataDefinition getMetadata() {
        return this.m_metadata;
    }

    public int getPort() {
        return this.m_port;
    }

    public void setPort(int port) {
        this.m_port = port;
    }

    public CLURIBuilderFactory getURIBuilderFactory() throws ErrorException {
        if (null == this.m_uriBuilderFactory) {
            synchronized (this) {
                if (null == this.m_uriBuilderFactory) {
                    this.m_uriBuilderFactory = ((CLURIBuilderFactory)Verify.verifyNotNull(this.m_dataSource.createURIBuilderFactory(this)));
                }
            }
        }
        return this.m_uriBuilderFactory;
    }

    public CLMarshallerFactory getMarshallerFactory() {
        if (null == this.m_marshallerFactory) {
            synchronized (this) {
                if (null == this.m_marshallerFactory) {
                    this.m_marshallerFactory = ((CLMarshallerFactory)Verify.verifyNotNull(this.m_dataSource.createMarshallerFactory(this)));
                }
            }
        }
        return this.m_marshallerFactory;
    }

    public CLViewFactory getViewFactory() {
        if (null == this.m_viewFactory) {
            synchronized (this) {
                if (null == this.m_viewFactory) {
                    this.m_viewFactory = ((CLViewFactory)Verify.verifyNotNull(this.m_dataSource.createViewFactory(this)));
                }
            }
        }
        return this.m_viewFactory;
    }

    public boolean getUseHttps() {
        return this.m_useHttps;
    }

    public void initSettings(ConnSettingRequestMap settings) {
        // Stores the map reference as given, and getSettings returns that same reference.
        this.m_settings = settings;
    }

    public void setHost(String host) {
        this.m_host = host;
    }

    public void setSecureConnection(boolean useHttps) {
        this.m_useHttps = useHttps;
    }

    public int getSequentialLimit() {
        return this.m_sequentialLimit;
    }

    public void setSequentialLimit(int sequentialLimit) {
        this.m_sequentialLimit = sequentialLimit;
    }

    /** An in-memory SQLite database, through the SQLite JDBC driver where it is on the class path. */
    public java.sql.Connection getSQLiteConnection() throws java.sql.SQLException, ClassNotFoundException {
        Class.forName("org.sqlite.JDBC");
        return java.sql.DriverManager.getConnection("jdbc:sqlite::memory:");
    }

    public com.ralrerix.paypal.cloud.core.exceptions.CLExceptionHandlerFactory getExceptionHandlerFactory() {
        // Not cached: every call asks the data source again.
        return this.m_dataSource.createExceptionHandlerFactory(this);
    }

    public com.ralrerix.paypal.cloud.core.dataengine.procedure.CLProcedureFactory getProcedureFactory() {
        return this.m_dataSource.createProcedureFactory(this);
    }

    public com.ralrerix.paypal.cloud.core.data.payload.PayLoadBuilderFactory getPayLoadBuilderFactory() {
        // Returns a new factory on each call.
        return new com.ralrerix.paypal.cloud.core.data.payload.PayLoadBuilderFactory(this);
    }

    public com.ralrerix.paypal.cloud.core.data.payload.DMLBatchUnmarshaller createDMLBatchUnmarshaller() {
        return new com.ralrerix.paypal.cloud.core.data.payload.DMLBatchUnmarshaller(this);
    }

    public long getRECSupportType() {
        return this.m_metadataDefinition.getRECSupportType();
    }

    public Boolean shouldEncodeURL() {
        return this.m_metadataDefinition.getURLEncoded();
    }

    public void initializeAuthenticationCustomConnectionValue(
            com.ralrerix.paypal.cloud.core.authentication.ICLAuthenticationContext authContext) {
        // The custom field is read again from the definition on each call; when one is present, it
        // receives the auth context that setAuthenticationCustomConnectionField later relies on.
        this.m_clCustomConnectionField = this.m_metadataDefinition.getCustomConnection();
        if (null != this.m_clCustomConnectionField)
            this.m_clCustomConnectionField.setauthContext(authContext);
    }

    public com.ralrerix.paypal.cloud.core.data.CLDataRequest setAuthenticationCustomConnectionField(
            com.ralrerix.paypal.cloud.core.data.CLDataRequest dataRequest) {
        // Without a custom field the request is returned untouched; otherwise the result of the
        // field's addAtribute is returned.
        return null == this.m_clCustomConnectionField ? dataRequest : this.m_clCustomConnectionField.addAtribute(dataRequest);
    }

    public Iterable<ICLTableMetadata> findTables(com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier filter)
            throws ErrorException {
        // Converts the SQL engine identifier and delegates, so the same wildcard and case rules
        // apply.
        return findTables(new CLIdentifier(filter));
    }

    public ICLTableMetadata findTable(com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier identifier)
            throws ErrorException {
        return findTable(new CLIdentifier(identifier));
    }
}
