/*
 * Abstract base for BigQuery query executors. The constructor captures the client, settings and
 * query text from the connection. execute() sends the query through the client and keeps the
 * returned query info. cancelExecute() uses that info to cancel the job on the server. Pushed
 * parameter data is rejected, and subclasses supply internalPrepare().
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IQueryExecutor;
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

public abstract class BQAbstractExecutor implements IQueryExecutor
{
	/**
	 * Parameters passed to the executed query.
	 */
	protected ArrayList<QueryParameter> m_bqParameters = new ArrayList<QueryParameter>();
	
	/**
	 * BigQuery client
	 */
	protected BQClient m_client;

	/**
	 * Connection instance that has these executors
	 */
	protected BQConnection m_connection;
	
	/**
	 * Connection options
	 */
	protected BQConnectionOptions m_connectionOptions;

	/**
	 * Query information of the prepared query, used after the query is prepared to execute
	 */
	protected BQQueryInfo m_preparedQueryInfo = null;
        
	/**
	 * Query information of the executed query
	 */
	protected BQQueryInfo m_executedQueryInfo = null;
        
	/**
	 * Cancellation flag
	 */
	protected AtomicBoolean m_isCancelledFlag = new AtomicBoolean(false);
	
	/**
	 * Object used for monitoring changes to m_isCancelledFlag in an atomic way.
	 */
	protected final Object m_isCancelledFlagLock = new Object();

    
	/**
	 * Is this a row count procedure ?
	 */
	protected boolean m_isRowCount;

	/**
	 * Is this query DML ?
	 */
	protected boolean m_isDML;

	/**
	 * Logger
	 */
	protected ILogger m_logger;
	
	/**
	 * Parameter metadata of the query
	 */
	protected ArrayList<ParameterMetadata> m_parameters = new ArrayList<ParameterMetadata>();

	/**
	 * Query
	 */
	protected String m_query;
	
	/**
	 * Results
	 */
	protected ExecutionResults m_results = new ExecutionResults();
	
	////////////////////////////////////////
	
	public BQAbstractExecutor(ILogger logger, BQConnection connection, String query) throws ErrorException
	{
	  LogUtilities.logFunctionEntrance(logger, connection, query);
	  
	  m_logger = logger;
	  m_connection = connection;
	  // The client and settings are read once here, so later changes to the connection's settings
	  // do not reach this executor.
	  m_client = connection.getClient();
	  m_query = query;
	  m_connectionOptions = connection.getSettings();
	}
	///////////////////////////////////////////
	@Override
	public void cancelExecute() throws ErrorException
	{
	  LogUtilities.logFunctionEntrance(m_logger);
	  
      // The same lock object is passed to executeQuery in execute(), so setting the flag here is
      // serialized with the client's own checks of it.
      synchronized (m_isCancelledFlagLock) 
      {
        m_isCancelledFlag.set(true);
      }
      
      // Before execute() has stored query info, only the flag is set, and the client sees it
      // through the flag passed to executeQuery; after that, the job id of the executed job is
      // also cancelled in the configured project.
      if (null != m_executedQueryInfo)
        m_client.cancelQuery(m_connectionOptions.m_projectId, m_executedQueryInfo.getExecutedJob().getJobReference().getJobId()); 
	}

	@Override
	public void clearCancel()
	{
		LogUtilities.logFunctionEntrance(m_logger);

		synchronized (m_isCancelledFlagLock)
		{
			// Resets the flag so that a later execute() is not treated as already cancelled.
			m_isCancelledFlag.set(false);
		}
	}

	@Override
	public void clearPushedParamData() throws ErrorException
	{
	  LogUtilities.logFunctionEntrance(m_logger);

	  // Streamed parameter data is not supported, so this always throws.
	  throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_PARAM_UNSUPPORTED_ERR.name());	
	}

	@Override
	public void close()
	{
	  LogUtilities.logFunctionEntrance(m_logger);
	    
      if (!m_results.getResults().isEmpty())
      {
        for (ExecutionResult r : m_results.getResults())
        {
          // Only results that are BQResultSet instances are closed; any other result kind is left
          // as it is.
          if (null != r.getResult() && r.getResult() instanceof BQResultSet)
          {
            ((BQResultSet) r.getResult()).close();
          }
        }
      }
	}
	
	public void execute() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// Sends the query with m_bqParameters and the project, default dataset, large-results
		// flag, dialect and KMS key name from the settings. The returned info is kept so that
		// cancelExecute() can find the job id.
		m_executedQueryInfo = m_client.executeQuery(m_query, m_bqParameters, m_connectionOptions.m_projectId, m_connectionOptions.m_defaultDataSet, m_connectionOptions.m_allowLargeResults, m_connectionOptions.m_queryDialect, m_connectionOptions.m_KMSKeyName, m_isCancelledFlagLock, m_isCancelledFlag);
	}
	
	@Override
	public void finalizePushedParamData() throws ErrorException
	{
	  // Nothing to finalize, because pushParamData always throws before any data is stored.
	  LogUtilities.logFunctionEntrance(m_logger);
	}


	@Override
	public int getNumParams() throws ErrorException
	{
	  LogUtilities.logFunctionEntrance(m_logger);

	  // Counts the entries in the parameter metadata list m_parameters, not the BigQuery
	  // parameters sent with the query.
	  return m_parameters.size();
	}

	@Override
	public ExecutionResults getResults() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);

		// Returns the live ExecutionResults instance that close() later walks.
		return m_results;
	}


	
	/**
	 * Internal implementation of prepare, to be implemented by sub-classes
	 * 
	 * @throws ErrorException
	 */
	public abstract void internalPrepare() throws ErrorException;
	
	
	@Override
	public void pushMappedParamTypes(Map<Integer, TypeMetadata> paramMapping) throws ErrorException
	{
		// The mapping is ignored; parameter types are not adjusted here.
		LogUtilities.logFunctionEntrance(m_logger);
	}

	@Override
	public void pushParamData(int index, ParameterInputValue value) throws BadDefaultParamException, ErrorException
	{
      LogUtilities.logFunctionEntrance(m_logger);
      
	  // Like clearPushedParamData, this always throws the unsupported-parameter error.
	  throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_PARAM_UNSUPPORTED_ERR.name());
	}
}
