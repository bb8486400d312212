package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.dataengine.impl.DSIEmptyResultSet;
import com.ralrerix.impala.dsi.dataengine.impl.DSISimpleRowCountResult;
import com.ralrerix.impala.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionResult;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.impala.dsi.dataengine.utilities.Nullable;
import com.ralrerix.impala.dsi.dataengine.utilities.ParameterInputValue;
import com.ralrerix.impala.dsi.dataengine.utilities.ParameterMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.impala.dsi.exceptions.BadDefaultParamException;
import com.ralrerix.impala.dsi.exceptions.ExecutingException;
import com.ralrerix.impala.dsi.exceptions.OperationCanceledException;
import com.ralrerix.impala.dsi.exceptions.ParsingException;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.HiveExecutionContext;
import com.ralrerix.impala.hivecommon.api.IExecutorUtility;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc.utils.ParseQueryUtils;
import com.ralrerix.impala.jdbc42.internal.apache.commons.codec.binary.Base64;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TOperationHandle;
import com.ralrerix.impala.sqlengine.SQLEngineGenericContext;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlQueryExecutorContext;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineException;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.parser.DefaultLimitChecker;
import com.ralrerix.impala.sqlengine.parser.PTParser;
import com.ralrerix.impala.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.Warning;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a native query against the Hive client in two stages. In the prepare stage it may run a
 * LIMIT 0 variant to get result metadata; execute() then runs the real query. Row-count statements
 * are run and closed at once, and their result is always reported as a row count of -1.
 */
@SuppressWarnings("nls")
public class HiveJDBCNativeQueryExecutor implements IQueryExecutor, IExecutorUtility {
	
	
    /*
     * Pattern used to identify a 'set key' query without an assigned value, which returns a result set
     */
    private static final Pattern SET_DESCR_VALUE = Pattern.compile("(?i)set[^=]*$");
	private ILogger m_logger;
	private ExecutionResults m_results = new ExecutionResults();
	private IHiveClient m_client;
    private HiveJDBCStatement m_statement;
    private String m_nativeQuery;
    private HiveExecutionContext m_context;
    /**
     * Holds the operation run in the prepare stage. execute() either closes it before running the
     * real query or reads metadata from it.
     */
    private HiveExecutionContext m_prepareLimitZeroMetadataQueryContext;
    private HiveJDBCCommonConnection m_connection;
    private HiveJDBCSettings m_settings;
    private boolean m_isRowCountQuery;
	private boolean m_isQueryTypeIdentified;
	private boolean m_isDirectExecuteQuery;
    private boolean m_isPrepareStage; // This is used when executor transitions from prepare to executing stage
	//isParamPrepareStage is used for returning metadata for parameters in prepare stage
	private boolean m_isParamPrepareStage;
	
	private SqlQueryExecutorContext m_sqlqueryContext;
	private ConnSettingRequestMap m_requestMap;
	
	//In execution stage, m_parameterCount indicates the number of actual parameters. 
	//In prepare stage, it indicates the number of question marks, which indicates the number of parameters
	private int m_parameterCount = -2;
	
	//ArrayList to hold paramterMetadata while jdbc prepare statement.
	ArrayList<ParameterMetadata> m_cachedParameterMetadata = new ArrayList<ParameterMetadata>();
	
	//m_paramMetadataList is to cache the return value of getMetadataForParamter. So calling getMetadataForParameter
	//repeatedly would get the same result. Each time getMetadataForParameter is called, if executor is still in PrepareStage, 
	// this list will be erased.
	private ArrayList<ParameterMetadata> m_paramMetadataList;
	
	/**
	 * IPTNode to store parsed SQL query for upsert/insert optimization.
	 */
	private IPTNode m_parseTreeRoot = null;
	/**
	 * When true, convertInsertToUpsert rewrites a leading INSERT into UPSERT in every query sent
	 * through executeHelper or executeHelperParameter.
	 */
	private boolean m_upsertQuery = false;
	private boolean m_queryTranslationFailed = false;

	
	
	/**
	 * These are matched against upper-cased, comment-stripped text in setIsRowCountResult, so they
	 * must stay upper case.
	 */
	final public static String DESCRIBE_CASE = "DESCRIBE";
	final public static String DESC_CASE = "DESC";
	final public static String EXPLAIN_CASE = "EXPLAIN";
	final public static String SELECT_CASE = "SELECT";
	final public static String SHOW_CASE = "SHOW";
	final public static String VALUES_UCASE = "VALUES";
	final public static String SET_CASE = "SET";
	final public static String SET_V_CASE = "SET -V";
	final public static String USE_CASE = "USE";
	final public static String WITH_CASE = "WITH";
	final public static String COMPUTE_CASE = "COMPUTE";
	final public static String FROM_CASE = "FROM";

