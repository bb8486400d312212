// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sdk.dsi.core.impl.DSIDriverSingleton;
import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.core.utilities.Variant;
import sdk.dsi.dataengine.impl.DSIDataEngine;
import sdk.dsi.dataengine.utilities.MetadataSourceID;
import sdk.exceptions.ExceptionConverter;
import sdk.jdbc.common.utilities.WrapperUtilities;
import sdk.support.ILogger;
import sdk.support.IWarningListener;

/**
 * Stand-in (driver SDK): JDBC database metadata. The catalog calls (tables, columns, schemas,
 * catalogs, table types, primary keys, procedures, type info) are answered by the data engine of a
 * DSI statement of the connection; calls for kinds of metadata no driver here serves return empty
 * results, and the capability calls answer "not supported".
 */
public abstract class SDatabaseMetaData implements DatabaseMetaData
{
    /** Driver properties: the driver's name and version; connection properties: the data source's name and version. */
    public static final int DRIVER_NAME = 3, DRIVER_VER = 5, DBMS_NAME = 41, DBMS_VER = 42;

    protected final SConnection m_parentConnection;
    protected final ILogger m_logger;
    protected final IWarningListener m_warningListener;
    protected final DSIDataEngine m_dataEngine;
    protected final List<ResultSet> m_resultSets = new ArrayList<>();

