/*
 * Builds the per-statement SQL engine that prepares queries, supplies metadata sources, resolves
 * scalar functions and opens tables through the Hive client. The constructor captures the
 * statement, its parent connection, the client, the settings, the original parsed statement and
 * context, and the request map; createQueryExecutor passes all of them on to each
 * HiveJDBCQueryExecutorWithLimitZeroPreparedStatementMetadata it builds. prepare hands the SQL to
 * the base engine and only changes how failures are reported. Metadata requests are answered by a
 * source chosen from the source ID, and any ID not listed gets an empty source.
 */
package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.core.utilities.Variants;
import com.ralrerix.impala.dsi.dataengine.impl.DSIEmptyMetadataSource;
import com.ralrerix.impala.dsi.dataengine.impl.DSITableTypeOnlyMetadataSource;
import com.ralrerix.impala.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.impala.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceID;
import com.ralrerix.impala.dsi.exceptions.ParsingException;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCCatalogOnlyMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCCatalogSchemaOnlyMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCColumnsMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCSchemaOnlyMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCTablesMetadataSource;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveJDBCTypeInfoMetadataSource;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.sqlengine.SQLEngineGenericContext;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEStatements;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.CustomScalarFunction;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.ICoercionHandler;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.OpenTableType;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlDataEngineContext;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlQueryExecutor;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineException;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.Map;

/**
 * Data engine that creates a HiveJDBCQueryExecutorWithLimitZeroPreparedStatementMetadata for its queries.
 */
public class HiveJDBCDataEngineWithLimitZeroPreparedStatementMetadata extends SqlDataEngine{
    private HiveJDBCSettings m_settings;
    private IHiveClient m_hiveClient;
    private HiveJDBCStatement m_statement;
    private HiveJDBCCommonConnection m_connection;
    /**
     * Kept unchanged and handed to every query executor together with the original data context,
     * alongside the statement tree that is being prepared at that moment.
     */
    private AEStatements m_originalAEStatment;
    private SqlDataEngineContext m_originalDataContext;
    /**
     * Not read by this engine; it is only passed on to each executor.
     */
    private boolean m_isDirectExecuteQuery;
    private ConnSettingRequestMap m_requestMap;


    public HiveJDBCDataEngineWithLimitZeroPreparedStatementMetadata(HiveJDBCStatement statement, AEStatements originalAEStatment, SqlDataEngineContext sqlContext, IHiveClient hiveClient, HiveJDBCSettings settings, HiveJDBCCommonConnection connection, boolean isDirectExecuteQuery, ConnSettingRequestMap requestMap) throws ErrorException {
        super(statement);

        // Set on the engine before anything else in the constructor, using the property key 3 and
        // the wide-string value "N".
        this.setProperty(3, Variants.makeWString("N"));
        LogUtilities.logFunctionEntrance(this.getLog(), statement);

        // The connection comes from the statement's parent, cast to HiveJDBCCommonConnection, so a
        // parent of any other type raises ClassCastException here.
        m_connection = (HiveJDBCCommonConnection) statement.getParentConnection();
        m_settings = settings;
        m_hiveClient = hiveClient;
        m_statement = statement;
        m_originalAEStatment = originalAEStatment;
        m_originalDataContext = sqlContext;
        m_isDirectExecuteQuery = isDirectExecuteQuery;
        m_requestMap = requestMap;

    }

    /**
     * Creates and returns the coercion handler to do the small amount of casting necessary
     */
    @Override
    public ICoercionHandler createCoercionHandler() {
        // A new handler is created on every call, built from the settings flag
        // m_useCustomCoercionMap and this engine's log.
        return new HiveJDBCCoercionHandler( m_settings.m_useCustomCoercionMap, this.getLog());
    }

    /**
     * Looks up the scalar function definition from the connection's scalar function helper.
     * Returning a non-null value indicates that we support the scalar function.
     */
    @Override
    public CustomScalarFunction openScalarFunction(String name, int numArgs) throws ErrorException {
        LogUtilities.logFunctionEntrance(this.getLog(), name, numArgs);

        IHiveCustomScalarFnFactory fnHelper = m_connection.getScalarFnHelper();
        // When the connection has no helper, every name and argument count resolves to null, so no
        // custom scalar function is offered.
        return null != fnHelper ? fnHelper.createScalarFunction(name, numArgs) : null;
    }

