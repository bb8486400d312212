package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.dsi.core.utilities.Variant;
import com.ralrerix.impala.dsi.dataengine.impl.DSISimpleResultSet;
import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.impala.dsi.exceptions.NumericOverflowException;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.CurrentBufferContext;
import com.ralrerix.impala.hivecommon.api.HS2Client;
import com.ralrerix.impala.hivecommon.api.HiveExecutionContext;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.BackgroundFetcherExecutionContextMap;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 
 * Represents a Hive implementation of <code>DSISimpleResultSet</code> interface.
 * Uses <code>BackgroundFetcher</code> to asynchronously fetch rows.
 * 
 */
public class HiveJDBCResultSet extends DSISimpleResultSet 
{
    
    private static final String EXPR_COL_NAME = "EXPR_";
    /**
     * Type names are matched by prefix, so parameterized names such as ARRAY<INT> or
     * MAP<STRING,INT> count as complex.
     */
    private static final List<String> COMPLEX_DATA_TYPES = new ArrayList<String>(Arrays.asList("ARRAY","MAP","STRUCT","UNION"));
    
    private ArrayList<ColumnMetadata> m_columns;
    private IHiveClient m_client;
    private HiveExecutionContext m_context;
    private HiveJDBCStatement m_statement;
    private HiveJDBCCommonConnection m_connection;
    private CurrentBufferContext m_currentBufferContext; // buffer used while iterating over the fetched rows
    private Future<?> m_fetcherResult = null; // represents result of asynchronous fetch task
    private BackgroundFetcher m_fetcher; // runnable that does the asynchronous fetch
    private boolean m_hasOpenCursor;
    private final ILogger m_logger;
    private final boolean m_isRowCountResult;
    private int m_resultSetMaxRow;
    private boolean m_resultSetMaxRowSet;
    /**
     * Rows returned so far on the current fetch; checkMaxRows compares this against
     * m_resultSetMaxRow.
     */
    private int m_currentFetchedRows;
        
    /** Flag that indicates we are done fetching rows */
    private boolean m_hasMoreRows = true;
    
    /**
     * Flag that indicates whether or not the query translation failed.
     */
    private boolean m_queryTranslationFailed = false;
    
