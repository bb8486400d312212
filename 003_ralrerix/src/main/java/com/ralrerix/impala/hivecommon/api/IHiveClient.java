package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.dsi.exceptions.OperationCanceledException;
import com.ralrerix.impala.hivecommon.DatabaseMetadataInfo;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCPlaceholderTable;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveCommonColumnMetadata;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveCommonTablesMetadataSourceRow;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Map;

/**
 * An interface for Hive Client.
 */
public interface IHiveClient< ApiBufferT extends IHiveServerBuffer >
{
    /**
     * Cancels the current operation.
     * 
     * @param in_context
     */
    void cancelOperation( HiveExecutionContext in_context );

    /**
     * Checks if fetch results op has returned error for FETCH_FIRST settings.
     * 
     * @param in_rowset
     * @throws ErrorException
     */
    void checkFetchErrors( RowsetBuffer< ApiBufferT > in_rowset ) throws ErrorException;

    /**
     * Closes the current operation.
     * 
     * @param in_context
     * @throws ErrorException
     */
    void closeOperation( HiveExecutionContext in_context ) throws ErrorException;

    /**
     * Closes the current session.
     * 
     * @throws ErrorException
     */
    void closeSession() throws ErrorException;

    /**
     * Disconnects the client.
     * 
     * @throws ErrorException
     *             run-time error
     */
    void disconnect() throws ErrorException;

    /**
     * Executes SQL string in the form of HiveExecutionContext.
     * 
     * @param in_sql
     * @param in_executorUtility
     * @return HiveExecutionContext
     * @throws ErrorException
     */
    HiveExecutionContext executeStatement( String in_sql,
                                           IExecutorUtility in_executorUtility ) throws ErrorException;

    /**
     * Executes SQL string to update user session setting.
     * 
     * @param in_sql
     * @param in_executorUtility
     * @throws ErrorException
     */
    void executeUpdate( String in_sql,
                        IExecutorUtility in_executorUtility ) throws ErrorException;

    /**
     * Fetch all results from server.
     * 
     * @param in_context
     * @param in_rowset
     * @throws ErrorException
     * @throws OperationCanceledException
     */
    void fetchRows( HiveExecutionContext in_context,
                    RowsetBuffer< ApiBufferT > in_rowset ) throws ErrorException,
                                                           OperationCanceledException;

    /**
     * Fetch number of rows specified from server.
     * 
     * @param in_context
     * @param in_rowset
     * @param in_rowsToFetch
     * @throws ErrorException
     * @throws OperationCanceledException
     */
    void fetchNRows( HiveExecutionContext in_context,
                     RowsetBuffer< ApiBufferT > in_rowset,
                     int in_rowsToFetch ) throws ErrorException,
                                          OperationCanceledException;

    /**
     * Gets the metadata for the result set.
     * 
     * @param in_context
     * @return column definitions
     * @throws ErrorException
     */
    ArrayList< ColumnMetadata > getResultSetMetadata( HiveExecutionContext in_context ) throws ErrorException;

    /**
     * Gets the list of catalogs.
     * 
     * @return
     * @throws ErrorException
     */
    ArrayList< String > getCatalogs() throws ErrorException;

    /**
     * Gets a list of schemas
     * 
     * @return
     * @throws ErrorException
     */
    ArrayList< String > getSchemas() throws ErrorException;

    /**
     * Gets a list of tables.
     * 
     * @param in_schema
     * @return
     * @throws ErrorException
     */
    ArrayList< HiveCommonTablesMetadataSourceRow > getTables( String in_schema ) throws ErrorException;

    /**
     * Overload of getTables driven by a map of metadata filter values keyed by source column tag,
     * rather than a single schema name. The table types list narrows which kinds of tables are
     * returned.
     */
    ArrayList< HiveCommonTablesMetadataSourceRow > getTables( Map< MetadataSourceColumnTag, String > m,
                                                              ArrayList< String > in_tableTypes ) throws ErrorException;

    /**
     * Gets a list of columns.
     * 
     * @param in_schema
     * @param in_table
     * @return
     * @throws ErrorException
     */
    ArrayList< HiveCommonColumnMetadata > getColumns( String in_schema,
                                                      String in_table ) throws ErrorException;

    /**
     * Overload of getColumns driven by a map of metadata filter values keyed by source column tag.
     * Unlike the schema and table overload, it declares a plain Exception, so callers must handle
     * any checked exception.
     */
    ArrayList< HiveCommonColumnMetadata > getColumns( Map< MetadataSourceColumnTag, String > m,
                                                      ArrayList< String > in_tableTypes ) throws Exception;

    /**
     * Gets current schema for running statements.
     * 
     * @return
     */
    String getCurrentSchema();

    /**
     * Retrieves data from rowset buffer to rowset definition instance.
     * 
     * @param in_columnIndex
     *            - Column index
     * @param in_offset
     *            - Offset in rowset buffer to retrieve data
     * @param in_length
     *            - Length of data to retrieve
     * @param out_dataWrapper
     *            - object containing information to set data
     * @param in_context
     *            - Instance of HiveExecutionContext, which described the result set information, including schema
     * @param io_bufferContext
     *            - Object wrapper to store offset information of rowset buffer
     * @return true if no data to get further, else false
     * @throws ErrorException
     */
    boolean getData( int in_columnIndex,
                     long in_offset,
                     long in_length,
                     DataWrapper out_dataWrapper,
                     HiveExecutionContext in_context,
                     CurrentBufferContext io_bufferContext ) throws ErrorException;

    /**
     * Gets information.
     * 
     * @return
     */
    DatabaseMetadataInfo getDatabaseMetadataInfo();

    /**
     * Gets logger.
     * 
     * @return
     */
    ILogger getLogger();

    /**
     * Gets the precision of the VARCHAR type.
     * 
     * @return
     */
    short getStringColumnSize();

    /**
     * Gets table instance.
     * 
     * @param in_catalog
     * @param in_schema
     * @param in_table
     * @return
     * @throws ErrorException
     */
    HiveJDBCPlaceholderTable getTable( String in_catalog,
                                       String in_schema,
                                       String in_table ) throws ErrorException;

    /**
     * Gets warning listener.
     * 
     * @return
     */
    IWarningListener getWarningListener();

    /**
     * Checks if Arrow is enabled.
     * 
     * @return
     */
    boolean isArrowEnabled();

    /**
     * Checks if the client is connected to server.
     * 
     * @return
     */
    boolean isSessionValid();

    /**
     * Creates RowsetBuffer.
     * 
     * @param in_context
     * @return created rowsetBuffer
     * @throws ErrorException
     */
    RowsetBuffer< ApiBufferT > makeRowsetBuffer( HiveExecutionContext in_context ) throws ErrorException;

    /**
     * Sets current schema for executing statements.
     * 
     * @param in_schema
     */
    void setCurrentSchema( String in_schema );

    /**
     * Reports whether switching is restricted for this client. The meaning of the flag is decided
     * by the implementation.
     */
    boolean isSwitchRestrict();
    
    /**
     * Applies a socket timeout to the client connection. An implementation may throw if the
     * timeout cannot be applied.
     */
    void setSocketTimeout (int socketTimeout) throws ErrorException;

    /**
     * Replaces the listener that receives warnings. getWarningListener returns this listener after
     * the call.
     */
    void setWarningListener( IWarningListener m_warningListener );

}