    /**
     * We do not support stored procedures.
     */
    @Override
    public StoredProcedure openProcedure(String catalog, String schema, String procedureName) throws ErrorException {
        LogUtilities.logFunctionEntrance(this.getLog(), catalog, schema, procedureName);

        return null;
    }

    /**
     * Returns the table from the Hive client. The open type is ignored.
     */
    @Override
    public DSIExtJResultSet openTable(String catalog, String schema, String tableName, OpenTableType openType) throws ErrorException {
        LogUtilities.logFunctionEntrance(this.getLog(), catalog, schema, tableName, openType);

        // The result set comes straight from the Hive client, with no wrapping or checks added
        // here.
        return m_hiveClient.getTable(catalog, schema, tableName);
    }

    /**
     * Prepares the given query, turning failures into driver errors.
     */
    @Override
    public IQueryExecutor prepare(String sql) throws ParsingException, ErrorException {
        LogUtilities.logFunctionEntrance(this.getLog(), sql);

        try {
            return super.prepare(sql);
        } catch (SQLEngineException e) {
            // propagate message and resource
            e.loadMessage(SQLEngineGenericContext.getDefaultMsgSource(), m_hiveClient.getWarningListener().getLocale());
            // log warning
            LogUtilities.logWarning(e, this.getLog());
            // A SQL engine exception keeps its type: its message is first loaded in the warning
            // listener's locale and logged as a warning, then it is rethrown.
            throw e;

        } catch (Exception e) {
            // Any other failure becomes a general error keyed HIVE_TRANSLATION_PREPARE_ERR that
            // carries the original message, and the original is kept as its cause.
            ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_PREPARE_ERR.name(), e.getMessage());
            errorException.initCause(e);
            throw errorException;
        }

    }

    /**
     * Creates a metadata source to pull the necessary metadata.
     */
    @Override
    protected IMetadataSource makeNewMetadataSource(MetadataSourceID sourceID, Map<MetadataSourceColumnTag, String> tags, String catalog, String schema, boolean oddAgression) throws ErrorException {
        LogUtilities.logFunctionEntrance(this.getLog(), sourceID, tags, catalog, schema, oddAgression);
        switch (sourceID) {
            case TYPE_INFO:
                return new HiveJDBCTypeInfoMetadataSource(this.getLog(), m_settings);
            case CATALOG_SCHEMA_ONLY:
                return new HiveJDBCCatalogSchemaOnlyMetadataSource(this.getLog(), m_hiveClient);
            case SCHEMA_ONLY:
                // Unlike the catalog-only and catalog-schema sources, this one is built without
                // the Hive client.
                return new HiveJDBCSchemaOnlyMetadataSource(this.getLog());
            case CATALOG_ONLY:
                return new HiveJDBCCatalogOnlyMetadataSource(this.getLog(), m_hiveClient);
            case COLUMNS:
                 // The columns source gets the request's tags, with null for the next two
                 // arguments; the tables source below gets null for all three.
                 return new HiveJDBCColumnsMetadataSource(this.getLog(), tags, null, null, m_hiveClient, m_settings);
             case TABLES:
                 return new HiveJDBCTablesMetadataSource(this.getLog(), null, null, null, m_hiveClient, m_settings);
            case TABLETYPE_ONLY:
                return new DSITableTypeOnlyMetadataSource(this.getLog());
            // Any source ID not handled above, including ones added later, gets an empty metadata
            // source rather than an error.
            default:
                return new DSIEmptyMetadataSource(this.getLog());
        }
    }

    /**
     * Returns a new query executor with its results already prepared.
     */
    @Override
    protected SqlQueryExecutor createQueryExecutor(AEStatements aeStatements) throws ErrorException {
        LogUtilities.logFunctionEntrance(this.getLog(), aeStatements);
        SqlQueryExecutor executor = new HiveJDBCQueryExecutorWithLimitZeroPreparedStatementMetadata(aeStatements, this.getContext(), this.getLog(), m_settings, m_hiveClient, m_statement, m_connection, m_originalAEStatment, m_originalDataContext, m_isDirectExecuteQuery, m_requestMap);
        // Results are prepared before the executor is returned, so callers never receive an
        // executor in the unprepared state.
        executor.prepareResults();
        return executor;

    }

}
