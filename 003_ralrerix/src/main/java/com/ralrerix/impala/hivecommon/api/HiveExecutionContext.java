package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TColumnDesc;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TExecuteStatementResp;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TFetchResultsReq;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TSparkDirectResults;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Persists various information for execution of query including fetch information and handles
 * to communicate with various operational elements of the Hive Impala Driver.
 */
public class HiveExecutionContext {
    // List of all data required for fetchResults(TFetchResults)
    public TFetchResultsReq m_fetchResultsReq = null;

    // Response of the statement execution.
    public TExecuteStatementResp m_executeResponse = null;

    // Types of the result columns.
    public short[] m_columnTypes = null;

    // Whether an operation is currently open on the server.
    public boolean m_hasOpenOperation = false;

    // To track of information when cancellation is requested by user request.
    public AtomicBoolean m_isManualCanceled = new AtomicBoolean(false);

    // Whether parsing of a limit zero query failed.
    public boolean m_isLimitZeroQueryParseFailed = false;

    // Error that occurred on the background fetcher, saved to be thrown later by the foreground thread.
    public Throwable m_backgroundFetcherError = null;

    // The Semaphore to signal that fetching of all rows has terminated on the background.
    public Semaphore m_fetchEndSemaphore = new Semaphore(0);

    // ID of the foreground thread.
    public long m_foregroundThreadID = -1;

    // ID of the background thread.
    public long m_backgroundThreadID = -1;
    
    // Start time of the execution.
    public long m_startTime = 0;

    // Timeout value.
    public long m_timeoutVal = 0;

    // The query statement.
    public String m_query = null;

    // Column metadata of the results.
    public ArrayList<ColumnMetadata> m_sencolumns = null;

    // Flag to track whether the execution of the statement is complete.
    public boolean m_isExecutionComplete = false;

    // Flag to track whether more rows are available to be received from the server.
    public boolean m_serverHasMoreRows = true;    

    /**
     * DirectResults related states.
     */
    
    public boolean m_hasDROperationStatusResp = false;
    
    public boolean m_hasDRGetRsmdResp = false;
    
    public boolean m_hasDRFetchResp = false;
    
    public boolean m_hasDRCloseOpResp = false;
    
    // This field is used to access direct results, originating from execute response
    public TSparkDirectResults m_directResults = null;

    /**
     * Set elsewhere; it defaults to row-based results.
     */
    public boolean m_hasArrowResults = false; 
    
    // Result set metadata columns.
    public List<TColumnDesc> m_rsMdColumns = null;
    
    
    /**
     * Statement this context belongs to, used to reach its logger and cancellation state.
     */

    public HiveJDBCStatement m_statement;  

    // This is used to record user's setting of fetch size.
    public int m_fetchSize = 0;

    /**
     * Returns null until a statement is attached, so callers must tolerate a null logger.
     */
    public ILogger getLogger()
    {
        if (null != m_statement) {
            return m_statement.getLog();
        }
        return null;
    }
    
    public HiveJDBCStatement getStatement()
    {
        return m_statement;
    }
    
    /**
     * Reports only the statement's cancel state. m_isManualCanceled is not consulted here, and
     * without a statement this returns false.
     */
    public boolean isCanceled()
    {
        if (null != m_statement) {
            return m_statement.isCanceled();
        }
        return false;
    }
    
    public void setStatement(HiveJDBCStatement pStatement)
    {
        m_statement = pStatement;
    }
    
    /**
     * Replaces any earlier direct results. Each flag is overwritten from this response, so a part
     * absent here clears its flag. The argument must be non-null, because the isSet calls
     * dereference it.
     */
    protected void handleDirectResultsResp(ILogger pLogger, TSparkDirectResults pUpdateDRCandidate)
    {
        LogUtilities.logFunctionEntrance(pLogger);
        
        // Update the direct results in this context
        m_directResults = pUpdateDRCandidate;
        
        // Following are subsets of operations which can be returned in DirectResults
        //- TGetOperationStatusResp
        //- TCloseOperationResp
        //- TGetResultSetMetadataResp
        //- TFetchResultsResp

        m_hasDROperationStatusResp = m_directResults.isSetOperationStatus();
        
        m_hasDRGetRsmdResp = m_directResults.isSetResultSetMetadata();
        
        m_hasDRFetchResp = m_directResults.isSetResultSet();
        
        m_hasDRCloseOpResp = m_directResults.isSetCloseOperation();
        
        LogUtilities.logDebug("Received: " +
                "operationStatus="  + (m_hasDROperationStatusResp ? "true" : "false") + ", " +
                "resultSetMetadata=" + (m_hasDRGetRsmdResp ? "true" : "false") + ", " +
                "resultSet="         + (m_hasDRFetchResp ? "true" : "false") + ", " +
                "closeOperation="    + (m_hasDRCloseOpResp ? "true" : "false"),
                pLogger);
    }
}
