package com.ralrerix.jdbcx.oraclebase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * The DatabaseMetaData a pooled connection's handle hands out: it reports the handle as its
 * connection.
 */
public class JdbcxDatabaseMetaData implements DatabaseMetaData {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The handle, so a caller that goes back to the connection from the metadata gets the handle,
	 * not the physical connection.
	 */
	protected final BaseConnectionWrapper connection;
	/**
	 * Kept as it is, because ChildRegistry.find looks a wrapper up by == on this object.
	 */
	protected final DatabaseMetaData metaData;

	public JdbcxDatabaseMetaData(BaseConnectionWrapper connection, DatabaseMetaData metaData) {
		this.connection = connection;
		this.metaData = metaData;
	}

	/**
	 * DatabaseMetaData.getConnection returns the connection that produced the metadata; here that
	 * is the handle.
	 */
	public Connection getConnection() {
		return connection;
	}

	/** The metadata it wraps (ChildRegistry.find). */
	DatabaseMetaData getMetaData() {
		return metaData;
	}

	/**
	 * Every method below forwards to the wrapped metadata and returns its answer as it is; result
	 * sets come back from the driver unwrapped.
	 */
	public boolean allProceduresAreCallable() throws java.sql.SQLException {
		return metaData.allProceduresAreCallable();
	}

	public boolean allTablesAreSelectable() throws java.sql.SQLException {
		return metaData.allTablesAreSelectable();
	}

	public boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException {
		return metaData.autoCommitFailureClosesAllResultSets();
	}

	public boolean dataDefinitionCausesTransactionCommit() throws java.sql.SQLException {
		return metaData.dataDefinitionCausesTransactionCommit();
	}

	public boolean dataDefinitionIgnoredInTransactions() throws java.sql.SQLException {
		return metaData.dataDefinitionIgnoredInTransactions();
	}