	//Constructor without a native query
	//m_isQueryTypeIdentified is set to false
	public HiveJDBCNativeQueryExecutor(ILogger logger, IHiveClient client, HiveJDBCStatement statement, HiveJDBCCommonConnection connection, boolean isDirectExecuteQuery, SqlQueryExecutorContext sqlqueryContext ) throws ErrorException {
		
		LogUtilities.logFunctionEntrance(logger, logger, client);
		
		m_logger = logger;
		m_client = client;
		m_statement = statement;
		m_connection = connection;
	    m_settings = connection.getSettings();
		m_nativeQuery = null;
		m_isQueryTypeIdentified = false;
		m_isDirectExecuteQuery = isDirectExecuteQuery;		
		m_sqlqueryContext = sqlqueryContext;
		//this class first executes query in the prepare stage
		m_isParamPrepareStage = true;
	}
	
	//Constructor with a native query
	public HiveJDBCNativeQueryExecutor(ILogger logger, IHiveClient client, HiveJDBCStatement statement, String nativeQuery, HiveJDBCCommonConnection connection, boolean isDirectExecuteQuery, ConnSettingRequestMap requestMap, boolean upsertQuery, boolean queryTranslationFailed) throws ErrorException {
		LogUtilities.logFunctionEntrance(logger, logger, client, nativeQuery);
	    m_logger = logger;
		m_client = client;
		m_statement = statement;
		m_connection =connection;
	    m_settings = connection.getSettings();
		m_nativeQuery = nativeQuery;
		// Stripping happens before parameter counting and classification, so both see the query
		// that will actually be sent.
		if (m_settings.m_stripCatalogName) {
            m_nativeQuery = stripCatalogName(nativeQuery);
        }
		m_isQueryTypeIdentified = true;
				
		m_isDirectExecuteQuery = isDirectExecuteQuery;
		m_isPrepareStage = true;
		m_requestMap = requestMap;
		m_upsertQuery = upsertQuery;
		
		m_parameterCount = CoreUtils.parameterCounter(m_nativeQuery);
		this.m_queryTranslationFailed = queryTranslationFailed;
		//set m_isRowCountQuery
		setIsRowCountResult(m_nativeQuery);
	
		if(0 < m_parameterCount){
			m_isParamPrepareStage = true;
		}
		// A result-set query with no parameters runs here, during prepare. A parameterized one
		// gets an empty placeholder until execute() can fill in the values.
		if(!m_isRowCountQuery){
		    if (0 < m_parameterCount) {
                m_results = new ExecutionResults();
                m_results.addResultSet(new DSIEmptyResultSet());
             }
		    else {
		        this.executeQuery(m_nativeQuery);
		        // Cleared only after the prepare-stage run, so executeQuery can still apply the
		        // LIMIT 0 rewrite during that call.
		        m_isPrepareStage = false;
             }
        }
        else{//executeUpdate case
            // -1 stands for an unknown row count, because the statement is only run later in
            // execute().
            m_results.addRowCountResult(new DSISimpleRowCountResult(-1));
        }
	}
	
	//With Parameter
	public HiveJDBCNativeQueryExecutor(ILogger logger, IHiveClient client, HiveJDBCStatement statement, String nativeQuery, 
			IPTNode parseTreeRoot,
			HiveJDBCCommonConnection connection, boolean isDirectExecuteQuery, ConnSettingRequestMap requestMap, boolean isParamPrepareStage, Boolean upsertQuery) throws ErrorException {
		LogUtilities.logFunctionEntrance(logger, logger, client, nativeQuery);
		m_logger = logger;
		m_client = client;
		m_statement = statement;
		m_connection = connection;
	    m_settings = connection.getSettings();
		m_nativeQuery = nativeQuery;
		m_parseTreeRoot = parseTreeRoot;
		m_isQueryTypeIdentified = true;
		m_isDirectExecuteQuery = isDirectExecuteQuery;
		
		m_isPrepareStage = true;
		m_requestMap = requestMap;
		m_isParamPrepareStage = isParamPrepareStage;		
		m_upsertQuery = upsertQuery;
		m_parameterCount = CoreUtils.parameterCounter(m_nativeQuery);
		
		//set m_isRowCountQuery
		setIsRowCountResult(nativeQuery);
		// This constructor always starts with a row-count placeholder, whatever the query type.
		m_results.addRowCountResult(new DSISimpleRowCountResult(-1));

	}
	
