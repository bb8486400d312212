package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.core.utilities.Variant;
import com.ralrerix.impala.dsi.core.utilities.Variants;
import com.ralrerix.impala.dsi.dataengine.filters.DSIMetadataFilterFactory;
import com.ralrerix.impala.dsi.dataengine.filters.IFilter;
import com.ralrerix.impala.dsi.dataengine.impl.DSIEmptyMetadataSource;
import com.ralrerix.impala.dsi.dataengine.impl.DSITableTypeOnlyMetadataSource;
import com.ralrerix.impala.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.impala.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.impala.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceID;
import com.ralrerix.impala.dsi.dataengine.utilities.OrderType;
import com.ralrerix.impala.dsi.exceptions.ParsingException;
import com.ralrerix.impala.dsi.utilities.DSIMessageKey;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCCatalogOnlyMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCCatalogSchemaOnlyMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCColumnsMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCSchemaOnlyMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCTablesMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCTypeInfoMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.MetadataUtils;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.hivecommon.querytranslation.hql.SimpleQueryAnalyzer;
import com.ralrerix.impala.jdbc.utils.ParseQueryUtils;
import com.ralrerix.impala.sqlengine.SQLEngineGenericContext;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEDelete;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEInsert;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AERowCountStatement;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEStatements;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEUpdate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.IAEStatement;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.CustomScalarFunction;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.ICoercionHandler;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.OpenTableType;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlQueryExecutor;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineException;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.parser.DefaultLimitChecker;
import com.ralrerix.impala.sqlengine.parser.PTParser;
import com.ralrerix.impala.sqlengine.parser.parsetree.AbstractPTNonterminalNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTDynamicParameterNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.impala.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.Warning;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Data engine for a Hive connection. For each query it chooses between translation through the SQL
 * engine and native execution. It adjusts the case of metadata restrictions and maps each metadata
 * request to a source backed by the Hive client.
 */
public class HiveJDBCDataEngine extends SqlDataEngine
{
    private HiveJDBCSettings m_settings;
    private IHiveClient m_hiveClient;
    private HiveJDBCCommonConnection m_connection;
    private String m_originalQuery;
    private boolean m_isDirectExecuteQuery;
    private HiveJDBCStatement m_statement;
    private ConnSettingRequestMap m_requestMap;
    private String m_cachedCurrentSchema;
    private ArrayList<String> m_restrictionPatterns = null;
    private ArrayList<IFilter> m_filters = null;
    private boolean m_queryTranslationFailed = false;

