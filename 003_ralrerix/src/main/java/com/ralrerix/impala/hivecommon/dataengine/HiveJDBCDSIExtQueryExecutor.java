package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.impala.dsi.dataengine.utilities.ParameterMetadata;
import com.ralrerix.impala.dsi.exceptions.BadDefaultParamException;
import com.ralrerix.impala.dsi.exceptions.ExecutingException;
import com.ralrerix.impala.dsi.exceptions.OperationCanceledException;
import com.ralrerix.impala.dsi.exceptions.ParsingException;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.hivecommon.querytranslation.IQueryTranslator;
import com.ralrerix.impala.jdbc.utils.ParseQueryUtils;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEStatements;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlDataEngineContext;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlQueryExecutor;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;

/**
 * Hive QueryExecutor implementation. Given a physical SQL string, this class
 * handles the Prepare, execution, and collection of result sets.
 */
public class HiveJDBCDSIExtQueryExecutor extends SqlQueryExecutor
{
	/*
	 * The prefix string used as the metadata column name of a result column
	 * generated from a SQL expression.
	 */
	private static final String EXPR_COL_NAME = "EXPR_";

	/*
	 * A member for caching the parameter metadata obtained from the Prepare
	 * operation, so that it can be passed to the native query executor later.
	 */
	ArrayList<ParameterMetadata> m_cachedParameterMetadata = new ArrayList<ParameterMetadata>();

	/**
	 * The database client object that sends request to the Hive Server and
	 * returns response
	 */
	private IHiveClient m_client;

	/** Connection settings */
	protected HiveJDBCSettings m_settings;

	/** SDK API connection object for pulling setting information */
	protected HiveJDBCCommonConnection m_connection;

	/**
	 * Statement handle from Hive statements APIs
	 */
	private HiveJDBCStatement m_statement;

	/**
	 * Query execution state and other execution specific information
	 */
	private HiveJDBCNativeQueryExecutor m_nativeQueryExecutor = null;

	/**
	 * Whether this is a direct execute instead of prepare/execute
	 */
	private boolean m_isDirectExecuteQuery;

	/**
	 * Connection setting request map.
	 */
	private ConnSettingRequestMap m_requestMap;

	/**
	 * Construct a new queryExecutor object.
	 */
	public HiveJDBCDSIExtQueryExecutor(AEStatements nativeStmts, SqlDataEngineContext context, ILogger log,
			HiveJDBCSettings settings, IHiveClient client, HiveJDBCStatement statement, HiveJDBCCommonConnection connectionHandle,
			boolean isDirectExecuteQuery, ConnSettingRequestMap requestMap) throws ErrorException
	{
		// m_aeStatements is set again after super() to the same statements.
		super(nativeStmts, context, log);
		LogUtilities.logFunctionEntrance(log, nativeStmts, context, log, settings, client, "...");
		this.m_aeStatements = nativeStmts;
		this.m_client = client;
		this.m_statement = statement;
		this.m_connection = connectionHandle;
		this.m_settings = settings;
		this.m_isDirectExecuteQuery = isDirectExecuteQuery;
		this.m_requestMap = requestMap;
	}

	@Override
	public void clearCancel()
	{
		LogUtilities.logFunctionEntrance(m_log);
		// The statement's cancel state is cleared before the base executor's.
		m_statement.clearCancel();
		super.clearCancel();
	}

	/**
	 * Close an executor and perform any required cleanup function. This
	 * includes any statement execution context objects. Should be called by the
	 * statement object when it gets closed
	 */
	@Override
	public void close()
	{
		LogUtilities.logFunctionEntrance(m_log);
		if (null != m_nativeQueryExecutor)
		{
			m_nativeQueryExecutor.close();
		}
	}

