package com.ralrerix.concur.cloud.core;

import com.ralrerix.concur.cloud.core.authentication.ICLAuthenticationContext;
import com.ralrerix.concur.cloud.core.authentication.ICLAuthenticator;
import com.ralrerix.concur.cloud.core.config.mdef.ConnectionMetadataDefinition;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.data.CLDataRequest;
import com.ralrerix.concur.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.concur.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.concur.cloud.core.data.payload.DMLBatchUnmarshaller;
import com.ralrerix.concur.cloud.core.data.payload.PayLoadBuilderFactory;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.procedure.CLProcedureFactory;
import com.ralrerix.concur.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.concur.cloud.core.rest.datasource.ICLDatasource;
import com.ralrerix.concur.cloud.core.view.CLViewFactory;
import com.ralrerix.concur.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Connection-scoped services for a cloud data source: metadata lookup, authentication, request
 * building, payload marshalling and settings access.
 */
public interface ICLConnectionContext {
    /**
     * Get table metadata for a given table identifier
     *
     * @param table_id table identifier
     * @return table metadata for the given table
     * @throws ErrorException exception thrown for situations like: not found table
     */
    public ICLTableMetadata findTable(Identifier table_id) throws ErrorException;

    /**
     * @param procedure_id procedure identifier
     * @return procedure metadata fore the given procedure identifier
     * @throws ErrorException
     */
    public MStoredProcedureMetadata findProcedure(CLIdentifier procedure_id) throws ErrorException;

    /**
     * Get a list of tables that match the given filter
     *
     * @param filter table filter
     * @return a list of tables that match the given filter
     * @throws ErrorException exception thrown for invalid filter
     */
    public Iterable<ICLTableMetadata> findTables(Identifier filter) throws ErrorException;

    /**
     * @param filter procedure filter
     * @return stored procedure metadata
     * @throws ErrorException
     */
    public List<MStoredProcedureMetadata> findProcedures(CLIdentifier filter) throws ErrorException ;

    /**
     * Declared to throw, so implementations may build the authenticator lazily from the connection
     * settings; callers must handle an ErrorException.
     */
    public ICLAuthenticator getAuthenticationHandler() throws ErrorException;

    public String getBaseURL();

    public String getCatalogName();

    public ICLDatasource getCloudDataSource();

    public ConnSettingRequestMap getSettings();

    public CLExceptionHandlerFactory getExceptionHandlerFactory();

    public String getHost();

    public ILogger getLog();

    public IWarningListener getWarningListener();

    public ConnectionMetadataDefinition getMetadata();

    public int getPort();

    /**
     * May fail with ErrorException, so URI builder creation can depend on settings or metadata
     * that are checked at call time.
     */
    public CLURIBuilderFactory getURIBuilderFactory() throws ErrorException;

    public PayLoadBuilderFactory getPayLoadBuilderFactory();

    public DMLBatchUnmarshaller createDMLBatchUnmarshaller();

    public CLMarshallerFactory getMarshallerFactory();

    public CLViewFactory getViewFactory();

    public CLProcedureFactory getProcedureFactory();

    public boolean getUseHttps();

    /**
     * Used as a limit for sequential work; the unit and the meaning of zero or negative values are
     * left to implementations.
     */
    int getSequentialLimit();

    /**
     * Takes the authentication context so custom connection values are derived from its input
     * credentials and metadata before requests are built.
     */
    void initializeAuthenticationCustomConnectionValue(ICLAuthenticationContext in_authContext);

    /**
     * Returns a request, so callers must use the returned instance rather than assume the argument
     * was changed in place.
     */
    CLDataRequest setAuthenticationCustomConnectionField(CLDataRequest in_request);

    /**
     * Boxed Boolean, so callers should expect that null may be returned and guard before unboxing.
     */
    Boolean shouldEncodeURL();

    public long getRECSupportType();

    /**
     * Can fail with ClassNotFoundException when the SQLite JDBC driver class is not on the
     * classpath.
     */
    Connection getSQLiteConnection() throws SQLException, ClassNotFoundException;

}
