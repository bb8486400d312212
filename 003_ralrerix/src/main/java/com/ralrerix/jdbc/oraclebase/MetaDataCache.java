package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * What the protocol knows of its database for DatabaseMetaData: each value is null until
 * loadProperty(id) has read it, then kept; the metadata queries are built or answered from
 * ready-made sources here.
 */
public abstract class MetaDataCache {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Null until bind is called.
	 */
	protected BaseConnection connection;

	/**
	 * All the values are boxed so that null can mean "not yet read". A primitive would start at
	 * false or 0 and pass for a value read from the database.
	 */
	public Boolean allProceduresAreCallable;
	public Boolean allTablesAreSelectable;
	public Boolean autoCommitFailureClosesAllResultSets;
	public Boolean catalogAtStart;
	public String catalogSeparator;
	public String catalogTerm;
	/**
	 * Like every field here, each length is null until loadProperty has filled it, then kept for
	 * the cache's life.
	 */
	public Integer clientAccountingInfoLength;
	public Integer clientActionLength;
	public Integer clientApplicationNameLength;
	public Integer clientHostNameLength;
	public Integer clientIDLength;
	public Integer clientModuleLength;
	public Integer clientProgramIDLength;
	public Integer clientUserLength;
	/**
	 * Read with the other version fields by whatever id loadProperty gives them; a caller checks
	 * its field for null, not its own flag.
	 */
	public Integer databaseMajorVersion;
	public Integer databaseMinorVersion;
	public String databaseProductName;
	public String databaseProductVersion;
	public Boolean ddlCausesCommit;
	public Boolean ddlIgnoredInTransactions;
	public Integer defaultTransactionIsolation;
	public String extraNameCharacters;
	public Boolean forwardOthersDeletesVisible;
	public Boolean forwardOthersInsertsVisible;
	public Boolean forwardOthersUpdatesVisible;
	public String identifierQuoteString;
	public Boolean insensitiveOthersDeletesVisible;
	public Boolean insensitiveOthersInsertsVisible;
	public Boolean insensitiveOthersUpdatesVisible;
	public Boolean locatorsUpdateCopy;
	public Integer maxBinaryLiteralLength;
	public Integer maxCatalogNameLength;
	public Integer maxCharLiteralLength;
	public Integer maxColumnNameLength;
	public Integer maxColumnsInGroupBy;
	public Integer maxColumnsInIndex;
	public Integer maxColumnsInOrderBy;
	public Integer maxColumnsInSelect;
	public Integer maxColumnsInTable;
	public Integer maxConnections;
	public Integer maxCursorNameLength;
	public Integer maxIndexLength;
	public Integer maxProcedureNameLength;
	public Integer maxRowSize;
	public Boolean maxRowSizeIncludesBlobs;
	public Integer maxSchemaNameLength;
	public Integer maxStatementLength;
	public Integer maxStatements;
	public Integer maxTableNameLength;
	public Integer maxTablesInSelect;
	public Integer maxUserNameLength;
	public Boolean nullPlusNonNullIsNull;
	public Boolean nullsAreSortedAtEnd;
	public Boolean nullsAreSortedAtStart;
	/**
	 * The four nullsAreSorted fields are separate values, each loaded and kept on its own; none is
	 * computed from the others here.
	 */
	public Boolean nullsAreSortedHigh;
	public Boolean nullsAreSortedLow;
	public String numericFunctions;
	public String procedureTerm;
	public Boolean readOnly;
	public String schemaTerm;
	public String searchStringEscape;
	public Boolean sensitiveDeletesDetected;
	public Boolean sensitiveOthersDeletesVisible;
	public Boolean sensitiveOthersInsertsVisible;
	public Boolean sensitiveOthersUpdatesVisible;
	public Boolean sensitiveOwnDeletesVisible;
	public Boolean sensitiveOwnInsertsVisible;
	public Boolean sensitiveOwnUpdatesVisible;
	/**
	 * The String values here are kept just as loadProperty stored them. Nothing here splits or
	 * checks them.
	 */
	public String sqlKeywords;
	public String sqlStateType;
	public Boolean storesLowerCaseIdentifiers;
	public Boolean storesLowerCaseQuotedIdentifiers;
	public Boolean storesMixedCaseIdentifiers;
	public Boolean storesMixedCaseQuotedIdentifiers;
	public Boolean storesUpperCaseIdentifiers;
	public Boolean storesUpperCaseQuotedIdentifiers;
	public String stringFunctions;
	public Boolean supportsANSI92EntryLevelSQL;
	public Boolean supportsANSI92FullSQL;
	public Boolean supportsANSI92IntermediateSQL;
	public Boolean supportsAlterTableWithAddColumn;
	public Boolean supportsAlterTableWithDropColumn;
	public Boolean supportsCatalogsInDataManipulation;
	public Boolean supportsCatalogsInIndexDefinitions;
	public Boolean supportsCatalogsInPrivilegeDefinitions;
	public Boolean supportsCatalogsInProcedureCalls;
	public Boolean supportsCatalogsInTableDefinitions;
	public Boolean supportsColumnAliasing;
	public Boolean supportsConvert;
	public Boolean supportsCoreSQLGrammar;
	public Boolean supportsCorrelatedSubqueries;
	public Boolean supportsDdlAndDmlTransactions;
	public Boolean supportsDifferentTableCorrelationNames;
	public Boolean supportsDmlTransactionsOnly;
	public Boolean supportsExpressionsInOrderBy;
	public Boolean supportsExtendedSQLGrammar;
	public Boolean supportsFullOuterJoins;
	public Boolean supportsGetGeneratedKeys;
	public Boolean supportsGroupBy;
	public Boolean supportsGroupByBeyondSelect;
	public Boolean supportsGroupByUnrelated;
	public Boolean supportsIntegrityEnhancementFacility;
	public Boolean supportsLikeEscapeClause;
	public Boolean supportsLimitedOuterJoins;
	public Boolean supportsMinimumSQLGrammar;
	public Boolean supportsMixedCaseIdentifiers;
	public Boolean supportsMixedCaseQuotedIdentifiers;
	public Boolean supportsMultipleOpenResults;
	public Boolean supportsMultipleResultSets;
	public Boolean supportsMultipleTransactions;
	public Boolean supportsNamedParameters;
	public Boolean supportsNonNullableColumns;
	public Boolean supportsOpenCursorsAcrossRollback;
	public Boolean supportsOpenStatementsAcrossCommit;
	public Boolean supportsOpenStatementsAcrossRollback;
	public Boolean supportsOrderByUnrelated;
	public Boolean supportsOuterJoins;
	public Boolean supportsPositionedDelete;
	public Boolean supportsPositionedUpdate;
	public Boolean supportsReadCommitted;
	public Boolean supportsReadUncommitted;
	public Boolean supportsRepeatableRead;
	public Boolean supportsSavepoints;
	public Boolean supportsSchemasInDataManipulation;
	public Boolean supportsSchemasInIndexDefinitions;
	public Boolean supportsSchemasInPrivilegeDefinitions;
	public Boolean supportsSchemasInProcedureCalls;
	public Boolean supportsSchemasInTableDefinitions;
	public Boolean supportsScrollInsensitive;
	public Boolean supportsScrollSensitive;
	public Boolean supportsSelectForUpdate;
	public Boolean supportsSerializable;
	public Boolean supportsStoredFunctionsUsingCallSyntax;
	public Boolean supportsStoredProcedures;
	public Boolean supportsSubqueriesInComparisons;
	public Boolean supportsSubqueriesInExists;
	public Boolean supportsSubqueriesInIns;
	public Boolean supportsSubqueriesInQuantifieds;
	public Boolean supportsTableCorrelationNames;
	public Boolean supportsTransactionNone;
	public Boolean supportsTransactions;
	public Boolean supportsUnion;
	public Boolean supportsUnionAll;
	public String systemFunctions;
	public String timeDateFunctions;
	public Boolean usesLocalFilePerTable;
	public Boolean usesLocalFiles;

	/** The connection whose session the values are read from. */
	public void bind(BaseConnection connection) {
		// Rebinding does not clear values already read; they stay from the earlier connection.
		this.connection = connection;
	}

	/** Reads the value (or values) of one DatabaseMetaData property into its field. */
	public abstract void loadProperty(int id) throws SQLException;

	public abstract String getUserName() throws SQLException;

	public abstract boolean isConversionSupported(int fromType, int toType) throws SQLException;

	/** The ParamSet options of this database (ParamSet.STANDARD_ONLY). */
	public abstract int getParamOptions();

	public abstract String getClientInfoDescription(String name);

	/** A ready-made source of the rows of metadata set setId, or null when SQL must run. */
	public abstract CursorOptions findResultSource(int setId, ParamSet params, ColumnIndexes keys, ColumnList columns)
			throws SQLException;

	/** The SQL of metadata set setId, or null when the database has no such rows. */
	public abstract String buildQuery(int setId, ParamSet params, ColumnIndexes keys) throws SQLException;

	public abstract TableTypeHolder getTableTypesSource() throws SQLException;

	public abstract TypeInfoHolder getTypeInfoSource(ColumnIndexes keys) throws SQLException;
}