	/**
	 * Execute method of DSI. Handles two execution modes: direct and prepared
	 * 
	 * @param contexts
	 *            Execution contexts
	 * @param warningListener
	 *            Warning listener for logging warnings back to the DataEngine
	 * @throws ErrorException
	 *             Errors exceptions
	 */
	@Override
	public void execute(ExecutionContexts contexts, IWarningListener warningListener)
			throws BadDefaultParamException, ParsingException, ExecutingException,
			OperationCanceledException, ErrorException
	{
		LogUtilities.logFunctionEntrance(m_log, contexts, warningListener);
		try
		{
			// The native executor is created on the first execute and reused afterwards. A failed
			// query or a cancel clears it, so the next execute builds a new one.
			if (null == m_nativeQueryExecutor)
			{
				m_nativeQueryExecutor = new HiveJDBCNativeQueryExecutor(m_log, m_client, m_statement, m_connection,
						m_isDirectExecuteQuery, this.getContext());
			}

			// Give each derived type of queryExecutor an opportunity to change
			// the query (table name decorations etc.) before passing to the
			// HiveJDBCNativeQueryExecutor.
			IQueryTranslator translator = ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getQueryTranslator();
			ArrayList<ColumnMetadata> sencolumnsMetadata = new ArrayList<ColumnMetadata>();
			String queryForExecution = translateQuery(contexts, translator, sencolumnsMetadata);
			// The translated text may hold several statements. They run in order on the same
			// native executor, and the first failure stops the rest.
			String[] stringTokens = ParseQueryUtils.splitQueries(queryForExecution);
			for (String query : stringTokens)
			{
				try
				{
					m_nativeQueryExecutor.executeQuery(query);
				}
				catch (ErrorException exc)
				{
					// The field is cleared before closing so that a later close() does not close
					// this executor again.
					HiveJDBCNativeQueryExecutor failedExecutor = m_nativeQueryExecutor;
					m_nativeQueryExecutor = null;
					failedExecutor.close();
					throw exc;
				}
			}

			/*
			 * After the execution of the query, check if the query was a select
			 * statement.
			 * 
			 * In case of select statement we can consolidate sen columns and
			 * the resultset columns information and it will be passed to the
			 * datawriter which will consolidate information from the resultset
			 * metadata and the sen column metadata to generate columns.
			 * 
			 * Only applicable to the select statements. For other non select
			 * statements sencolumnsmetadata will always be empty.
			 * 
			 */
			if (null == m_nativeQueryExecutor.getExeContext()
					|| m_nativeQueryExecutor.getExeContext().m_isExecutionComplete)
			{
				// Execution has completed (or has no context), so the first result's columns are
				// renamed now. This happens only when that result is a HiveJDBCResultSet.
				// Otherwise the metadata is kept on the context to be merged when the result set
				// metadata arrives.
				if (sencolumnsMetadata.size() > 0)
				{
					ExecutionResults results = m_nativeQueryExecutor.getResults();
					// Use the sen columns to name the result set columns
					if (results.getResults().get(0).getResult() instanceof HiveJDBCResultSet)
					{
						((HiveJDBCResultSet) (results.getResults().get(0).getResult()))
								.consolidateResultColumnNames(sencolumnsMetadata);
					}
				}
			}
			else
			{
				// Transfer sen column metadata to the query execution context
				// for the ultimate consolidation with incoming resultset
				// metadata
				m_nativeQueryExecutor.getExeContext().m_sencolumns = sencolumnsMetadata;
			}
		}
		catch (OperationCanceledException canceled)
		{
			// A cancel also discards the executor, so the next execute starts with a fresh one.
			if (null != m_nativeQueryExecutor)
			{
				m_nativeQueryExecutor.close();
				m_nativeQueryExecutor = null;
			}
			throw canceled;
		}
		finally
		{
			// Pushed parameter data is cleared on every exit, including errors.
			super.clearPushedParamData();
		}

	}

	/**
	 * Gets metadata information for the query parameters.
	 * 
	 * @throws ErrorException
	 *             Errors exceptions
	 */
	@Override
	public ArrayList<ParameterMetadata> getMetadataForParameters() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_log);
		if (null != m_nativeQueryExecutor)
		{
			// Metadata cached by a call made before execute is handed to the native executor.
			m_nativeQueryExecutor.setParameterMetadataForPrepareStatement(m_cachedParameterMetadata);
			return m_nativeQueryExecutor.getMetadataForParameters();
		}
		else
		{
			// No execute has happened yet, so the base metadata is cached for the native executor
			// created later.
			m_cachedParameterMetadata = super.getMetadataForParameters();
			return m_cachedParameterMetadata;
		}
	}

	/**
	 * Return the results from a query execution.
	 * 
	 * @throws ErrorException
	 *             Errors exceptions
	 */
	@Override
	public ExecutionResults getResults() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_log);
		if (null != m_nativeQueryExecutor)
		{
			return m_nativeQueryExecutor.getResults();
		}
		else
		{
			// Before any execute, the base results are adjusted here: names are lowercased when
			// alias case is not preserved, and complex columns are dropped when results cannot
			// hold them.
			ExecutionResults results = super.getResults();

			// If the platform does not preserve alias case, lower case all the
			// returned column names so that a downstream nested query like
			// 'Select t1.A' will still work when the underlying sql is
			// 'Select a from b'.
			if (!m_settings.m_platformVersionUtils.preservesAliasCase(m_settings))
			{
				CoreUtils.modifyColumnNameToLowerCase(results);
			}

			// If the server supports nested data types but complex types are
			// not supported in results, remove the complex columns
			if (m_settings.m_platformVersionUtils.supportsNestedDataTypes(m_settings.m_serverVersion)
					&& !m_settings.m_platformVersionUtils.supportsComplexTypesInResults())
			{
				CoreUtils.removeComplexColumns(results);
			}

			return results;
		}
	}

	/**
	 * Get the yarnATSGuid, if there is one, from the queryExecutor.
	 */
	public String getYarnATSGuid()
	{
		// Stays null when execute has not created a native executor.
		String yarnATSGuid = null;
		if (null != m_nativeQueryExecutor)
		{
			yarnATSGuid = m_nativeQueryExecutor.getYarnATSGuid();
		}
		return yarnATSGuid;
	}

	/**
	 * Translates the statements into the query string to execute. May be
	 * overridden in derived classes to perform additional translation.
	 * 
	 * @param executionContexts
	 */
	protected String translateQuery(ExecutionContexts executionContexts, IQueryTranslator queryTranslator,
			ArrayList<ColumnMetadata> sencolumnsMetadata) throws ErrorException
	{
		return queryTranslator.translate(m_aeStatements, executionContexts, this,
				m_connection.getSettings().m_platformVersionUtils,
				m_connection.getSettings().m_serverVersion, m_settings, sencolumnsMetadata);
	}
}