    protected SDatabaseMetaData(SConnection parentConnection, ILogger logger) throws SQLException
    {
        m_parentConnection = parentConnection;
        m_logger = logger;
        m_warningListener = parentConnection.getWarningListener();
        try
        {
            IStatement statement = parentConnection.getConnection().createStatement();
            m_dataEngine = (DSIDataEngine) statement.createDataEngine();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, logger);
        }
    }

    /** The call's arguments, in order, as the ArrayList the drivers' metadata results take. */
    private static ArrayList<String> restrictions(String... arguments)
    {
        return new ArrayList<>(Arrays.asList(arguments));
    }

    /** The metadata result of a source id; the restrictions are the call's arguments, in order. */
    protected abstract ResultSet createMetaDataResult(MetadataSourceID sourceId, List<String> restrictions) throws SQLException;

    protected abstract ResultSet createUnorderedMetaDataResult(MetadataSourceID sourceId, List<String> restrictions) throws SQLException;

    /** An empty metadata result. */
    protected abstract ResultSet createNullMetaDataResult(MetadataSourceID sourceId) throws SQLException;

    protected void checkParentConnection() throws SQLException
    {
        m_parentConnection.checkIfOpen();
    }

    protected Variant getConnectionProperty(int key) throws SQLException
    {
        checkParentConnection();
        try
        {
            return m_parentConnection.getConnection().getProperty(key);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    protected long getConnectionPropertyLong(int key) throws SQLException
    {
        Variant value = getConnectionProperty(key);
        try
        {
            return null == value ? 0 : value.getLong();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    protected String getConnectionPropertyString(int key) throws SQLException
    {
        Variant value = getConnectionProperty(key);
        return null == value ? "" : value.getString();
    }

    protected String getDriverPropertyString(int key) throws SQLException
    {
        checkParentConnection();
        try
        {
            Variant value = DSIDriverSingleton.getInstance().getProperty(key);
            return null == value ? "" : value.getString();
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    /** The names of the bits set in a bit mask, comma-separated. */
    protected static String createListFromMap(Map<Long, String> names, long mask)
    {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<Long, String> entry : names.entrySet())
        {
            if (0 != entry.getKey() && entry.getKey() == (mask & entry.getKey()))
            {
                list.append(0 == list.length() ? "" : ",").append(entry.getValue());
            }
        }
        return list.toString();
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.TABLES,
            restrictions(catalog, schemaPattern, tableNamePattern, null == types ? null : String.join(",", types)));
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.COLUMNS, restrictions(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    @Override
    public ResultSet getSchemas() throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.SCHEMA_ONLY, restrictions(null, null));
    }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.CATALOG_SCHEMA_ONLY, restrictions(catalog, schemaPattern));
    }

    @Override
    public ResultSet getCatalogs() throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.CATALOG_ONLY, new ArrayList<>());
    }

    @Override
    public ResultSet getTableTypes() throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.TABLETYPE_ONLY, new ArrayList<>());
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.PRIMARY_KEYS, restrictions(catalog, schema, table));
    }

    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
    {
        return createMetaDataResult(MetadataSourceID.PROCEDURES, restrictions(catalog, schemaPattern, procedureNamePattern));
    }

    @Override
    public ResultSet getTypeInfo() throws SQLException
    {
        return createUnorderedMetaDataResult(MetadataSourceID.TYPE_INFO, new ArrayList<>());
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        checkParentConnection();
        return m_parentConnection;
    }

    @Override
    public String getURL() throws SQLException
    {
        checkParentConnection();
        return m_parentConnection.getURL();
    }

    @Override
    public String getUserName() throws SQLException
    {
        checkParentConnection();
        return "";
    }

    @Override
    public String getDatabaseProductName() throws SQLException
    {
        return getConnectionPropertyString(DBMS_NAME);
    }

    @Override
    public String getDatabaseProductVersion() throws SQLException
    {
        return getConnectionPropertyString(DBMS_VER);
    }

    @Override
    public String getDriverName() throws SQLException
    {
        return getDriverPropertyString(DRIVER_NAME);
    }

    @Override
    public String getDriverVersion() throws SQLException
    {
        return getDriverPropertyString(DRIVER_VER);
    }

    @Override
    public int getDriverMajorVersion()
    {
        return 1;
    }

    @Override
    public int getDriverMinorVersion()
    {
        return 0;
    }

    @Override
    public int getJDBCMajorVersion() throws SQLException
    {
        return 4;
    }

    @Override
    public int getJDBCMinorVersion() throws SQLException
    {
        return 0;
    }

    @Override
    public String getIdentifierQuoteString() throws SQLException
    {
        return "\"";
    }

    @Override
    public String getSearchStringEscape() throws SQLException
    {
        return "\\";
    }

    @Override
    public String getStringFunctions() throws SQLException
    {
        return "";
    }

    @Override
    public String getTimeDateFunctions() throws SQLException
    {
        return "";
    }

    @Override
    public String getNumericFunctions() throws SQLException
    {
        return "";
    }

    @Override
    public String getSystemFunctions() throws SQLException
    {
        return "";
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        return m_parentConnection.isReadOnly();
    }

    @Override
    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    @Override
    public int getDefaultTransactionIsolation() throws SQLException
    {
        return Connection.TRANSACTION_NONE;
    }

    @Override
    public boolean supportsResultSetType(int type) throws SQLException
    {
        return ResultSet.TYPE_FORWARD_ONLY == type;
    }

    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        return ResultSet.TYPE_FORWARD_ONLY == type;
    }

    @Override
    public int getResultSetHoldability() throws SQLException
    {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public int getSQLStateType() throws SQLException
    {
        return sqlStateSQL;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return WrapperUtilities.unwrap(iface, this);
    }

    @Override
    public boolean allProceduresAreCallable() throws SQLException
    {
        return false;
    }

    @Override
    public boolean allTablesAreSelectable() throws SQLException
    {
        return false;
    }

    @Override
    public boolean nullsAreSortedHigh() throws SQLException
    {
        return false;
    }

    @Override
    public boolean nullsAreSortedLow() throws SQLException
    {
        return false;
    }

    @Override
    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return false;
    }

    @Override
    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        return false;
    }

    @Override
    public boolean usesLocalFiles() throws SQLException
    {
        return false;
    }

    @Override
    public boolean usesLocalFilePerTable() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    @Override
    public String getSQLKeywords() throws SQLException
    {
        return "";
    }

    @Override
    public String getExtraNameCharacters() throws SQLException
    {
        return "";
    }

    @Override
    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsColumnAliasing() throws SQLException
    {
        return false;
    }

    @Override
    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsConvert() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsConvert(int a0, int a1) throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsTableCorrelationNames() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsOrderByUnrelated() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsGroupBy() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsGroupByUnrelated() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsMultipleResultSets() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsMultipleTransactions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsNonNullableColumns() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsANSI92FullSQL() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsOuterJoins() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsFullOuterJoins() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        return false;
    }

    @Override
    public String getSchemaTerm() throws SQLException
    {
        return "";
    }

    @Override
    public String getProcedureTerm() throws SQLException
    {
        return "";
    }

    @Override
    public String getCatalogTerm() throws SQLException
    {
        return "";
    }

    @Override
    public boolean isCatalogAtStart() throws SQLException
    {
        return false;
    }

    @Override
    public String getCatalogSeparator() throws SQLException
    {
        return "";
    }

    @Override
    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsPositionedDelete() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsPositionedUpdate() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsSelectForUpdate() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsStoredProcedures() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsSubqueriesInExists() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsSubqueriesInIns() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsUnion() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsUnionAll() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        return false;
    }

    @Override
    public int getMaxBinaryLiteralLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxCharLiteralLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInGroupBy() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInIndex() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInSelect() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxColumnsInTable() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxConnections() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxCursorNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxIndexLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxSchemaNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxProcedureNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxCatalogNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxRowSize() throws SQLException
    {
        return 0;
    }

    @Override
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        return false;
    }

    @Override
    public int getMaxStatementLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxStatements() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxTableNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxTablesInSelect() throws SQLException
    {
        return 0;
    }

    @Override
    public int getMaxUserNameLength() throws SQLException
    {
        return 0;
    }

    @Override
    public boolean supportsTransactions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsTransactionIsolationLevel(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        return false;
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        return false;
    }

    @Override
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        return false;
    }

    @Override
    public ResultSet getProcedureColumns(String a0, String a1, String a2, String a3) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getColumnPrivileges(String a0, String a1, String a2, String a3) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getTablePrivileges(String a0, String a1, String a2) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getBestRowIdentifier(String a0, String a1, String a2, int a3, boolean a4) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getVersionColumns(String a0, String a1, String a2) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getImportedKeys(String a0, String a1, String a2) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getExportedKeys(String a0, String a1, String a2) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getCrossReference(String a0, String a1, String a2, String a3, String a4, String a5) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getIndexInfo(String a0, String a1, String a2, boolean a3, boolean a4) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public boolean ownUpdatesAreVisible(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean ownDeletesAreVisible(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean ownInsertsAreVisible(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean othersUpdatesAreVisible(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean othersDeletesAreVisible(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean othersInsertsAreVisible(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean updatesAreDetected(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean deletesAreDetected(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean insertsAreDetected(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsBatchUpdates() throws SQLException
    {
        return false;
    }

    @Override
    public ResultSet getUDTs(String a0, String a1, String a2, int[] a3) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public boolean supportsSavepoints() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsNamedParameters() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsMultipleOpenResults() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        return false;
    }

    @Override
    public ResultSet getSuperTypes(String a0, String a1, String a2) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getSuperTables(String a0, String a1, String a2) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getAttributes(String a0, String a1, String a2, String a3) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public boolean supportsResultSetHoldability(int a0) throws SQLException
    {
        return false;
    }

    @Override
    public int getDatabaseMajorVersion() throws SQLException
    {
        return 0;
    }

    @Override
    public int getDatabaseMinorVersion() throws SQLException
    {
        return 0;
    }

    @Override
    public boolean locatorsUpdateCopy() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsStatementPooling() throws SQLException
    {
        return false;
    }

    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        return false;
    }

    @Override
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        return false;
    }

    @Override
    public ResultSet getFunctions(String a0, String a1, String a2) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

    @Override
    public ResultSet getFunctionColumns(String a0, String a1, String a2, String a3) throws SQLException
    {
        return createNullMetaDataResult(null);
    }

}
