package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.postgresqlutil.PropertiesLoader;
import com.ralrerix.postgresqlutil.UtilException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * java.sql.DatabaseMetaData of a BaseConnection. The driver's own facts come from the driver's
 * properties file (driverMajorVersion, driverMinorVersion, servicePackNumber, buildid); the
 * server's catalog from the protocol's DatabaseMetaDataInfo.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData {

    protected BaseConnection connection;
    DatabaseMetaDataInfo metaDataInfo;

    public BaseDatabaseMetaData(BaseConnection connection, DatabaseMetaDataInfo info) {
        reset(connection, info);
    }

    /** Binds this metadata to a (new) connection and its catalog. */
    public void reset(BaseConnection connection, DatabaseMetaDataInfo info) {
        this.connection = connection;
        this.metaDataInfo = info;
    }

    /** An int value of the driver's properties file (0 when missing). */
    static int readVersion(Class<?> anchor, String driverName, String key) {
        try {
            // Reads the lowercased driver name plus ".properties" next to the anchor class, so
            // "PostgreSQL" gives "postgresql.properties". A UtilException from loading, a missing
            // key or a non-integer value all yield 0. Blanks around the value are trimmed before
            // parsing.
            return Integer.parseInt(new PropertiesLoader(anchor, driverName.toLowerCase() + ".properties").load()
                    .getProperty(key, "0").trim());
        } catch (UtilException | NumberFormatException e) {
            return 0;
        }
    }

    public static int getDriverInfo(String key, BaseDriver driver) {
        // Looks the file up by the driver's own class and name.
        return readVersion(driver.getClass(), DriverUtil.getDriverName(driver), key);
    }

    public static int getVersionPart(String key, BaseConnection connection) {
        // Looks the file up by the protocol connection's class and the server type. So it is the
        // protocol package that decides which file is read, not the driver.
        return readVersion(connection.protocolConnection.getClass(), connection.serverType, key);
    }

    private DatabaseMetaDataInfo info() throws SQLException {
        // Only catalog queries pass through this check. The fixed answers in this class, and the
        // driver version parts, still work on a closed connection.
        if (connection.isClosed())
            throw connection.getErrorFactory().createException(6009);
        return metaDataInfo;
    }

    public Connection getConnection() throws SQLException {
        // Returned without a closed check.
        return connection;
    }

    public String getDriverName() throws SQLException {
        // A serverType of "PostgreSQL" gives "RalreRix PostgreSQL JDBC Driver".
        return "RalreRix " + connection.serverType + " JDBC Driver";
    }

    public String getDriverVersion() throws SQLException {
        return connection.getDriverVersion();
    }

    public int getDriverMajorVersion() {
        // Comes from the protocol's properties file (see getVersionPart), and is 0 when the key is
        // absent.
        return getVersionPart("driverMajorVersion", connection);
    }

    public int getDriverMinorVersion() {
        return getVersionPart("driverMinorVersion", connection);
    }

    public String getDatabaseProductName() throws SQLException {
        return info().getDatabaseProductName();
    }

    public String getDatabaseProductVersion() throws SQLException {
        return info().getDatabaseProductVersion();
    }

    public String getUserName() throws SQLException {
        return connection.getCurrentUser();
    }

    public String getURL() throws SQLException {
        ConnectionProperties p = connection.getProperties();
        String port = p.getProperty("portNumber");
        return "jdbc:ralrerix:" + connection.serverType.toLowerCase() + "://" + p.getProperty("serverName")
                + (port == null ? "" : ":" + port);
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
            throws SQLException {
        return info().getTables(catalog, schemaPattern, tableNamePattern, types);
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws SQLException {
        return info().getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    }

    public ResultSet getSchemas() throws SQLException {
        // Passes a null catalog and a null pattern to the catalog.
        return info().getSchemas(null, null);
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        return info().getSchemas(catalog, schemaPattern);
    }

    public ResultSet getCatalogs() throws SQLException {
        return info().getCatalogs();
    }

    public ResultSet getTableTypes() throws SQLException {
        return info().getTableTypes();
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        return info().getPrimaryKeys(catalog, schema, table);
    }

    /**
     * Unquoted identifiers fold to lower case, while quoted ones keep their case. This answer and
     * the two that follow must stay consistent with the upper-case and mixed-case answers, which
     * are false.
     */
    public boolean storesLowerCaseIdentifiers() {
        return true;
    }

    public boolean storesMixedCaseQuotedIdentifiers() {
        return true;
    }

    public boolean supportsMixedCaseQuotedIdentifiers() {
        return true;
    }

    public String getIdentifierQuoteString() {
        return "\"";
    }

    public String getSearchStringEscape() {
        // The backslash escapes % and _ in the name patterns given to the catalog methods.
        return "\\";
    }

    public String getCatalogSeparator() {
        return ".";
    }

    public String getSchemaTerm() {
        return "schema";
    }

    public String getCatalogTerm() {
        // A JDBC catalog corresponds to a PostgreSQL database.
        return "database";
    }

    public String getProcedureTerm() {
        return "function";
    }

    public boolean supportsTransactions() {
        return true;
    }

    public boolean supportsSavepoints() {
        return true;
    }

    public boolean supportsBatchUpdates() {
        return true;
    }

    public boolean supportsTransactionIsolationLevel(int level) {
        // Only the four standard levels are accepted. TRANSACTION_NONE and any other value give
        // false.
        return level == Connection.TRANSACTION_READ_UNCOMMITTED || level == Connection.TRANSACTION_READ_COMMITTED
                || level == Connection.TRANSACTION_REPEATABLE_READ || level == Connection.TRANSACTION_SERIALIZABLE;
    }

    public int getDefaultTransactionIsolation() {
        return Connection.TRANSACTION_READ_COMMITTED;
    }

    public boolean supportsResultSetType(int type) {
        // Scrollable results are insensitive only, so TYPE_SCROLL_SENSITIVE gives false.
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) {
        // Read-only is the only concurrency offered for either supported type.
        return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    public boolean supportsResultSetHoldability(int holdability) {
        // Every holdability is reported as supported. The default comes from the protocol
        // connection, not from here.
        return true;
    }

    public int getResultSetHoldability() {
        return connection.protocolConnection.getDefaultResultSetHoldability();
    }

    public boolean supportsMultipleResultSets() {
        return true;
    }

    public boolean supportsAlterTableWithAddColumn() {
        return true;
    }

    public boolean supportsAlterTableWithDropColumn() {
        return true;
    }

    public boolean supportsColumnAliasing() {
        return true;
    }

    public boolean supportsOuterJoins() {
        return true;
    }

    public boolean supportsFullOuterJoins() {
        return true;
    }

    public boolean supportsLimitedOuterJoins() {
        return true;
    }

    public boolean supportsGroupBy() {
        return true;
    }

    public boolean supportsUnion() {
        return true;
    }

    public boolean supportsUnionAll() {
        return true;
    }

    public boolean supportsSubqueriesInExists() {
        return true;
    }

    public boolean supportsSubqueriesInIns() {
        return true;
    }

    public boolean supportsSchemasInDataManipulation() {
        return true;
    }

    public boolean supportsSchemasInTableDefinitions() {
        return true;
    }

    public boolean supportsMinimumSQLGrammar() {
        return true;
    }

    public boolean supportsANSI92EntryLevelSQL() {
        return true;
    }

    public boolean nullsAreSortedHigh() {
        // Of the four null-ordering answers, only this one is true. Nulls compare as larger than
        // any value, so they come last under ASC and first under DESC.
        return true;
    }

    public boolean supportsGetGeneratedKeys() {
        return false;
    }

    public boolean isReadOnly() throws SQLException {
        // Follows the connection's current read-only flag on every call.
        return connection.isReadOnly();
    }

    public int getJDBCMajorVersion() {
        return 4;
    }

    public int getJDBCMinorVersion() {
        return 0;
    }

    public int getDatabaseMajorVersion() throws SQLException {
        // "14.2" gives 14 and "9.6.24" gives 9. A closed connection throws error 6009 through
        // getDatabaseProductVersion.
        return Integer.parseInt(leading(getDatabaseProductVersion(), 0));
    }

    public int getDatabaseMinorVersion() throws SQLException {
        // "14.2" gives 2, and "16beta1" gives 0 because it has no second part.
        return Integer.parseInt(leading(getDatabaseProductVersion(), 1));
    }

    /** The digits of the dot-separated part index of a version, "0" when none. */
    private static String leading(String version, int index) {
        // A null version has no parts, so every index yields "0". The split is on a literal dot.
        String[] parts = version == null ? new String[0] : version.split("\\.");
        // Everything from the first non-digit onward is dropped: "16beta1" keeps "16", and "beta"
        // keeps nothing. Digits beyond the int range still reach Integer.parseInt, which then
        // throws NumberFormatException.
        String p = index < parts.length ? parts[index].replaceAll("[^0-9].*", "") : "";
        return p.length() == 0 ? "0" : p;
    }

    public int getSQLStateType() {
        // SQLSTATE values follow the SQL standard style, for example 08001 when a connect fails.
        return sqlStateSQL;
    }

    protected SQLException unsupported(String method) {
        // Error 6003 carries the method name, for example "DatabaseMetaData.getProcedures".
        return connection.getErrorFactory().createException(6003, new String[] {method});
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only a type this object already is can be unwrapped. Anything else gives error 6003
        // rather than a ClassCastException.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw unsupported("unwrap");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public boolean allProceduresAreCallable() throws java.sql.SQLException {
        return false;
    }

    public boolean allTablesAreSelectable() throws java.sql.SQLException {
        return false;
    }

    public boolean nullsAreSortedLow() throws java.sql.SQLException {
        return false;
    }

    public boolean nullsAreSortedAtStart() throws java.sql.SQLException {
        return false;
    }

    public boolean nullsAreSortedAtEnd() throws java.sql.SQLException {
        return false;
    }

    public boolean usesLocalFiles() throws java.sql.SQLException {
        return false;
    }

    public boolean usesLocalFilePerTable() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsMixedCaseIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean storesUpperCaseIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean storesMixedCaseIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public java.lang.String getSQLKeywords() throws java.sql.SQLException {
        // These lists are empty, so no extra keywords or functions are advertised.
        return "";
    }

    public java.lang.String getNumericFunctions() throws java.sql.SQLException {
        return "";
    }

    public java.lang.String getStringFunctions() throws java.sql.SQLException {
        return "";
    }

    public java.lang.String getSystemFunctions() throws java.sql.SQLException {
        return "";
    }

    public java.lang.String getTimeDateFunctions() throws java.sql.SQLException {
        return "";
    }

    public java.lang.String getExtraNameCharacters() throws java.sql.SQLException {
        return "";
    }

    public boolean nullPlusNonNullIsNull() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsConvert() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsConvert(int a0, int a1) throws java.sql.SQLException {
        return false;
    }

    public boolean supportsTableCorrelationNames() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsDifferentTableCorrelationNames() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsExpressionsInOrderBy() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsOrderByUnrelated() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsGroupByUnrelated() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsGroupByBeyondSelect() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsLikeEscapeClause() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsMultipleTransactions() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsNonNullableColumns() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCoreSQLGrammar() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsExtendedSQLGrammar() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsANSI92IntermediateSQL() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsANSI92FullSQL() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsIntegrityEnhancementFacility() throws java.sql.SQLException {
        return false;
    }

    public boolean isCatalogAtStart() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsSchemasInProcedureCalls() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsSchemasInIndexDefinitions() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCatalogsInDataManipulation() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCatalogsInProcedureCalls() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCatalogsInTableDefinitions() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCatalogsInIndexDefinitions() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsPositionedDelete() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsPositionedUpdate() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsSelectForUpdate() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsStoredProcedures() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsSubqueriesInComparisons() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsSubqueriesInQuantifieds() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCorrelatedSubqueries() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsOpenCursorsAcrossCommit() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsOpenStatementsAcrossCommit() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsOpenStatementsAcrossRollback() throws java.sql.SQLException {
        return false;
    }

    public int getMaxBinaryLiteralLength() throws java.sql.SQLException {
        // For these limits, 0 means no limit or not known.
        return 0;
    }

    public int getMaxCharLiteralLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxColumnNameLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxColumnsInGroupBy() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxColumnsInIndex() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxColumnsInOrderBy() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxColumnsInSelect() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxColumnsInTable() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxConnections() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxCursorNameLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxIndexLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxSchemaNameLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxProcedureNameLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxCatalogNameLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxRowSize() throws java.sql.SQLException {
        return 0;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws java.sql.SQLException {
        return false;
    }

    public int getMaxStatementLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxStatements() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxTableNameLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxTablesInSelect() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxUserNameLength() throws java.sql.SQLException {
        return 0;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsDataManipulationTransactionsOnly() throws java.sql.SQLException {
        return false;
    }

    public boolean dataDefinitionCausesTransactionCommit() throws java.sql.SQLException {
        return false;
    }

    public boolean dataDefinitionIgnoredInTransactions() throws java.sql.SQLException {
        return false;
    }

    public java.sql.ResultSet getProcedures(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.sql.SQLException {
        // Catalog queries other than tables, columns, schemas, catalogs, table types and primary
        // keys throw error 6003 naming the method.
        throw unsupported("DatabaseMetaData.getProcedures");
    }

    public java.sql.ResultSet getProcedureColumns(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getProcedureColumns");
    }

    public java.sql.ResultSet getColumnPrivileges(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getColumnPrivileges");
    }

    public java.sql.ResultSet getTablePrivileges(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getTablePrivileges");
    }

    public java.sql.ResultSet getBestRowIdentifier(java.lang.String a0, java.lang.String a1, java.lang.String a2, int a3, boolean a4) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getBestRowIdentifier");
    }

    public java.sql.ResultSet getVersionColumns(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getVersionColumns");
    }

    public java.sql.ResultSet getImportedKeys(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getImportedKeys");
    }

    public java.sql.ResultSet getExportedKeys(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getExportedKeys");
    }

    public java.sql.ResultSet getCrossReference(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, java.lang.String a5) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getCrossReference");
    }

    public java.sql.ResultSet getTypeInfo() throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getTypeInfo");
    }

    public java.sql.ResultSet getIndexInfo(java.lang.String a0, java.lang.String a1, java.lang.String a2, boolean a3, boolean a4) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getIndexInfo");
    }

    public boolean ownUpdatesAreVisible(int a0) throws java.sql.SQLException {
        return false;
    }

    public boolean ownDeletesAreVisible(int a0) throws java.sql.SQLException {
        return false;
    }

    public boolean ownInsertsAreVisible(int a0) throws java.sql.SQLException {
        return false;
    }

    public boolean othersUpdatesAreVisible(int a0) throws java.sql.SQLException {
        return false;
    }

    public boolean othersDeletesAreVisible(int a0) throws java.sql.SQLException {
        return false;
    }

    public boolean othersInsertsAreVisible(int a0) throws java.sql.SQLException {
        return false;
    }

    public boolean updatesAreDetected(int a0) throws java.sql.SQLException {
        return false;
    }

    public boolean deletesAreDetected(int a0) throws java.sql.SQLException {
        return false;
    }

    public boolean insertsAreDetected(int a0) throws java.sql.SQLException {
        return false;
    }

    public java.sql.ResultSet getUDTs(java.lang.String a0, java.lang.String a1, java.lang.String a2, int[] a3) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getUDTs");
    }

    public boolean supportsNamedParameters() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsMultipleOpenResults() throws java.sql.SQLException {
        return false;
    }

    public java.sql.ResultSet getSuperTypes(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getSuperTypes");
    }

    public java.sql.ResultSet getSuperTables(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getSuperTables");
    }

    public java.sql.ResultSet getAttributes(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getAttributes");
    }

    public boolean locatorsUpdateCopy() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsStatementPooling() throws java.sql.SQLException {
        return false;
    }

    public java.sql.RowIdLifetime getRowIdLifetime() throws java.sql.SQLException {
        return null;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException {
        return false;
    }

    public boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException {
        return false;
    }

    public java.sql.ResultSet getClientInfoProperties() throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getClientInfoProperties");
    }

    public java.sql.ResultSet getFunctions(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getFunctions");
    }

    public java.sql.ResultSet getFunctionColumns(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getFunctionColumns");
    }

    public java.sql.ResultSet getPseudoColumns(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) throws java.sql.SQLException {
        throw unsupported("DatabaseMetaData.getPseudoColumns");
    }

    public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException {
        return false;
    }
}