	@Override
    public void cancelExecute(){
        
    }
	
	@Override
	public void clearCancel()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// cancelled flag
		m_statement.clearCancel();
	}
	
	@Override
	public void clearPushedParamData() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
	}
	
	@Override
	public void close() {
		LogUtilities.logFunctionEntrance(m_logger);
	}
	
    @Override
	public void execute(ExecutionContexts contexts, IWarningListener listener)
	    throws BadDefaultParamException, ParsingException, ExecutingException,
	    ErrorException, OperationCanceledException {
        LogUtilities.logFunctionEntrance(m_logger, contexts, listener);
        
        // Insert optimization covers only INSERT statements that arrive with a parse tree when
        // native query mode is off.
        if (m_settings.m_platformVersionUtils.needsInsertOptimization(m_settings.m_serverVersion) && !m_settings.m_useNativeQuery && 
                m_settings.m_optimizedInsert && m_isRowCountQuery && m_nativeQuery.toUpperCase(Locale.ENGLISH).startsWith("INSERT") && (null != m_parseTreeRoot)) {	        
    	    //try Upsert(insert optimization)
    	    //if fails, try original query(nativeQuery)
    	    
    	    HiveJDBCCommonDriver hiveJDBCCommonDriver = (HiveJDBCCommonDriver)DSIDriverSingleton.getInstance();
    	    // The query is regenerated from the parse tree rather than taken from m_nativeQuery.
    	    String upsertQuery = hiveJDBCCommonDriver.getQueryGenerator().generate(m_parseTreeRoot, m_settings, contexts);
    	    upsertQuery = convertInsertToUpsert(upsertQuery);
    	    
    	    
    	    // With parameters, a failure propagates at once. Only the parameterless case may fall
    	    // back to the native query.
    	    if (0 < m_parameterCount ){
    	        executeHelper(upsertQuery);
			}
			else {//with no parameter
				try {
					executeHelper(upsertQuery);
				} catch (ErrorException e) {
	                e.loadMessage(DSIDriverSingleton.getInstance().getMessageSource(), DSIDriverSingleton.getInstance().getLocale());
	                LogUtilities.logWarning(e, m_logger);
	                LogUtilities.logInfo("trying with native query", m_logger);	                
	                // The fallback can be disabled by a setting, in which case the original error
	                // is rethrown.
	                if (!m_settings.m_disableTranslatedToOriginalQueryFallback) {
	                    executeHelper(m_nativeQuery);
	                }
	                else {
	                    throw e;
	                }
				}
				
				
			}
        }
        
		else if (m_isRowCountQuery) {			
			//in case of insert, the query generator builds the actual queries sent to 
	    	//the Hive server from the parse tree; on failure the native query is used.
			String upsertQuery = null;
			
			// In native query mode, INSERT statements first go through the query generator. Any
			// failure, including parse failure, falls back to the native text, and no setting
			// disables that fallback here.
			if (m_settings.m_platformVersionUtils.needsInsertOptimization(m_settings.m_serverVersion) && m_settings.m_useNativeQuery 
					&& m_nativeQuery.toUpperCase(Locale.ENGLISH).startsWith("INSERT")){	
				try {
					
					if(null == m_parseTreeRoot){
						// The parser needs a limit checker, so one is built from the parent
						// connection's limits just for this parse.
						DefaultLimitChecker dummyLimitChecker = new DefaultLimitChecker();
			    		dummyLimitChecker.initLimitCheckValues(m_statement.getParentConnection());
			    		m_parseTreeRoot = PTParser.parse(m_nativeQuery, dummyLimitChecker);
			    		if(null == m_parseTreeRoot){
			    			throw SQLEngineExceptionFactory.invalidParseTreeException();
			    		}		        	
			    	}					      
				    //use queryGenerator to generate real query sent to hive server .        
				    HiveJDBCCommonDriver hiveJDBCCommonDriver = (HiveJDBCCommonDriver)DSIDriverSingleton.getInstance();
				    upsertQuery = hiveJDBCCommonDriver.getQueryGenerator().generate(m_parseTreeRoot, m_settings, contexts);	
					executeHelper(upsertQuery);	
				}catch(Exception ex){
					// SQL engine errors get their message from the SQL engine's message source.
					// Any other exception is wrapped with SQLSTATE HY000 and the generated query,
					// and is only logged, never thrown.
					if(ex instanceof SQLEngineException){
						((ErrorException)ex).loadMessage(SQLEngineGenericContext.getDefaultMsgSource(),
								(m_client.getWarningListener()).getLocale());
						LogUtilities.logWarning(ex, m_logger);
					}
					else{
						ErrorException ee = 
		            			HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_ERR.name(), new String[]{ex.getMessage(), "HY000", upsertQuery});
						ee.initCause(ex);
						LogUtilities.logWarning(ee, m_logger);
					}
					
					//execution fails, try fallback to nativeQuery
					if (0 < m_parameterCount ){
						executeHelperParameter(contexts);
					}
					else {//with no parameter
					    executeHelper(m_nativeQuery);
					}
				
				}
			}	
			else{
				 if (0 < m_parameterCount ){
						executeHelperParameter(contexts);								
					}
				else {
				    executeHelper(m_nativeQuery);
				}
				
			}
		}
				
		else {
			if (0 < m_parameterCount) {
				//generate the query with parameter populated. 
				m_context = ((m_client).executeStatement(getQueryWithParametersPopulated(m_nativeQuery, contexts), this));
				
				// A manual cancel is checked after the call returns. The operation is closed and
				// the flag reset so the context does not report a stale cancel, then the cancel is
				// thrown.
				if (m_context.m_isManualCanceled.get()) {
			        m_client.closeOperation(m_context);
			        m_context.m_isManualCanceled.set(false);
			        throw new OperationCanceledException(101,
			                HiveJDBCMessageKey.HIVE_QUERY_EXE_CANCEL.name()); }
				
				//create result set based on the execution context generated
				HiveJDBCResultSet result = new HiveJDBCResultSet(m_context, m_client, m_statement, m_connection, m_logger, m_isRowCountQuery, 
	                    m_queryTranslationFailed);
				//the filter is opened, which fetched first rowset
				result.openCursor();
				// we should always have one resultset
				m_results.getResults().clear(); 
				//add Results
				m_results.addResultSet(result);
				
			} else {       
			    // If a LIMIT 0 prepare operation exists, it is closed and the full query is run.
			    // If the rewrite failed during prepare, m_context already ran the full query in
			    // executeQuery and is reused without a second run.
			    if(m_settings.m_preparedStmtGetMetadataLimitZero && (!m_isDirectExecuteQuery)){
			        if(null != m_prepareLimitZeroMetadataQueryContext) {
			            m_client.closeOperation(m_prepareLimitZeroMetadataQueryContext);
			            m_context = ((m_client).executeStatement(m_nativeQuery, this));
			        }
			        else if(!m_context.m_isLimitZeroQueryParseFailed) {
			            m_context = ((m_client).executeStatement(m_nativeQuery, this));
			        }
			        if (m_context.m_isManualCanceled.get()) {
	                    m_client.closeOperation(m_context);
	                    m_context.m_isManualCanceled.set(false);
	                    throw new OperationCanceledException(101,
	                            HiveJDBCMessageKey.HIVE_QUERY_EXE_CANCEL.name());
	                }
			        HiveJDBCResultSet result = new HiveJDBCResultSet(m_context, m_client, m_statement, m_connection, m_logger, m_isRowCountQuery, 
		                    m_queryTranslationFailed);
	                //the filter is opened, which fetched first rowset
		            result.openCursor();
		             // we should always have one resultset
                    m_results.getResults().clear(); 
		            m_results.addResultSet(result);
			    }
			    else {
			        // This branch relies on results[0] being the HiveJDBCResultSet that
			        // executeQuery added during construction.
			        HiveJDBCResultSet result = (HiveJDBCResultSet)(((ExecutionResult) m_results.getResults().get(0)).getResult());
		            
			        // Check whether the prepare-stage query was canceled.
                    if(null != m_prepareLimitZeroMetadataQueryContext && m_prepareLimitZeroMetadataQueryContext.m_isManualCanceled.get()) {
                        m_client.closeOperation(m_context);
                        m_context.m_isManualCanceled.set(false);
                        throw new OperationCanceledException(101,
                                HiveJDBCMessageKey.HIVE_QUERY_EXE_CANCEL.name());
                    }
		            
		            // A closed cursor means the earlier result was already consumed, so the query
		            // is run again for this execute.
		            if(!result.hasOpenCursor()) {
		                //call executeQuery with nativeQuery
		                this.executeQuery(m_nativeQuery);
		            }
		        }
			}
		}
	}
	
	@Override
	public void finalizePushedParamData() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);		
	}
	
	@Override
	public ArrayList<ParameterMetadata> getMetadataForParameters()
			throws ErrorException {
		// A parameter count of -2 means no query has been identified yet (first constructor). In
		// that case the list cached by setParameterMetadataForPrepareStatement is returned.
		LogUtilities.logFunctionEntrance(m_logger);
        /* When preparedstatement is created, executemetedata may being called right after the statement is created
        * at that time, executor has not been identified yet, so we cached the metadatalist in the executor
        */
        if(null != m_cachedParameterMetadata && (-2 == m_parameterCount)) {    
            return m_cachedParameterMetadata;
        }
        
        if(m_parameterCount > 0 ){//parameterCounter works only m_isQueryTypeIdentified is true.  
            // The VARCHAR list is built only once. After that, the same list is returned until
            // pushMappedParamTypes rewrites it.
            if(m_isParamPrepareStage){
                m_paramMetadataList = new ArrayList<ParameterMetadata>();
                for(int i = 0; i < m_parameterCount; ++i) {
                    ParameterMetadata parameterMetadataInputVlue = new ParameterMetadata(i, ParameterType.INPUT, Types.VARCHAR);
    
                    m_paramMetadataList.add(parameterMetadataInputVlue);	
                }
                //Since we did the work, we switch off the flag
                m_isParamPrepareStage = false;			
            }
            return m_paramMetadataList;	
		}
		else{
			return new ArrayList<ParameterMetadata>();
		}
	}
	
	@Override
	public int getNumParams() throws ErrorException {
		
		LogUtilities.logFunctionEntrance(m_logger);
		
		// Negative values are sentinels for an unidentified query and are reported as 0.
		if (m_parameterCount >= 0) {
			return m_parameterCount;
		} else {
			return 0;
		}
		
	}
	
	@Override
	public ExecutionResults getResults() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);		
		
		// Execute the native query if no results exist yet.
		if (null == m_results) {         
			m_results = new ExecutionResults();
			executeQuery(m_nativeQuery);
		}
		
		return m_results;
	}
	
	@Override
	public void pushMappedParamTypes(Map<Integer, TypeMetadata> paraTypeMap)	throws ErrorException 
	{
		// This requires m_paramMetadataList to have been built by getMetadataForParameters. The
		// map is read with 0-based keys, while the metadata created here is numbered from 1.
		if(m_parameterCount > 0)
		{
			m_paramMetadataList.clear();

			// With no type map, every parameter becomes VARCHAR.
			if (null == paraTypeMap)
			{
				for(int i = 0; i < m_parameterCount; ++i) {
					ParameterMetadata parameterMetadataInputVlue = new ParameterMetadata(i + 1, ParameterType.INPUT, Types.VARCHAR);

					m_paramMetadataList.add(parameterMetadataInputVlue);	
				}

				return;
			}
			else{
				for(int i = 0; i < m_parameterCount; ++i) {
					ParameterMetadata parameterMetadataInputVlue = null;

					TypeMetadata typeMeta = paraTypeMap.get(i);
					// A parameter missing from the map also defaults to VARCHAR.
					if (null == typeMeta)
					{
						parameterMetadataInputVlue = new ParameterMetadata(i + 1, ParameterType.INPUT, Types.VARCHAR);
					}
					else
					{
						TypeMetadata tm = paraTypeMap.get(i);					
						tm.getType();

						parameterMetadataInputVlue = new ParameterMetadata(i + 1, ParameterType.INPUT, tm, 0, null, false, Nullable.NULLABLE);
					}

					m_paramMetadataList.add(parameterMetadataInputVlue);
				}		
			}
		}
	}
	
	@Override
	public void pushParamData(int parameterNum, ParameterInputValue param) throws BadDefaultParamException, ErrorException{
		
		LogUtilities.logFunctionEntrance(m_logger, parameterNum, param);
	
	}

	public void executeQuery(final String nativeQuery) throws ErrorException{
	    LogUtilities.logFunctionEntrance(m_logger, nativeQuery);
	    
	    String newQuery = nativeQuery;
	    // The LIMIT 0 rewrite applies only while preparing a prepared statement, not to direct
	    // execution.
	    if(m_settings.m_preparedStmtGetMetadataLimitZero && (!m_isDirectExecuteQuery) && (m_isPrepareStage)) {
	        newQuery = HiveJDBCLimitZeroPreparedStatementMetadataUtils.nativeLimitZeroQueryBuilder(newQuery, m_client);
	    }
	    
	    try{
	    	
	    	// The statement is reclassified on the text actually sent, so m_isRowCountQuery
	    	// matches the rewritten query.
	    	setIsRowCountResult(newQuery);	
	    	
	    	if (m_isRowCountQuery){
	    		executeHelper(newQuery);
	    	}
	    	else{
	    		if (m_settings.m_hiveAsyncQueryTest) {
    	    	    m_statement.setAsyncExecution(true);
    	    	}
	    	    m_context = ((m_client).executeStatement(newQuery, this));
	    	    // The context is remembered so execute() can later close it or build the result
	    	    // from it.
	    	    if(m_settings.m_preparedStmtGetMetadataLimitZero) {
	    	        m_prepareLimitZeroMetadataQueryContext = m_context;
	    	    }
	    	}
	    	
	    } catch (OperationCanceledException oe) {
	        throw oe;
        }
	    catch (ErrorException e) {
	      // A warning is always posted. Outside LIMIT 0 preparation the error is rethrown.
	      // Otherwise the unmodified query is run, and the flag tells execute() to reuse that run.
	      CoreUtils.postWarning(e, m_client.getWarningListener(), WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name());
	      
	      if (!(m_settings.m_preparedStmtGetMetadataLimitZero && (!m_isDirectExecuteQuery) && (m_isPrepareStage))) {
	          throw e;
	      }
	      else {
	          m_context = (m_client).executeStatement(nativeQuery, this);
	          // In case of parse failure call, the result metadata returned by this preparedstatement is used when it gets executed.
	          m_context.m_isLimitZeroQueryParseFailed = true;            
	      }
	    }
	    
	    // This is the same manual-cancel handling as in execute(): close, reset, then throw.
	    if (m_context.m_isManualCanceled.get()) {
	        m_client.closeOperation(m_context);
	        m_context.m_isManualCanceled.set(false);
            throw new OperationCanceledException(101,
                    HiveJDBCMessageKey.HIVE_QUERY_EXE_CANCEL.name()); 
        }
	   
	    // Only the first constructor leaves the type unidentified. It is decided once, here, from
	    // the first query executed.
	    if (!m_isQueryTypeIdentified) {
	    	// we assume queries in the native part are of same type
	    	setIsRowCountResult(newQuery);
	    	m_isQueryTypeIdentified = true;
	    }
	    if (!m_isRowCountQuery) {
	    	// we should always have one resultset
	    	m_results.getResults().clear(); 
	    	HiveJDBCResultSet result = null;
	    	// When the LIMIT 0 query ran successfully, the result set is built from the
	    	// prepare-stage context.
	    	if (m_settings.m_preparedStmtGetMetadataLimitZero && !m_context.m_isLimitZeroQueryParseFailed) {
	    	    result = new HiveJDBCResultSet(m_prepareLimitZeroMetadataQueryContext, m_client, m_statement, m_connection, m_logger, m_isRowCountQuery, 
	                    m_queryTranslationFailed);
            }
	    	else {
	    	    result = new HiveJDBCResultSet(m_context, m_client, m_statement, m_connection, m_logger, m_isRowCountQuery, 
	                    m_queryTranslationFailed);
	    	}
    		result.openCursor();
    		//add Results
    		m_results.addResultSet(result);
	    }
	    else {
	    	m_results.getResults().clear();
	    	m_results.addRowCountResult(new DSISimpleRowCountResult(-1));
	    }
		
	}
	
	public void setParameterMetadataForPrepareStatement(ArrayList<ParameterMetadata> paramMeta) {
        m_cachedParameterMetadata=paramMeta;
	}
	
	/**
	 * Get m_context.
	 * 
	 * @return the exeContext
	 */
	@Override
	public HiveExecutionContext getExeContext() {
		if (null != m_context){
			if(null != m_context.m_executeResponse)
				return m_context;
			else
				return null;
		}
		else
			return null;
	}


        /**
         * @return the m_statement
         */
        @Override
        public HiveJDBCStatement getStatement() {
            return m_statement;
        }
	
	@Override
	/** Set the m_context.
	 * 
	 * @param context the context to set
	 */
	public void setExeContext(HiveExecutionContext context) {
		m_context = context;
	}
	
	@Override
    public int getQueryTimeout() throws Exception {
		
		int timeout = 0;
		try{
			// The property value is scaled by 1000, so 30 becomes 30000.
			timeout = m_statement.getProperty(3).getInt() * 1000;
		}catch(Exception e){
			throw e;
		}		

        return timeout;
    }
	
	public String getYarnATSGuid() {
		if(null != m_context)
		{
			TOperationHandle hOperation = m_context.m_executeResponse.getOperationHandle();
			// Get the Guid
			String guid = new String(Base64.encodeBase64(hOperation.getOperationId().getGuid())).replace("=", "").replace("+", "-").replace("/", "_");
			return guid;
		}
		return null;
	}
	
	/**
	 * This method is a helper method that executes a statement and closes its operation.
	 * A USE statement also updates the current schema of the client.
	 * @throws ErrorException 
	 */
	private void executeHelper(String nativeQuery) throws ErrorException{
		
		// Every statement through here is closed right after it runs, so no result set can be read
		// from it. It is meant for row-count statements.
		nativeQuery = convertInsertToUpsert(nativeQuery);
		
		if(!isUseStatement(nativeQuery)){
			m_context = ((m_client).executeStatement(nativeQuery, this));
		}
		else{
			String CurrentDB = HiveJDBCQueryAnalyserUtils.analyzeUseStatement(nativeQuery);
			// Holding the client lock across the USE and the schema update keeps other users of
			// the same client from running in between. The schema changes only if a database name
			// was parsed.
			synchronized(m_client){
				m_context = ((m_client).executeStatement(nativeQuery, this));
				if (null != CurrentDB){
					(m_client).setCurrentSchema(CurrentDB);
				}
			}			
		}
		
		m_client.closeOperation(m_context);
	
	}
	
	/**
	 * Execute parameterized query
	 * @throws ErrorException 
	 */
	private void executeHelperParameter(ExecutionContexts contexts) throws ErrorException{
		// Like the INSERT and UPSERT checks below, this prefix check ignores case. An
		// UPDATE expands to one query per parameter set, and each is run in turn.
		if(m_nativeQuery.toUpperCase(Locale.ENGLISH).startsWith("UPDATE")){
			List<String> updateQueryList = getUpdateQueriesWithParametersPopulated(m_nativeQuery, contexts);

			//execute each of the generated update queries
			for (String query : updateQueryList){
				executeHelper(query);
			}
		}else if (m_nativeQuery.toUpperCase(Locale.ENGLISH).startsWith("INSERT") || m_nativeQuery.toUpperCase(Locale.ENGLISH).startsWith("UPSERT")){
			executeHelper(getInsertQueryWithParametersPopulated(m_nativeQuery, contexts));	
		} 
		else{
			executeHelper(getQueryWithParametersPopulated(m_nativeQuery, contexts));
		}
	}
	
	/**
	 * This function is to substitute parameters with actual values in an insert query.
	 * @param contexts - Values to substitute for parameters in the query
	 * @return the insert query with parameter values filled in
	 * @throws ErrorException
	 * 
	 */
	private String getInsertQueryWithParametersPopulated(String m_nativeQuery, ExecutionContexts contexts) throws ErrorException{
	    	  return CoreUtils.buildInsertQueryWithParameters(m_nativeQuery, contexts.contextIterator());
	}
	
	
    
    /**
     * Gets update native query with parameters populated by executionContexts.
     * @param m_nativeQuery
     * @param contexts
     * @return
     * @throws ErrorException
     */
    
	private List<String> getUpdateQueriesWithParametersPopulated(String m_nativeQuery, ExecutionContexts contexts) throws ErrorException{
		return CoreUtils.buildUpdateQueryWithParameters(m_nativeQuery, contexts.contextIterator());
	}
    
	/**
	 * Build a query with parameters in contexts filled in.
	 */
	private static String getQueryWithParametersPopulated(String query, ExecutionContexts contexts) throws ErrorException {
		// Only one parameter set is substituted. Any set left in the iterator means a batch, which
		// this path rejects with an error.
		Iterator i = contexts.contextIterator();

		String nativeQuery = CoreUtils.buildQueryWithParameters(query, i);

		// if there is still value in the iterator for us to fill in paramters, then this is a batch execution edge case
		if( i.hasNext() ) {
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_BATCH_ERR.name());
		}

		return nativeQuery;
	}
	
	
	private static boolean isUseStatement(String nativeQuery){
		// This compares the first three characters after trimming, ignoring case. Text shorter
		// than three characters is never treated as USE.
		if(nativeQuery.trim().length() >= USE_CASE.length())
		{
			String toCompareUse = nativeQuery.trim().substring(0, USE_CASE.length());
			if (toCompareUse.equalsIgnoreCase(USE_CASE)){
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
    }
	
	private String stripCatalogName(String nativeQuery) {
	    // SET statements are returned unchanged.
	    if(nativeQuery.toUpperCase().startsWith(SET_CASE)) {
	        return nativeQuery;
	    }
	    String query = nativeQuery;
	    String strippedQuery = new String(query);    
        try {
            // The catalog name is inserted into the regex as is. A pattern or matching error is
            // caught below, and the query is returned unchanged with a warning. With catalog HIVE,
            // "from `HIVE`.t" becomes "from t". A catalog name at the very start of the query,
            // with no preceding whitespace or '(', is left in place.
            Pattern p = Pattern.compile("[\\s][`\"\\[]?" + m_settings.m_platformCatalog + "[`\"\\]]?[\\.]", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(strippedQuery);
            strippedQuery = m.replaceAll(" ");
            
            //Strip the catalog name which follows '('
            p = Pattern.compile("\\([`\"\\[]?" + m_settings.m_platformCatalog + "[`\"\\]]?[\\.]", Pattern.CASE_INSENSITIVE);
            m = p.matcher(strippedQuery);
            strippedQuery = m.replaceAll("(");
        } catch (Exception e) {
            m_connection.getWarningListener()
                    .postWarning(new Warning(WarningCode.GENERAL_WARNING, 101,
                            "Can't strip catalog name in native query."));
            return query;
        }
        
        return strippedQuery;  
	}
	
	
    /*
	 * Decides whether the query returns a row count or a result set.
	 * @param nativeQuery
	 */
    private void setIsRowCountResult(String nativeQuery) {
        LogUtilities.logFunctionEntrance(m_logger, nativeQuery);
        /* 
         * Queries that return data (SELECT, SHOW, DESCRIBE, EXPLAIN, VALUES, SET without value, ...)
         * are result set queries; all others return a row count.
        */ 
        m_isRowCountQuery = true;
        int offset = 0;
        // Comments are removed first, so a leading comment does not hide the statement keyword.
        String tempQuery = ParseQueryUtils.parseCommentsOnSingleQuery(nativeQuery.trim()).toUpperCase();
        
        // A CTE is either a result set outright, per the setting, or has its WITH clause removed
        // so the main statement decides the type.
        if(tempQuery.toUpperCase().startsWith(WITH_CASE)) {
            if(m_settings.m_cteQueryResultSet){
                //CTE query returns result set
                m_isRowCountQuery = false;
                return ;
            }
            else{
                tempQuery = HiveJDBCQueryAnalyserUtils.removeWithExpression(tempQuery);
            }
            
        }
        
        // The offset skips leading '(' and whitespace, so "((SELECT" still matches. Only the
        // SELECT and SHOW checks use it.
        for(int i = 0; i < tempQuery.length(); i++) {
            char c = tempQuery.charAt(i);
            if(c == '(' || Character.isWhitespace(c) ) {
                offset++;
            }
            else {
                break;
            }
        }
        // This matcher runs on the original text, not tempQuery. matches() needs the whole string
        // to fit, so "set x" with no '=' counts as a result-set query.
        Matcher m = SET_DESCR_VALUE.matcher(nativeQuery);
        // Empty text counts as a result-set query. Because these are prefix checks, DESC also
        // covers DESCRIBE.
        if(tempQuery.isEmpty() || tempQuery.startsWith(SELECT_CASE,offset)|| tempQuery.startsWith(DESCRIBE_CASE)
                || tempQuery.startsWith(EXPLAIN_CASE) || tempQuery.startsWith(SHOW_CASE, offset) || tempQuery.startsWith(VALUES_UCASE)
                || tempQuery.equals(SET_CASE) || tempQuery.equals(SET_V_CASE) 
                || (m_settings.m_setKeyValueQueryResultSet && tempQuery.startsWith(SET_CASE))
                || tempQuery.startsWith(DESC_CASE) || tempQuery.startsWith(COMPUTE_CASE) || tempQuery.startsWith(FROM_CASE) || m.matches()) {
            
            m_isRowCountQuery = false;
        }
    }
	
	/**
	 * for insert optimization
	 * Replace INSERT with UPSERT.
	 * @param sql
	 * 				INPUT sql     
	 * @return
	 * 				converted upsert query
	 */
	private String convertInsertToUpsert(String sql){
		// Only a leading INSERT is replaced, ignoring case, so an "insert" inside a value stays.
		if (m_upsertQuery)
			return sql.replaceFirst("(?i)^\\s*INSERT","UPSERT");
		else
			return sql;
	}
}