    public HiveJDBCDataEngine(HiveJDBCStatement dsiStatement, ConnSettingRequestMap requestMap) throws ErrorException 
    {
        super(dsiStatement);

        setProperty(3, Variants.makeWString("N"));

        m_requestMap = requestMap;

        LogUtilities.logFunctionEntrance(getLog(), dsiStatement);
        m_connection = (HiveJDBCCommonConnection)dsiStatement.getParentConnection();
        m_settings = m_connection.getSettings();

        m_hiveClient = m_connection.getHiveClient();
        m_isDirectExecuteQuery = false;
        m_statement = dsiStatement;
        try {
            // Both DBMS properties are set only when the client reports a non-null product name
            // and a non-null version. If either is null, neither is set.
            initDatabaseMetadataInfo();
        }catch (Exception e) {
            // The exception is created but not thrown, so construction continues.
           HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DEFAULT_PROP_SETTING_ERR.name(),
                e.getMessage()).initCause(e);
        }

    }

    // Override the CreateCoercionHandler to alter the coercion mapping behavior
    @Override
    public ICoercionHandler createCoercionHandler() 
    {
        return new HiveJDBCCoercionHandler(m_settings.m_useCustomCoercionMap, getLog());    
    }

    /**
    * Creates a result set used when getting metadata from the server or opening a table.
    * 
    * The catalog, schema, table and column restrictions are case-adjusted before
    * being passed on.
    * 
    * @param sourceId The source of the metadata. If this result set is generated from opening a table, this id can be Empty.
    * @param restrictions The restrictions made on the metadata source. If this result set is generated from opening a table, this array can be NULL. 
    * @return The new ResultSet instance
    * @throws ErrorException
    */
    @Override
    public IResultSet makeNewMetadataResult(MetadataSourceID sourceId, ArrayList<String> restrictions, String catalog, String schema, boolean convertID, OrderType order) throws ErrorException
    {
        // The restriction list is changed in place, so the caller's list sees the new case. Null
        // entries are left as they are. For example, catalog "HIVE" becomes "Hive" and schema
        // "Default" becomes "default". With SwitchRestrict the two rules swap.
        if (hasCatalogAndSchemaRestrictions(sourceId))
            convertToCaseInsensitiveCatalogAndSchemaRestrictions(
                MetadataUtils.CATALOG_PATTERN_IDX,
                MetadataUtils.SCHEMA_PATTERN_IDX,
                restrictions);
        
        // Index 2 is the third restriction. Only the source IDs listed in the helper are
        // lowercased.
        if (isConvertThirdRestrictionToLowerCase(sourceId))
            convertRestrictionToLowerCase(2, restrictions);
        
        if (isConvertFourthRestrictionToLowerCase(sourceId))
            convertRestrictionToLowerCase(3, restrictions);
        
        // makeNewMetadataSource reads this field for its filters and for the TABLES and COLUMNS
        // sources. Because the same list object is kept, those readers see the adjusted case.
        m_restrictionPatterns = restrictions;

        return super.makeNewMetadataResult(sourceId, restrictions, catalog, schema, convertID, order);
    }

    @Override
    public StoredProcedure openProcedure(String catalog, String schema, String function) throws ErrorException 
    {
        LogUtilities.logFunctionEntrance(getLog(), catalog, schema, function);
        // Procedures are never opened by this engine. The caller always gets null.
        return null;
    }


    // Creates the custom scalar function through the connection's scalar function helper, if there is one.
    @Override
    public CustomScalarFunction openScalarFunction(String function, int paramCount) throws ErrorException 
    {    
        LogUtilities.logFunctionEntrance(getLog(), function, paramCount);

        // Loading a reference of the scalar function helper to use when creating functions.
        final IHiveCustomScalarFnFactory helper = m_connection.getScalarFnHelper();
        
        if (null != helper)
        {
            return helper.createScalarFunction(function, paramCount);
        }
        
        // Null is returned when the connection has no scalar function helper.
        return null;
    }

    @Override
    public DSIExtJResultSet openTable(String catalog, String schema, String table, OpenTableType options) throws ErrorException 
    {  
        LogUtilities.logFunctionEntrance(getLog(), catalog, schema, table, options);

        // A null or empty schema falls back to the schema cached by the last
        // translateThroughEngine call. Before any query has been translated, that cache is still
        // null.
        if ( schema == null || schema.equals("")){
            schema = m_cachedCurrentSchema;
        }
        return m_hiveClient.getTable(catalog, schema, table);

    }

    /**
    * Prepare a single query for execution.
    * 
    * The query is either translated through the engine, executed natively,
    * or, for constant INSERT statements, executed natively with an optimized insert.
    * 
    * @param query
    *            The query used to generate a query result
    * @return The new QueryExecutor instance
    * @throws ParsingException
    * @throws ErrorException
    */
    @Override
    public IQueryExecutor prepare(String query) throws ParsingException, ErrorException
    {    
        LogUtilities.logFunctionEntrance(getLog(), query);
        // Trimming comes first so that the startsWith checks below are not thrown off by leading
        // whitespace.
        query = query.trim();

        // strip the ending semicolons from the query
        LogUtilities.logInfo("Removing semicolons from query: " + query, getLog());
        query = ParseQueryUtils.stripSemiColons(query);
        Boolean upsertStmt = false;

        // If we receive an UPSERT statement, we will switch it to an insert statement to preserve the engine translation and
        // add a transform for updating insert statements later
        if(query.toUpperCase().startsWith("UPSERT"))
        {
            // Substitute INSERT for UPSERT and add flag to inform native update query executor 
            upsertStmt = true;
            // The query starts with UPSERT in some case, so the first case-insensitive match is
            // the leading keyword. For example, "upsert into t values (1)" becomes "INSERT into t
            // values (1)".
            query = query.replaceFirst("(?i)UPSERT","INSERT");
        }

        // A query that is empty after trimming and stripping semicolons always goes native. The
        // native executor here gets the INSERT form together with upsertStmt, and whatever
        // m_queryTranslationFailed holds from earlier prepare calls on this engine.
        if (m_settings.m_useNativeQuery || query.isEmpty()) 
        {
            return new HiveJDBCNativeQueryExecutor(getLog(), m_hiveClient, m_statement, query, m_connection, m_isDirectExecuteQuery, m_requestMap, upsertStmt, m_queryTranslationFailed);
        } 
        else
        {
            // We need to check for INSERT statements that might need to be
            // re-written.
            try{
                // If the server version does not need the optimization or its disabled, just run the default behavior 
                if (!m_settings.m_platformVersionUtils.needsInsertOptimization(m_settings.m_serverVersion) || !m_settings.m_optimizedInsert){
                    
                    // If provided statement was upsert before it will have been replaced with insert, change it back
                    if(upsertStmt)
                    {
                        // This puts the leading keyword back. The first INSERT in the text is the
                        // one substituted above.
                        query = query.replaceFirst("(?i)INSERT","UPSERT");
                    }
                    
                    return translateThroughEngine(query);
                }

                // This flag becomes true only for queries starting with INSERT. Any other query
                // falls through to translateThroughEngine further down.
                boolean m_constantInsertQuery = false;
                boolean isDynamicQuery = false;
                IPTNode parseTree = null;

                // The query may be parsed again in the query generator.
                if (query.toUpperCase().startsWith("INSERT"))
                {
                    // The insert is first assumed to be constant. Any SELECT_STATEMENT found
                    // during the walk clears the flag, for example INSERT ... SELECT.
                    m_constantInsertQuery = true;
                    DefaultLimitChecker checker = new DefaultLimitChecker();
                    checker.initLimitCheckValues(getParentStatement().getParentConnection());
                    parseTree = PTParser.parse(query, checker);

                    if (null == parseTree)
                    {
                        throw SQLEngineExceptionFactory.invalidParseTreeException();
                    }
                    
                    // The walk is breadth-first and never stops early. A SELECT at any depth
                    // clears the flag, and a dynamic parameter at any depth sets isDynamicQuery.
                    LinkedList<IPTNode> queue = new LinkedList<IPTNode>();
                    queue.add(parseTree);
                    
                    // Do a level order traversal of the nodes. If we hit a select statement, then we will not use native insert.
                    
                    while (!queue.isEmpty()) {
                        
                        IPTNode currentNode = queue.remove();

                        if (!currentNode.isTerminalNode())
                        {
                            // A SELECT_STATEMENT node means the insert is not a constant insert
                            if(currentNode instanceof PTNonterminalNode
                                    && ((PTNonterminalNode) currentNode).getNonterminalType() == PTNonterminalType.SELECT_STATEMENT)
                            {
                                m_constantInsertQuery = false;
                            }
                            
                            Iterator<IPTNode> itr = ((AbstractPTNonterminalNode)currentNode).getChildItr();
                        
                            while (itr.hasNext()) {
                                IPTNode child = itr.next();
                                
                                // A null child aborts the walk with the same exception as a null
                                // parse tree.
                                if (null == child)
                                {
                                    throw SQLEngineExceptionFactory.invalidParseTreeException();
                                }
                                queue.add(child);
                            }
                        }
                        else // this is terminal node, need to verify if it contains ?. If it does contain ?, set isDynamicQuery to true.
                        {
                            // Only a PTDynamicParameterNode marks the query as dynamic. The flag
                            // is passed only to the constant-insert executor.
                            if (currentNode instanceof PTDynamicParameterNode)
                                isDynamicQuery = true;
                        }
                    }
                }
                
                // This is reached for non-INSERT queries and for inserts that contain a SELECT.
                if (m_constantInsertQuery == false) {
                    // We are not running an optimized insert so make sure we replace our upsert if we are using one 
                    if(upsertStmt)
                    {
                        query = query.replaceFirst("(?i)INSERT","UPSERT");
                    }
        
                    return translateThroughEngine(query);                   
                }
                
                try 
                {
                    // Do a dry run to get the generated query and throw away the result.
                    ( (HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getQueryGenerator().generate(parseTree, m_settings, null);

                    // Unlike the other native executors, this one receives the parse tree and
                    // isDynamicQuery. It does not receive m_queryTranslationFailed.
                    return new HiveJDBCNativeQueryExecutor(getLog(), m_hiveClient, m_statement, query, parseTree, m_connection, m_isDirectExecuteQuery, m_requestMap, isDynamicQuery, upsertStmt);
                }
                // If the dry run fails, fall back to translating the query through the engine
                catch (ErrorException e) 
                {
                    // If this was a SQLEngineException, log it as a warning before falling back
                    if (e instanceof SQLEngineException) {
                        // Loading the message first gives the logged warning text in the client's
                        // locale.
                        e.loadMessage(SQLEngineGenericContext.getDefaultMsgSource(), m_hiveClient.getWarningListener().getLocale());
                        LogUtilities.logWarning(e, getLog());
                    }
                    
                    // If the provided statement was an UPSERT before it will have been replaced with INSERT, change it back
                    if(upsertStmt)
                    {
                        query = query.replaceFirst("(?i)INSERT","UPSERT");
                    }
                    
                    return translateThroughEngine(query);  
                }
            }
            catch (SQLEngineException rpe) 
            {
                rpe.loadMessage(SQLEngineGenericContext.getDefaultMsgSource(), m_hiveClient.getWarningListener().getLocale());
                LogUtilities.logWarning(rpe, getLog());
                // Error 12010 is fatal when the server version does not support nested data types
                if(12010 == rpe.getNativeErrorCode(SQLEngineGenericContext.getDefaultMsgSource(), m_hiveClient.getWarningListener().getLocale()) && !m_settings.m_platformVersionUtils.supportsNestedDataTypes(m_settings.m_serverVersion))
                {
                    // Only this combination makes the failure fatal. The original query text goes
                    // into the message.
                    throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_ERR.name(), new String[]{rpe.getMessage(),"HY000",query});
                }
                else 
                {
                    // The flag is set before the executor is built, so the executor receives true.
                    // Nothing shown resets it, so later prepare calls on this engine also pass
                    // true.
                    m_queryTranslationFailed = true;
                    // Otherwise post a warning and execute the query natively
                    m_hiveClient.getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name(), new String[] { rpe.getMessage() }));
                    // The query is not translated, use native executor instead
                    return new HiveJDBCNativeQueryExecutor(getLog(), m_hiveClient, m_statement, query, m_connection, m_isDirectExecuteQuery, m_requestMap, upsertStmt, m_queryTranslationFailed);
                }
            }
            catch(ParsingException pe)
            {
                // Depending on where parsing failed, query holds either the INSERT form or the
                // restored UPSERT form. upsertStmt is passed in both cases.
                CoreUtils.postWarning(pe, m_hiveClient.getWarningListener(), WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.DATABASE_TABLE_GENERAL_ERR.name());
                // The query is not translated, use native executor instead
                return new HiveJDBCNativeQueryExecutor(getLog(), m_hiveClient, m_statement, query, m_connection, m_isDirectExecuteQuery, m_requestMap, upsertStmt, m_queryTranslationFailed);
            }
            catch(Exception e)
            {
                // Any other failure also ends in native execution, under a different warning key
                // than parse and engine errors.
                CoreUtils.postWarning(e, m_hiveClient.getWarningListener(), WarningCode.GENERAL_WARNING, 101, HiveJDBCMessageKey.HIVE_TRANSLATION_PREPARE_ERR.name());
                // The query is not translated, use native executor instead
                return new HiveJDBCNativeQueryExecutor(getLog(), m_hiveClient, m_statement, query, m_connection, m_isDirectExecuteQuery, m_requestMap, upsertStmt, m_queryTranslationFailed);
            }
        }
	}
    
	@Override
	public IQueryExecutor prepareBatch(List<String> queries) throws ParsingException, ErrorException {

		LogUtilities.logFunctionEntrance(getLog(), queries);
		// Batch prepare is not supported and always throws.
		throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
				DSIMessageKey.NOT_IMPLEMENTED.name());

	}

	@Override
	public void setDirectExecute()  
	{
		// Once set, this flag stays set for every later prepare. Nothing shown resets it. It turns
		// off the limit-zero metadata path.
		m_isDirectExecuteQuery = true;
	}

	// makeNewMetadataSource specify the metadata source for a certain API
	@Override
	protected IMetadataSource makeNewMetadataSource(
		MetadataSourceID sourceID,
		Map<MetadataSourceColumnTag, String> requestedColumns,
		String catalog, String schema, boolean convertID)throws ErrorException 
	{
		LogUtilities.logFunctionEntrance(getLog(), sourceID, requestedColumns,
			catalog, schema, convertID);

		// A fresh filter list is built on every call. The same list is shared with the COLUMNS and
		// TABLES sources.
		m_filters = new ArrayList<IFilter>();
		DSIMetadataFilterFactory filterFactory = new DSIMetadataFilterFactory(
			true);
		filterFactory.createFilters(sourceID, m_restrictionPatterns, catalog,
			schema, convertID, m_filters, requestedColumns);

		switch (sourceID) 
		{
			case CATALOG_ONLY:
				return new HiveJDBCCatalogOnlyMetadataSource(getLog(), m_hiveClient);

			case CATALOG_SCHEMA_ONLY:
				return new HiveJDBCCatalogSchemaOnlyMetadataSource(
					getLog(), m_hiveClient);

			case COLUMNS:
				return new HiveJDBCColumnsMetadataSource(getLog(), requestedColumns,
					m_restrictionPatterns, m_filters, m_hiveClient, m_settings);

			case SCHEMA_ONLY:
				return new HiveJDBCSchemaOnlyMetadataSource(getLog());

			case TABLES:
				return new HiveJDBCTablesMetadataSource(getLog(), requestedColumns,
					m_restrictionPatterns, m_filters, m_hiveClient, m_settings);

			case TABLETYPE_ONLY:
				return new DSITableTypeOnlyMetadataSource(getLog());

			case TYPE_INFO:
				return new HiveJDBCTypeInfoMetadataSource(getLog(), m_settings);

			// Sources not listed above, such as PRIMARY_KEYS or FOREIGN_KEYS, get an empty
			// metadata source.
			default: 
				return new DSIEmptyMetadataSource(getLog());
		}
	}

    @Override
    protected SqlQueryExecutor createQueryExecutor(AEStatements statements) throws ErrorException {

        LogUtilities.logFunctionEntrance(getLog(), statements);

        // Every statement is checked before any executor is built. A row-count statement that is
        // not an insert, update or delete rejects the whole set.
        for (Iterator<IAEStatement> itr = statements.getStatementItr(); itr.hasNext();) {
            IAEStatement currentStatement = itr.next();

            if ((currentStatement instanceof AERowCountStatement)
                    && !(currentStatement instanceof AEInsert) && !(currentStatement instanceof AEUpdate) && !(currentStatement instanceof AEDelete) ) {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(),
                        "translation not currently supported");
            }
        }

        HiveJDBCDataEngineWithLimitZeroPreparedStatementMetadata engine = null;

        // Query is not a simple query then add Limit0 to prepareStatementMetadata for performance
        boolean isSimpleQuery = false;
        // isSimpleQuery stays false unless the platform turns off limit zero for simple queries.
        // Otherwise only the other two conditions decide.
        if(m_settings.m_platformVersionUtils.isDisableLimitZeroForSimpleQuery() )
        {
            // if add Limit0 for simple query not necessary.
            isSimpleQuery = SimpleQueryAnalyzer.isSimpleQuery(statements);
        }
        
        // Prepare the original query with LIMIT 0 to get the metadata, unless executing directly or the query is simple
        if (!m_isDirectExecuteQuery && m_settings.m_preparedStmtGetMetadataLimitZero && (!isSimpleQuery)) 
        {
            // m_originalQuery is the text stored by translateThroughEngine. That is after
            // semicolon stripping and after UPSERT has been restored.
            String originalQueryWithLimitZero = HiveJDBCLimitZeroPreparedStatementMetadataUtils.translationLimitZeroQueryBuilder(m_originalQuery, m_hiveClient);
            engine = new HiveJDBCDataEngineWithLimitZeroPreparedStatementMetadata(m_statement, statements, this.getContext(), m_hiveClient, m_settings, m_connection, m_isDirectExecuteQuery, m_requestMap);
            SqlQueryExecutor executor = (SqlQueryExecutor) engine.prepare(originalQueryWithLimitZero);
            return executor;
        }
        else
        {
            // Results are prepared before returning. The limit-zero branch instead returns the
            // executor built by the other engine's prepare.
            SqlQueryExecutor executor = new HiveJDBCDSIExtQueryExecutor(statements, this.getContext(), getLog(), m_settings, m_hiveClient, m_statement, m_connection, m_isDirectExecuteQuery, m_requestMap);
            // Prepare results (e.g. column metadata)
            executor.prepareResults();
            return executor;
        }
        
    }

    /*
    * Make catalog in the form Ab*
    */
    private void convertToCaseInsensitiveCatalogAndSchemaRestrictions(int catalogIdx, int schemaIdx, ArrayList<String> restrictions)
    {
        // With SwitchRestrict, the schema restriction is capitalized and the catalog restriction lowercased;
        // otherwise the catalog restriction is capitalized and the schema restriction lowercased.
        if(m_hiveClient.isSwitchRestrict())
        {
            // With SwitchRestrict, the schema gets the capitalized form and the catalog is
            // lowercased.
            String schemaRestrictionAfterSwitchRestrict = convertToCaseInsensitiveCatalogRestriction(restrictions.get(schemaIdx));
            restrictions.set(schemaIdx, schemaRestrictionAfterSwitchRestrict);
            convertRestrictionToLowerCase(catalogIdx, restrictions);
        }
        else
        {
            String catalogRestrictionAfterSwitchRestrict = convertToCaseInsensitiveCatalogRestriction(restrictions.get(catalogIdx));
            restrictions.set(catalogIdx, catalogRestrictionAfterSwitchRestrict);
            convertRestrictionToLowerCase(schemaIdx, restrictions);
        }
    }
    
    private void convertRestrictionToLowerCase(int idx, ArrayList<String> restrictions)
    {
        if (null != restrictions.get(idx))
        {
            String lowerRestrictionStr = restrictions.get(idx).toLowerCase();
            restrictions.set(idx, lowerRestrictionStr);
        }
    }
    
    private boolean hasCatalogAndSchemaRestrictions(MetadataSourceID sourceID)
    {
        return ( (MetadataSourceID.TABLES == sourceID) || 
                 (MetadataSourceID.TABLE_PRIVILEGES == sourceID) || 
                 (MetadataSourceID.COLUMNS == sourceID) ||       
                 (MetadataSourceID.COLUMN_PRIVILEGES == sourceID) || 
                 (MetadataSourceID.FOREIGN_KEYS == sourceID) || 
                 (MetadataSourceID.PRIMARY_KEYS == sourceID) ||
                 (MetadataSourceID.STATISTICS == sourceID) ||
                 (MetadataSourceID.PROCEDURES == sourceID) || 
                 (MetadataSourceID.PROCEDURE_COLUMNS == sourceID) ||
                 (MetadataSourceID.CATALOG_SCHEMA_ONLY == sourceID) ||
                 (MetadataSourceID.FUNCTIONS_JDBC4 == sourceID)  || 
                 (MetadataSourceID.FUNCTION_COLUMNS_JDBC4 == sourceID)
                );
    }

    /*
    * Capitalizes the restriction: first character upper case, the rest lower case
    */
    private String convertToCaseInsensitiveCatalogRestriction(String catalog)
    {
        //Convert to the form Xyz*
        String currentCatalog = catalog;
        // Null and empty strings come back unchanged. For example, "sPARK_db" becomes "Spark_db".
        if(currentCatalog != null && currentCatalog.length() != 0) 
        {
            String restrictionStr1 = currentCatalog.substring(0,1).toUpperCase();
            String restrictionStr2 = currentCatalog.substring(1).toLowerCase();
            return (restrictionStr1 + restrictionStr2);
        }
        return catalog;
    }

    private void initDatabaseMetadataInfo() throws Exception 
    {
        // If either value is null, both properties are skipped.
        if ((null != m_hiveClient.getDatabaseMetadataInfo().getDbmdProductName()) && (null != m_hiveClient.getDatabaseMetadataInfo().getDbmdProductVersion() ))
        {
            try {
                // Set the DBMS name and version connection properties
                m_connection.setProperty(41, new Variant(0, m_hiveClient.getDatabaseMetadataInfo().getDbmdProductName()));
                m_connection.setProperty(42, new Variant(0, m_hiveClient.getDatabaseMetadataInfo().getDbmdProductVersion()));

            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Index 3 is the fourth restriction, which holds the column-name pattern for these
     * column-level sources.
     */
    private boolean isConvertFourthRestrictionToLowerCase(MetadataSourceID sourceId)
    {
        return (    (MetadataSourceID.COLUMNS == sourceId) ||
                (MetadataSourceID.COLUMN_PRIVILEGES == sourceId) ||
                (MetadataSourceID.SPECIAL_COLUMNS == sourceId) ||
                (MetadataSourceID.PROCEDURE_COLUMNS == sourceId) ||
                (MetadataSourceID.FUNCTION_COLUMNS_JDBC4 == sourceId)
                );
    }

    /**
     * This list matches the one in hasCatalogAndSchemaRestrictions, minus CATALOG_SCHEMA_ONLY,
     * which has no third restriction to lowercase.
     */
    private boolean isConvertThirdRestrictionToLowerCase(MetadataSourceID sourceId)
    {
        return ( (MetadataSourceID.TABLES == sourceId) || 
                 (MetadataSourceID.TABLE_PRIVILEGES == sourceId) || 
                 (MetadataSourceID.COLUMNS == sourceId) ||       
                 (MetadataSourceID.COLUMN_PRIVILEGES == sourceId) || 
                 (MetadataSourceID.FOREIGN_KEYS == sourceId) || 
                 (MetadataSourceID.PRIMARY_KEYS == sourceId) ||
                 (MetadataSourceID.STATISTICS == sourceId) ||
                 (MetadataSourceID.PROCEDURES == sourceId) || 
                 (MetadataSourceID.PROCEDURE_COLUMNS == sourceId) ||
                 (MetadataSourceID.FUNCTIONS_JDBC4 == sourceId)  || 
                 (MetadataSourceID.FUNCTION_COLUMNS_JDBC4 == sourceId)  
                );
    }
	
	private IQueryExecutor translateThroughEngine(String query) 
			throws ErrorException
	{	
		// Update private copy of original query for necessary the Limit Zero translations
		m_originalQuery = query;
		// Save current schema to cache, it is used in openTable()
		m_cachedCurrentSchema = m_hiveClient.getCurrentSchema();
		// Execute the query through the engine for translation
		return super.prepare(query);
	}

}
