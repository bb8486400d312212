package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IResults;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ExecutionResult;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ParameterInputValue;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ParameterMetadata;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.googlebigquery.dsi.exceptions.BadDefaultParamException;
import com.ralrerix.googlebigquery.googlebigquery.client.BQClient;
import com.ralrerix.googlebigquery.googlebigquery.client.BQQueryInfo;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.QueryParameter;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for the executor classes. The class contains common data members and methods
 */
public abstract class BQAbstractExecutor implements IQueryExecutor
{
	/** The query parameters for BigQuery */
    protected ArrayList<QueryParameter> m_bqParameters = new ArrayList<QueryParameter >();
    /** Object representing a client side connection to data source */
    protected BQClient                  m_client;
    /** Object representing a server side connection to data source */
    protected BQConnection              m_connection;
    /** Object representing connection options for the driver */
    protected BQConnectionOptions       m_connectionOptions;
    /** Object representing the query info for prepared query */
    protected BQQueryInfo               m_preparedQueryInfo = null;
	/** Object representing the query info for executed query */
    protected BQQueryInfo               m_executedQueryInfo = null;
	/** To keep the track of cancellation request*/
    protected AtomicBoolean             m_isCancelledFlag = new AtomicBoolean(false);
	/** Lock on the value of isCancelledFlag*/
	protected final Object              m_isCancelledFlagLock = new Object();
    /** Object for driver logging */
    protected ILogger                   m_logger;
    /** Collection of parameter types for a rowset */
    protected ArrayList<ParameterMetadata> m_parameters = new ArrayList<ParameterMetadata>();
    /** Marker to indicate if the rowset has row count */
    protected boolean                   m_isRowCount;
    /** Marker to indicate if the rowset is from DML or DDL */
    protected boolean                   m_isDML;
    /** The SQL Query */
    protected String                    m_query;
    /** Container for query result */
    protected ExecutionResults          m_results = new ExecutionResults();

    /**
     * Constructor for implementing common initialization.
     *
     * @param log
     *        The logger for logging information
     * @param connection
     *        The connection for retrieving the client
     * @param query
     *        The SQL Query for which prepared statement has to be created
     * @throws ErrorException
     */
    public BQAbstractExecutor(ILogger log,
    		    			  BQConnection connection,
                              String query) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(log, connection, query);
        m_logger = log;
        m_connection = connection;
        // Client and settings are read once here, and the executor keeps these references for its
        // whole life.
        m_client = connection.getClient();
        m_query = query;
        m_connectionOptions = connection.getSettings();
    }

    @Override
    public void cancelExecute() throws ErrorException
    {
    	LogUtilities.logFunctionEntrance(m_logger);
    	// The same lock object is passed to m_client.executeQuery, so setting the flag under it is
    	// ordered with whatever the client does while holding that lock.
    	synchronized(m_isCancelledFlagLock)
    	{
    	    m_isCancelledFlag.set(true);
    	}
    	// Before execute has returned, m_executedQueryInfo is null and only the flag signals
    	// cancellation; the server job is cancelled only once its job reference is known.
    	if(null != m_executedQueryInfo)
    	{
    		// cancel the job
    	    m_client.cancelQuery(m_connectionOptions.m_projectId,
                                 m_executedQueryInfo.getExecutedJob().getJobReference().getJobId(),
                                 m_executedQueryInfo.getExecutedJob().getJobReference().getLocation());
    	}
    }

    @Override
    public void clearCancel()
    {
    	LogUtilities.logFunctionEntrance(m_logger);
    	synchronized(m_isCancelledFlagLock)
    	{
    	    // A flag left true would be handed to the next executeQuery call, so it must be
    	    // cleared before the executor is reused.
    	    m_isCancelledFlag.set(false);
    	}
    }

    @Override
    public void clearPushedParamData() throws ErrorException
    {
        // Always throws, because pushed parameter data is not supported.
        LogUtilities.logFunctionEntrance(m_logger);
        /* Pushed parameter data is not supported */
        throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_PARAM_UNSUPPORTED_ERR.name());
    }

	/**
	 * Closes any active results sets held by this object
	 */
	@Override
    public void close()
	{
	    LogUtilities.logFunctionEntrance(m_logger);

	    if(!m_results.getResults().isEmpty())
	    {
	        for(ExecutionResult er : m_results.getResults())
	        {
	            // Only BQResultSet results are closed; other result kinds are left as they are.
	            // The instanceof test already rejects null.
	            if(er.getResult() != null && er.getResult() instanceof BQResultSet)
	            {
	               ((BQResultSet)er.getResult()).close();
	            }
	        }
	    }
	}
    
    /**
     * Internal method which helps to execute the query
     * 
     * @param skipLargeResults (true in case of fallback in high throughput scenario)
     * @throws ErrorException
     */
    public void execute( boolean skipLargeResults) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        final String  largeResultDataset = m_connectionOptions.m_largeResultDataset;
        final String  largeResultTable   = m_connectionOptions.m_largeResultTable;
        final BQConnectionOptions.QueryDialect queryDialect   = m_connectionOptions.m_queryDialect;
        // Examples: BIG_QUERY with allowLargeResults gives true; SQL with only a large result
        // table set gives true; SQL with neither dataset nor table gives false; skipLargeResults
        // true always gives false. A null dialect gives false.
        final boolean useLargeResults =
                    !skipLargeResults &&
                    ( (m_connectionOptions.m_allowLargeResults && BQConnectionOptions.QueryDialect.BIG_QUERY == queryDialect)
                    || ( BQConnectionOptions.QueryDialect.SQL == queryDialect && (null!=largeResultDataset || null!=largeResultTable) ) );

        // Run query
        m_executedQueryInfo = m_client.executeQuery(m_query,
                                                    m_bqParameters,
                                                    m_connectionOptions.m_projectId,
                                                    m_connectionOptions.m_defaultDataSet,
                                                    useLargeResults,
                                                    m_connectionOptions.m_queryDialect,
                                                    m_connectionOptions.m_KMSKeyName,
                                                    m_isCancelledFlagLock,
                                                    m_isCancelledFlag);
    }

    /**
     * Method to implement any common initializations required by derived class
     * @throws ErrorException
     */
    public abstract void internalPrepare() throws ErrorException;

    /**
     * No-op, since there is no pushed data to finalize.
     */
    @Override
    public void finalizePushedParamData() throws ErrorException 
    {
        LogUtilities.logFunctionEntrance( m_logger );
    }

    @Override
    public int getNumParams() throws ErrorException 
    {
        LogUtilities.logFunctionEntrance( m_logger );
        // Counts m_parameters, which is filled by the subclasses.
        return m_parameters.size();
    }

    @Override
    public IResults getResults() throws ErrorException 
    {
        LogUtilities.logFunctionEntrance( m_logger );
        // Returns the same container each time, the one close() walks.
        return m_results;
    }

    /**
     * Mapped parameter types are ignored.
     */
    @Override
    public void pushMappedParamTypes( Map<Integer, TypeMetadata> mappings ) throws ErrorException 
    {
        LogUtilities.logFunctionEntrance( m_logger );
    }

    @Override
    public void pushParamData( int paramIndex, ParameterInputValue paramDataStream ) throws BadDefaultParamException, ErrorException 
    {
        // Always throws, as with clearPushedParamData.
        LogUtilities.logFunctionEntrance( m_logger );
      /* Pushed parameter data is not supported */
      throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_PARAM_UNSUPPORTED_ERR.name());
    }
}