    /**
     * Creates new HiveJDBCResultSet object. If the execution is not yet complete,
     * the columns are empty until <code>updateSelectColumns</code> is called.
     * 
     * @param context                  the associated HiveExecutionContext
     * @param client                   the associated IHiveClient
     * @param statement                the HiveJDBCStatement instance that created this
     * @param connection               the HiveJDBCCommonConnection instantiated for this
     * @param logger                   the ILogger instance associated with the connection
     * @param isRowCountResult         whether or not returns with row count result
     * @param isQueryTranslationFailed whether or not the query translation failed
     * @throws com.ralrerix.impala.support.exceptions.ErrorException 
     */
    public HiveJDBCResultSet(HiveExecutionContext context, 
                              IHiveClient client, 
                              HiveJDBCStatement statement, 
                              HiveJDBCCommonConnection connection,
                              ILogger logger,
    		                  boolean isRowCountResult,
    		                  boolean isQueryTranslationFailed) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, logger);
        m_context = context;
        m_client = client;
        m_statement = statement;
        m_connection = connection;
        m_logger = logger;
        m_currentBufferContext = new CurrentBufferContext();
        m_hasOpenCursor = false;
        m_isRowCountResult = isRowCountResult;
        m_resultSetMaxRowSet = false;
        m_currentFetchedRows = 0;
        m_queryTranslationFailed = isQueryTranslationFailed;
        
        // statement property 2 holds the maximum number of rows
        Variant maxRows = m_statement.getProperty(2);
        if(null != maxRows) {
            try {
                m_resultSetMaxRow = maxRows.getInt();
                m_resultSetMaxRowSet = true;
            } catch (NumericOverflowException | IncorrectTypeException e) {
                m_resultSetMaxRowSet = false;
            }
        }
        
        // columns can be populated right away once execution has completed
        if (m_context.m_isExecutionComplete)
        {
        	// Column types are cached here, so getData must not run before the columns are
        	// initialized.
        	initializeColumns();
        }
        else // otherwise updateSelectColumns populates them later
        {
        	m_columns = new ArrayList<>();
        }
    }

    /**
     * @see com.ralrerix.impala.dsi.dataengine.impl.DSISimpleResultSet#close()
     */
    @Override
    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // The context is removed from the fetcher map before the cursor closes, even if closing
        // then fails.
        if(null != m_context)
            BackgroundFetcherExecutionContextMap.removeContext(m_context);
        try {
            closeCursor();
        } catch (ErrorException ex) {
            // A failure while closing becomes a warning, so close() never throws.
            CoreUtils.postWarning(ex, m_client.getWarningListener(), WarningCode.GENERAL_WARNING,
                101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name());
        }
    }
    
    /**
     * rename columns names of result set to show to the user
     * 
     * @param imColumns
     */
    public void consolidateResultColumnNames(ArrayList<ColumnMetadata> imColumns)
    {
        if(null == imColumns)
            return;

        HiveJDBCSettings myCurrentSettings = m_connection.getSettings();
        
        // Name the columns
        for(int i = 0; i < imColumns.size(); ++i) {
            ColumnMetadata colData = imColumns.get(i);
            ColumnMetadata nativeData = getSelectColumns().get(i);
            
            // Use the server's column name unless it is a generated EXPR_<n> name and renaming is off
            if(myCurrentSettings.m_automaticColumnRename || !colData.getName().toUpperCase().startsWith(EXPR_COL_NAME) || !colData.getName().substring(EXPR_COL_NAME.length()).matches("^\\d+$")) {
                String colName = colData.getName();
                nativeData.setName(colName);
                nativeData.setLabel(colName);
            }
            // Lower-casing runs after the rename, so it also affects names copied from imColumns.
            if(!myCurrentSettings.m_platformVersionUtils.preservesAliasCase(myCurrentSettings)) {
                String nativeDataName = nativeData.getName();
                nativeDataName = nativeDataName.toLowerCase();
                nativeData.setName(nativeDataName);
                nativeData.setLabel(nativeDataName);
            }
            if(null == nativeData.getCatalogName()) {
                nativeData.setCatalogName(colData.getCatalogName());
            }
            
            if(null == nativeData.getSchemaName()) {
                nativeData.setSchemaName(colData.getSchemaName());
            }
            
            if(null == nativeData.getTableName()) {
                nativeData.setTableName(colData.getTableName());
            }
            
            // Only complex type names are copied; the native TypeMetadata keeps its own type code.
            if(isComplexType(colData.getTypeMetadata().getTypeName())) {
                nativeData.getTypeMetadata().setTypeName(colData.getTypeMetadata().getTypeName());
            }
            
        }
    }
    
    /**
     * Returns execution context associated with this result set
     * @return HiveExecutionContext  the execution context associated with this result set
     */
    public HiveExecutionContext getContext()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return m_context;
    }

    /**
     * @see com.ralrerix.impala.dsi.dataengine.interfaces.IResultCursor#getData(int, long, long, DataWrapper)
     */
    @Override
    public boolean getData(int columnNo, long offset, long length, DataWrapper imDW) throws ErrorException {
        // The type comes from the array cached in initializeColumns, indexed by the same
        // zero-based column number.
        short type = m_currentBufferContext.m_columnTypes[columnNo];
        return m_currentBufferContext.m_currentBuffer.getBuffer().
                     getData(columnNo, offset, length, imDW, m_currentBufferContext.m_currentRowInBuffer, type, m_context.m_query, m_connection.getSettings());
    }

    /**
     * @see com.ralrerix.impala.dsi.dataengine.interfaces.IResultCursor#getRowCount()
     */
    @Override
    public long getRowCount() 
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // -1 together with hasRowCount() returning false means the row count is not known in
        // advance.
        return -1;
    }

    /**
     * @see com.ralrerix.impala.dsi.dataengine.interfaces.IResultCursor#getSelectColumns()
     */
    @Override
    public ArrayList<ColumnMetadata> getSelectColumns()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return m_columns;
    }

    /**
     * 
     * @param resultSetColumns
     */
    public void setSelectColumns(ArrayList<ColumnMetadata> resultSetColumns) {
        LogUtilities.logFunctionEntrance(m_logger);
        m_columns = resultSetColumns;
    }
    
    /**
     * @see com.ralrerix.impala.dsi.dataengine.interfaces.IResultCursor#hasMoreRows()
     */
    @Override
    public boolean hasMoreRows() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Always true; the real end of data is reported by moveToNextRow returning false.
        return true;
    }
    
    /**
     * Return whether or not this result set has an open
     * cursor on the server.
     * 
     * @return boolean  true if this result set has an open cursor on the server, false otherwise
     */
    public boolean hasOpenCursor()
    {
        return m_hasOpenCursor;
    }

    /**
     * @see com.ralrerix.impala.dsi.dataengine.interfaces.IResultCursor#hasRowCount()
     */
    @Override
    public boolean hasRowCount() 
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return false;
    }
    
    /**
     * Initialize columns from query result metadata
     */
    public void initializeColumns() throws ErrorException
    {
        m_columns = m_client.getResultSetMetadata(m_context);

        // Initialize list of columns types while processing the metadata
        m_currentBufferContext.m_currentRowInBuffer = 0;
        // One type entry per result column, filled in the same order as m_columns.
        m_currentBufferContext.m_columnTypes = new short[m_columns.size()];
        int i = 0;
        for(ColumnMetadata csi : m_columns) {
        	// Upper-casing applies only when translation failed or the native query is used, since
        	// only then are the names unchanged server names.
        	HiveJDBCSettings myCurrentSettings = m_connection.getSettings();
        	// only make column names all upper-case if the native query is used or translation failed
            if(myCurrentSettings.m_upperCaseResultSetColName && (m_queryTranslationFailed || myCurrentSettings.m_useNativeQuery)) {
            	String nativeDataName = csi.getName();
                nativeDataName = nativeDataName.toUpperCase();
                csi.setName(nativeDataName);
                csi.setLabel(nativeDataName);
            }
            m_currentBufferContext.m_columnTypes[i++] = csi.getTypeMetadata().getType();
        }
    }

    /**
     * @see com.ralrerix.impala.dsi.dataengine.interfaces.IResultCursor#moveToNextRow()
     */
    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        
        if(!m_hasMoreRows) {
            return false;
        }
        // This check comes before any fetch, so once the limit is reached no further buffer is
        // requested.
        if(!checkMaxRows()) {
            return false;
        }
        
        if(null == m_fetcher) {
            // an operation submitted asynchronously is waited for before its first rows
            if (!m_context.m_isExecutionComplete) {
                updateSelectColumns();
            }
            // initial row fetch, create and submit a long-running asynchronous fetch
            m_fetcher = new BackgroundFetcher(m_context, m_client, m_logger, m_connection.getSettings());
            // The fetcher keeps running on the connection's thread pool; doCloseCursor waits on
            // this future to stop it.
            m_fetcherResult = m_connection.getThreadPool().submit(m_fetcher);
            
            try {
                // wait for the initial buffer
                if(!m_fetcher.getNextBuffer(m_currentBufferContext)) {
                    // A false result has two meanings: cancellation, which closes the server
                    // operation and raises an error, or an empty result.
                    if(m_fetcher.m_isCancelled) {
                        // operation got canceled
                        m_client.closeOperation(m_context);
                        throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_CANCEL.name(), "Fetching is cancelled");
                    } else {
                        // fetched all rows right away
                        m_hasMoreRows = false;
                        return false;
                    }
                }
            } catch(ErrorException ex) {
                // discard the fetcher if exception occurs - next time moveToNextRow()
                // gets called we start from scratch by creating/submitting a new fetch task
                m_fetcher = null;
                throw ex;
            }
            
            // Set the initial values for the buffer and current row
            m_currentBufferContext.m_currentRowInBuffer = 0;
            // The row counter restarts at 0 each time a new fetcher is created, so after a retry
            // the row limit is counted from zero again.
            m_currentFetchedRows = 0;
        }
        else if(null != m_fetcher.m_exception) {
            // the previous fetch task got an exception
            m_fetcher.resetException();
            // After a failed fetch the same fetcher is resubmitted and the cursor does not move,
            // yet the call still returns true and counts a row.
            m_fetcherResult = m_connection.getThreadPool().submit(m_fetcher);
        }
        else {
            // The row index is moved forward first; when it runs past the current buffer, that
            // buffer is marked consumed before the next one is requested.
            if(m_currentBufferContext.isGetNextBuffer(++m_currentBufferContext.m_currentRowInBuffer)) {
                m_currentBufferContext.m_currentBuffer.m_isConsumed = true;
                // current buffer is over, attempt to get next buffer
                try {
                    if(!m_fetcher.getNextBuffer(m_currentBufferContext)) {
                        // no more rows
                        m_hasMoreRows = false;
                        return false;
                    }// Set the new buffer and row for the context
                    m_currentBufferContext.m_currentRowInBuffer = 0;
                } catch(ErrorException ex) {
                    // step back to the previous row if exception occurs
                    m_currentBufferContext.m_currentRowInBuffer--;
                    throw ex;
                }
            }
            else {
                // Within a buffer, moving forward only parses the next row already held in memory.
                m_currentBufferContext.parseRow();
            }    
        }
        m_currentFetchedRows ++;
        return true;
    }
    
    /**
     * Sets the flag that indicates this result set has an open cursor
     * on the server.
     */
    public void openCursor()
    {
        m_hasOpenCursor = true;
        return;
    }
    
    public void updateSelectColumns() throws ErrorException
    {
        // For HS2 clients, wait until the operation completes before reading its result metadata.
        if(m_client instanceof HS2Client)
            ((HS2Client)m_client).pollForOperationCompletion(m_context);
        initializeColumns();
        consolidateResultColumnNames(m_context.m_sencolumns);
    }
    
    /**
     * @see com.ralrerix.impala.dsi.dataengine.impl.DSISimpleResultSet#doCloseCursor()
     */
    @Override
    protected void doCloseCursor() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        if(null != m_fetcher) {
            m_fetcher.stop();
            try {
                // wait until the stop flag is noticed and the actual fetch task finishes(if it hasn't already finished)
                m_fetcherResult.get();
                m_fetcher.cleanUp();
            }catch(Exception ex) {
                ErrorException e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_OPERATION_CLOSING_ERR.name());
                e.initCause(ex);
                throw e;
            }
            // clean up resources associated with this
            m_currentBufferContext.m_currentBuffer = null;
            m_fetcher = null;
            m_fetcherResult = null;;
        }
        // delegate the close cursor operation to the client
        m_client.closeOperation(m_context);
        m_hasOpenCursor = false;
    }

    /**
     * @see com.ralrerix.impala.dsi.dataengine.impl.DSISimpleResultSet#doMoveToNextRow()
     */
    @Override
    protected boolean doMoveToNextRow() 
    {
        // method not used
        return false;
    } 
    
    /**
     * check if the number of fetched rows reaches the maximum size specified
     * for this result set
     * 
     * @return false if the maximum has been reached, true otherwise
     */
    private boolean checkMaxRows(){
    	// A limit of 0 means no limit; otherwise the check fails once the number of rows returned
    	// reaches the limit.
    	if (m_resultSetMaxRowSet && m_resultSetMaxRow != 0 && m_currentFetchedRows >= m_resultSetMaxRow) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * checks if the column is a complex datatype
     * 
     * @param typeName
     * @return true if the type name starts with a complex type name
     */
    private boolean isComplexType(String typeName) {
    	for (String str : COMPLEX_DATA_TYPES) {
    		// Throws NullPointerException if typeName is null.
    		if(typeName.startsWith(str)) return true; 
    	}
    	return false;
    }
}