	/**
	 * p0 is a ResultSet type constant, as in the other visibility and detection methods.
	 */
	public boolean deletesAreDetected(int p0) throws java.sql.SQLException {
		return metaData.deletesAreDetected(p0);
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws java.sql.SQLException {
		return metaData.doesMaxRowSizeIncludeBlobs();
	}

	public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException {
		return metaData.generatedKeyAlwaysReturned();
	}

	/**
	 * String arguments to the methods that return a ResultSet follow JDBC: a null catalog or
	 * schema leaves that part out of the search, and pattern arguments take % and _ as wildcards,
	 * escaped with getSearchStringEscape.
	 */
	public java.sql.ResultSet getAttributes(String p0, String p1, String p2, String p3) throws java.sql.SQLException {
		return metaData.getAttributes(p0, p1, p2, p3);
	}

	public java.sql.ResultSet getBestRowIdentifier(String p0, String p1, String p2, int p3, boolean p4) throws java.sql.SQLException {
		return metaData.getBestRowIdentifier(p0, p1, p2, p3, p4);
	}

	public String getCatalogSeparator() throws java.sql.SQLException {
		return metaData.getCatalogSeparator();
	}

	public String getCatalogTerm() throws java.sql.SQLException {
		return metaData.getCatalogTerm();
	}

	public java.sql.ResultSet getCatalogs() throws java.sql.SQLException {
		return metaData.getCatalogs();
	}

	public java.sql.ResultSet getClientInfoProperties() throws java.sql.SQLException {
		return metaData.getClientInfoProperties();
	}

	public java.sql.ResultSet getColumnPrivileges(String p0, String p1, String p2, String p3) throws java.sql.SQLException {
		return metaData.getColumnPrivileges(p0, p1, p2, p3);
	}

	public java.sql.ResultSet getColumns(String p0, String p1, String p2, String p3) throws java.sql.SQLException {
		return metaData.getColumns(p0, p1, p2, p3);
	}

	public java.sql.ResultSet getCrossReference(String p0, String p1, String p2, String p3, String p4, String p5) throws java.sql.SQLException {
		return metaData.getCrossReference(p0, p1, p2, p3, p4, p5);
	}

	public int getDatabaseMajorVersion() throws java.sql.SQLException {
		return metaData.getDatabaseMajorVersion();
	}

	public int getDatabaseMinorVersion() throws java.sql.SQLException {
		return metaData.getDatabaseMinorVersion();
	}

	public String getDatabaseProductName() throws java.sql.SQLException {
		return metaData.getDatabaseProductName();
	}

	public String getDatabaseProductVersion() throws java.sql.SQLException {
		return metaData.getDatabaseProductVersion();
	}

	public int getDefaultTransactionIsolation() throws java.sql.SQLException {
		return metaData.getDefaultTransactionIsolation();
	}

	public int getDriverMajorVersion() {
		return metaData.getDriverMajorVersion();
	}

	public int getDriverMinorVersion() {
		return metaData.getDriverMinorVersion();
	}

	public String getDriverName() throws java.sql.SQLException {
		return metaData.getDriverName();
	}

	public String getDriverVersion() throws java.sql.SQLException {
		return metaData.getDriverVersion();
	}

	public java.sql.ResultSet getExportedKeys(String p0, String p1, String p2) throws java.sql.SQLException {
		return metaData.getExportedKeys(p0, p1, p2);
	}

	public String getExtraNameCharacters() throws java.sql.SQLException {
		return metaData.getExtraNameCharacters();
	}

	public java.sql.ResultSet getFunctionColumns(String p0, String p1, String p2, String p3) throws java.sql.SQLException {
		return metaData.getFunctionColumns(p0, p1, p2, p3);
	}

	public java.sql.ResultSet getFunctions(String p0, String p1, String p2) throws java.sql.SQLException {
		return metaData.getFunctions(p0, p1, p2);
	}

	public String getIdentifierQuoteString() throws java.sql.SQLException {
		return metaData.getIdentifierQuoteString();
	}

	public java.sql.ResultSet getImportedKeys(String p0, String p1, String p2) throws java.sql.SQLException {
		return metaData.getImportedKeys(p0, p1, p2);
	}

	public java.sql.ResultSet getIndexInfo(String p0, String p1, String p2, boolean p3, boolean p4) throws java.sql.SQLException {
		return metaData.getIndexInfo(p0, p1, p2, p3, p4);
	}

	public int getJDBCMajorVersion() throws java.sql.SQLException {
		return metaData.getJDBCMajorVersion();
	}

	public int getJDBCMinorVersion() throws java.sql.SQLException {
		return metaData.getJDBCMinorVersion();
	}

	public int getMaxBinaryLiteralLength() throws java.sql.SQLException {
		return metaData.getMaxBinaryLiteralLength();
	}

	public int getMaxCatalogNameLength() throws java.sql.SQLException {
		return metaData.getMaxCatalogNameLength();
	}

	public int getMaxCharLiteralLength() throws java.sql.SQLException {
		return metaData.getMaxCharLiteralLength();
	}

	public int getMaxColumnNameLength() throws java.sql.SQLException {
		return metaData.getMaxColumnNameLength();
	}

	public int getMaxColumnsInGroupBy() throws java.sql.SQLException {
		return metaData.getMaxColumnsInGroupBy();
	}

	public int getMaxColumnsInIndex() throws java.sql.SQLException {
		return metaData.getMaxColumnsInIndex();
	}

	public int getMaxColumnsInOrderBy() throws java.sql.SQLException {
		return metaData.getMaxColumnsInOrderBy();
	}

	public int getMaxColumnsInSelect() throws java.sql.SQLException {
		return metaData.getMaxColumnsInSelect();
	}

	public int getMaxColumnsInTable() throws java.sql.SQLException {
		return metaData.getMaxColumnsInTable();
	}

	public int getMaxConnections() throws java.sql.SQLException {
		return metaData.getMaxConnections();
	}

	public int getMaxCursorNameLength() throws java.sql.SQLException {
		return metaData.getMaxCursorNameLength();
	}

	public int getMaxIndexLength() throws java.sql.SQLException {
		return metaData.getMaxIndexLength();
	}

	public long getMaxLogicalLobSize() throws java.sql.SQLException {
		return metaData.getMaxLogicalLobSize();
	}

	public int getMaxProcedureNameLength() throws java.sql.SQLException {
		return metaData.getMaxProcedureNameLength();
	}

	public int getMaxRowSize() throws java.sql.SQLException {
		return metaData.getMaxRowSize();
	}

	public int getMaxSchemaNameLength() throws java.sql.SQLException {
		return metaData.getMaxSchemaNameLength();
	}

	public int getMaxStatementLength() throws java.sql.SQLException {
		return metaData.getMaxStatementLength();
	}

	public int getMaxStatements() throws java.sql.SQLException {
		return metaData.getMaxStatements();
	}

	public int getMaxTableNameLength() throws java.sql.SQLException {
		return metaData.getMaxTableNameLength();
	}

	public int getMaxTablesInSelect() throws java.sql.SQLException {
		return metaData.getMaxTablesInSelect();
	}

	public int getMaxUserNameLength() throws java.sql.SQLException {
		return metaData.getMaxUserNameLength();
	}

	public String getNumericFunctions() throws java.sql.SQLException {
		return metaData.getNumericFunctions();
	}

	public java.sql.ResultSet getPrimaryKeys(String p0, String p1, String p2) throws java.sql.SQLException {
		return metaData.getPrimaryKeys(p0, p1, p2);
	}

	public java.sql.ResultSet getProcedureColumns(String p0, String p1, String p2, String p3) throws java.sql.SQLException {
		return metaData.getProcedureColumns(p0, p1, p2, p3);
	}

	public String getProcedureTerm() throws java.sql.SQLException {
		return metaData.getProcedureTerm();
	}

	public java.sql.ResultSet getProcedures(String p0, String p1, String p2) throws java.sql.SQLException {
		return metaData.getProcedures(p0, p1, p2);
	}

	public java.sql.ResultSet getPseudoColumns(String p0, String p1, String p2, String p3) throws java.sql.SQLException {
		return metaData.getPseudoColumns(p0, p1, p2, p3);
	}

	/**
	 * The holdability the driver uses by default.
	 */
	public int getResultSetHoldability() throws java.sql.SQLException {
		return metaData.getResultSetHoldability();
	}

	public java.sql.RowIdLifetime getRowIdLifetime() throws java.sql.SQLException {
		return metaData.getRowIdLifetime();
	}

	public String getSQLKeywords() throws java.sql.SQLException {
		return metaData.getSQLKeywords();
	}

	public int getSQLStateType() throws java.sql.SQLException {
		return metaData.getSQLStateType();
	}

	public String getSchemaTerm() throws java.sql.SQLException {
		return metaData.getSchemaTerm();
	}

	public java.sql.ResultSet getSchemas() throws java.sql.SQLException {
		return metaData.getSchemas();
	}

	public java.sql.ResultSet getSchemas(String p0, String p1) throws java.sql.SQLException {
		return metaData.getSchemas(p0, p1);
	}

	public String getSearchStringEscape() throws java.sql.SQLException {
		return metaData.getSearchStringEscape();
	}

	public String getStringFunctions() throws java.sql.SQLException {
		return metaData.getStringFunctions();
	}

	public java.sql.ResultSet getSuperTables(String p0, String p1, String p2) throws java.sql.SQLException {
		return metaData.getSuperTables(p0, p1, p2);
	}

	public java.sql.ResultSet getSuperTypes(String p0, String p1, String p2) throws java.sql.SQLException {
		return metaData.getSuperTypes(p0, p1, p2);
	}

	public String getSystemFunctions() throws java.sql.SQLException {
		return metaData.getSystemFunctions();
	}

	public java.sql.ResultSet getTablePrivileges(String p0, String p1, String p2) throws java.sql.SQLException {
		return metaData.getTablePrivileges(p0, p1, p2);
	}

	public java.sql.ResultSet getTableTypes() throws java.sql.SQLException {
		return metaData.getTableTypes();
	}

	public java.sql.ResultSet getTables(String p0, String p1, String p2, String[] p3) throws java.sql.SQLException {
		return metaData.getTables(p0, p1, p2, p3);
	}

	public String getTimeDateFunctions() throws java.sql.SQLException {
		return metaData.getTimeDateFunctions();
	}

	public java.sql.ResultSet getTypeInfo() throws java.sql.SQLException {
		return metaData.getTypeInfo();
	}

	public java.sql.ResultSet getUDTs(String p0, String p1, String p2, int[] p3) throws java.sql.SQLException {
		return metaData.getUDTs(p0, p1, p2, p3);
	}

	public String getURL() throws java.sql.SQLException {
		return metaData.getURL();
	}

	public String getUserName() throws java.sql.SQLException {
		return metaData.getUserName();
	}

	public java.sql.ResultSet getVersionColumns(String p0, String p1, String p2) throws java.sql.SQLException {
		return metaData.getVersionColumns(p0, p1, p2);
	}

	public boolean insertsAreDetected(int p0) throws java.sql.SQLException {
		return metaData.insertsAreDetected(p0);
	}

	public boolean isCatalogAtStart() throws java.sql.SQLException {
		return metaData.isCatalogAtStart();
	}

	public boolean isReadOnly() throws java.sql.SQLException {
		return metaData.isReadOnly();
	}

	/**
	 * isWrapperFor and unwrap are answered by the wrapped metadata alone.
	 */
	public boolean isWrapperFor(Class<?> p0) throws java.sql.SQLException {
		return metaData.isWrapperFor(p0);
	}

	public boolean locatorsUpdateCopy() throws java.sql.SQLException {
		return metaData.locatorsUpdateCopy();
	}

	public boolean nullPlusNonNullIsNull() throws java.sql.SQLException {
		return metaData.nullPlusNonNullIsNull();
	}

	public boolean nullsAreSortedAtEnd() throws java.sql.SQLException {
		return metaData.nullsAreSortedAtEnd();
	}

	public boolean nullsAreSortedAtStart() throws java.sql.SQLException {
		return metaData.nullsAreSortedAtStart();
	}

	public boolean nullsAreSortedHigh() throws java.sql.SQLException {
		return metaData.nullsAreSortedHigh();
	}

	public boolean nullsAreSortedLow() throws java.sql.SQLException {
		return metaData.nullsAreSortedLow();
	}

	public boolean othersDeletesAreVisible(int p0) throws java.sql.SQLException {
		return metaData.othersDeletesAreVisible(p0);
	}

	public boolean othersInsertsAreVisible(int p0) throws java.sql.SQLException {
		return metaData.othersInsertsAreVisible(p0);
	}

	public boolean othersUpdatesAreVisible(int p0) throws java.sql.SQLException {
		return metaData.othersUpdatesAreVisible(p0);
	}

	public boolean ownDeletesAreVisible(int p0) throws java.sql.SQLException {
		return metaData.ownDeletesAreVisible(p0);
	}

	public boolean ownInsertsAreVisible(int p0) throws java.sql.SQLException {
		return metaData.ownInsertsAreVisible(p0);
	}

	public boolean ownUpdatesAreVisible(int p0) throws java.sql.SQLException {
		return metaData.ownUpdatesAreVisible(p0);
	}

	public boolean storesLowerCaseIdentifiers() throws java.sql.SQLException {
		return metaData.storesLowerCaseIdentifiers();
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws java.sql.SQLException {
		return metaData.storesLowerCaseQuotedIdentifiers();
	}

	public boolean storesMixedCaseIdentifiers() throws java.sql.SQLException {
		return metaData.storesMixedCaseIdentifiers();
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
		return metaData.storesMixedCaseQuotedIdentifiers();
	}

	public boolean storesUpperCaseIdentifiers() throws java.sql.SQLException {
		return metaData.storesUpperCaseIdentifiers();
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws java.sql.SQLException {
		return metaData.storesUpperCaseQuotedIdentifiers();
	}

	public boolean supportsANSI92EntryLevelSQL() throws java.sql.SQLException {
		return metaData.supportsANSI92EntryLevelSQL();
	}

	public boolean supportsANSI92FullSQL() throws java.sql.SQLException {
		return metaData.supportsANSI92FullSQL();
	}

	public boolean supportsANSI92IntermediateSQL() throws java.sql.SQLException {
		return metaData.supportsANSI92IntermediateSQL();
	}

	public boolean supportsAlterTableWithAddColumn() throws java.sql.SQLException {
		return metaData.supportsAlterTableWithAddColumn();
	}

	public boolean supportsAlterTableWithDropColumn() throws java.sql.SQLException {
		return metaData.supportsAlterTableWithDropColumn();
	}

	public boolean supportsBatchUpdates() throws java.sql.SQLException {
		return metaData.supportsBatchUpdates();
	}

	public boolean supportsCatalogsInDataManipulation() throws java.sql.SQLException {
		return metaData.supportsCatalogsInDataManipulation();
	}

	public boolean supportsCatalogsInIndexDefinitions() throws java.sql.SQLException {
		return metaData.supportsCatalogsInIndexDefinitions();
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws java.sql.SQLException {
		return metaData.supportsCatalogsInPrivilegeDefinitions();
	}

	public boolean supportsCatalogsInProcedureCalls() throws java.sql.SQLException {
		return metaData.supportsCatalogsInProcedureCalls();
	}

	public boolean supportsCatalogsInTableDefinitions() throws java.sql.SQLException {
		return metaData.supportsCatalogsInTableDefinitions();
	}

	public boolean supportsColumnAliasing() throws java.sql.SQLException {
		return metaData.supportsColumnAliasing();
	}

	public boolean supportsConvert() throws java.sql.SQLException {
		return metaData.supportsConvert();
	}

	/**
	 * p0 and p1 are java.sql.Types codes: the type converted from, and the type converted to.
	 */
	public boolean supportsConvert(int p0, int p1) throws java.sql.SQLException {
		return metaData.supportsConvert(p0, p1);
	}

	public boolean supportsCoreSQLGrammar() throws java.sql.SQLException {
		return metaData.supportsCoreSQLGrammar();
	}

	public boolean supportsCorrelatedSubqueries() throws java.sql.SQLException {
		return metaData.supportsCorrelatedSubqueries();
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws java.sql.SQLException {
		return metaData.supportsDataDefinitionAndDataManipulationTransactions();
	}

	public boolean supportsDataManipulationTransactionsOnly() throws java.sql.SQLException {
		return metaData.supportsDataManipulationTransactionsOnly();
	}

	public boolean supportsDifferentTableCorrelationNames() throws java.sql.SQLException {
		return metaData.supportsDifferentTableCorrelationNames();
	}

	public boolean supportsExpressionsInOrderBy() throws java.sql.SQLException {
		return metaData.supportsExpressionsInOrderBy();
	}

	public boolean supportsExtendedSQLGrammar() throws java.sql.SQLException {
		return metaData.supportsExtendedSQLGrammar();
	}

	public boolean supportsFullOuterJoins() throws java.sql.SQLException {
		return metaData.supportsFullOuterJoins();
	}

	public boolean supportsGetGeneratedKeys() throws java.sql.SQLException {
		return metaData.supportsGetGeneratedKeys();
	}

	public boolean supportsGroupBy() throws java.sql.SQLException {
		return metaData.supportsGroupBy();
	}

	public boolean supportsGroupByBeyondSelect() throws java.sql.SQLException {
		return metaData.supportsGroupByBeyondSelect();
	}

	public boolean supportsGroupByUnrelated() throws java.sql.SQLException {
		return metaData.supportsGroupByUnrelated();
	}

	public boolean supportsIntegrityEnhancementFacility() throws java.sql.SQLException {
		return metaData.supportsIntegrityEnhancementFacility();
	}

	public boolean supportsLikeEscapeClause() throws java.sql.SQLException {
		return metaData.supportsLikeEscapeClause();
	}

	public boolean supportsLimitedOuterJoins() throws java.sql.SQLException {
		return metaData.supportsLimitedOuterJoins();
	}

	public boolean supportsMinimumSQLGrammar() throws java.sql.SQLException {
		return metaData.supportsMinimumSQLGrammar();
	}

	public boolean supportsMixedCaseIdentifiers() throws java.sql.SQLException {
		return metaData.supportsMixedCaseIdentifiers();
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
		return metaData.supportsMixedCaseQuotedIdentifiers();
	}

	public boolean supportsMultipleOpenResults() throws java.sql.SQLException {
		return metaData.supportsMultipleOpenResults();
	}

	public boolean supportsMultipleResultSets() throws java.sql.SQLException {
		return metaData.supportsMultipleResultSets();
	}

	public boolean supportsMultipleTransactions() throws java.sql.SQLException {
		return metaData.supportsMultipleTransactions();
	}

	public boolean supportsNamedParameters() throws java.sql.SQLException {
		return metaData.supportsNamedParameters();
	}

	public boolean supportsNonNullableColumns() throws java.sql.SQLException {
		return metaData.supportsNonNullableColumns();
	}

	public boolean supportsOpenCursorsAcrossCommit() throws java.sql.SQLException {
		return metaData.supportsOpenCursorsAcrossCommit();
	}

	public boolean supportsOpenCursorsAcrossRollback() throws java.sql.SQLException {
		return metaData.supportsOpenCursorsAcrossRollback();
	}

	public boolean supportsOpenStatementsAcrossCommit() throws java.sql.SQLException {
		return metaData.supportsOpenStatementsAcrossCommit();
	}

	public boolean supportsOpenStatementsAcrossRollback() throws java.sql.SQLException {
		return metaData.supportsOpenStatementsAcrossRollback();
	}

	public boolean supportsOrderByUnrelated() throws java.sql.SQLException {
		return metaData.supportsOrderByUnrelated();
	}

	public boolean supportsOuterJoins() throws java.sql.SQLException {
		return metaData.supportsOuterJoins();
	}

	public boolean supportsPositionedDelete() throws java.sql.SQLException {
		return metaData.supportsPositionedDelete();
	}

	public boolean supportsPositionedUpdate() throws java.sql.SQLException {
		return metaData.supportsPositionedUpdate();
	}

	public boolean supportsRefCursors() throws java.sql.SQLException {
		return metaData.supportsRefCursors();
	}

	/**
	 * p0 is a ResultSet type constant and p1 a concurrency constant.
	 */
	public boolean supportsResultSetConcurrency(int p0, int p1) throws java.sql.SQLException {
		return metaData.supportsResultSetConcurrency(p0, p1);
	}

	public boolean supportsResultSetHoldability(int p0) throws java.sql.SQLException {
		return metaData.supportsResultSetHoldability(p0);
	}

	public boolean supportsResultSetType(int p0) throws java.sql.SQLException {
		return metaData.supportsResultSetType(p0);
	}

	public boolean supportsSavepoints() throws java.sql.SQLException {
		return metaData.supportsSavepoints();
	}

	public boolean supportsSchemasInDataManipulation() throws java.sql.SQLException {
		return metaData.supportsSchemasInDataManipulation();
	}

	public boolean supportsSchemasInIndexDefinitions() throws java.sql.SQLException {
		return metaData.supportsSchemasInIndexDefinitions();
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws java.sql.SQLException {
		return metaData.supportsSchemasInPrivilegeDefinitions();
	}

	public boolean supportsSchemasInProcedureCalls() throws java.sql.SQLException {
		return metaData.supportsSchemasInProcedureCalls();
	}

	public boolean supportsSchemasInTableDefinitions() throws java.sql.SQLException {
		return metaData.supportsSchemasInTableDefinitions();
	}

	public boolean supportsSelectForUpdate() throws java.sql.SQLException {
		return metaData.supportsSelectForUpdate();
	}

	public boolean supportsSharding() throws java.sql.SQLException {
		return metaData.supportsSharding();
	}

	public boolean supportsStatementPooling() throws java.sql.SQLException {
		return metaData.supportsStatementPooling();
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException {
		return metaData.supportsStoredFunctionsUsingCallSyntax();
	}

	public boolean supportsStoredProcedures() throws java.sql.SQLException {
		return metaData.supportsStoredProcedures();
	}

	public boolean supportsSubqueriesInComparisons() throws java.sql.SQLException {
		return metaData.supportsSubqueriesInComparisons();
	}

	public boolean supportsSubqueriesInExists() throws java.sql.SQLException {
		return metaData.supportsSubqueriesInExists();
	}

	public boolean supportsSubqueriesInIns() throws java.sql.SQLException {
		return metaData.supportsSubqueriesInIns();
	}

	public boolean supportsSubqueriesInQuantifieds() throws java.sql.SQLException {
		return metaData.supportsSubqueriesInQuantifieds();
	}

	public boolean supportsTableCorrelationNames() throws java.sql.SQLException {
		return metaData.supportsTableCorrelationNames();
	}

	public boolean supportsTransactionIsolationLevel(int p0) throws java.sql.SQLException {
		return metaData.supportsTransactionIsolationLevel(p0);
	}

	public boolean supportsTransactions() throws java.sql.SQLException {
		return metaData.supportsTransactions();
	}

	public boolean supportsUnion() throws java.sql.SQLException {
		return metaData.supportsUnion();
	}

	public boolean supportsUnionAll() throws java.sql.SQLException {
		return metaData.supportsUnionAll();
	}

	public <T> T unwrap(Class<T> p0) throws java.sql.SQLException {
		return metaData.unwrap(p0);
	}

	public boolean updatesAreDetected(int p0) throws java.sql.SQLException {
		return metaData.updatesAreDetected(p0);
	}

	public boolean usesLocalFilePerTable() throws java.sql.SQLException {
		return metaData.usesLocalFilePerTable();
	}

	public boolean usesLocalFiles() throws java.sql.SQLException {
		return metaData.usesLocalFiles();
	}

}
