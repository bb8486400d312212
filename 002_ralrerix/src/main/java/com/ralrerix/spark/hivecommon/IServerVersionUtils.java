/*
 * Declares the version-dependent questions a server-specific implementation answers. These cover
 * parsing a version string into an IServerVersion, choosing metadata column positions, picking a
 * default authentication mechanism, and many supports/needs/has flags. Most checks take the parsed
 * IServerVersion, so callers parse once and pass the result to each query. A few take settings or
 * nothing, and their answer depends only on the implementation.
 */
package com.ralrerix.spark.hivecommon;

import com.ralrerix.spark.support.ILogger;

public interface IServerVersionUtils {
	// building block utilities
	boolean isServerVersionSet(IServerVersion version);
	
	IServerVersion getHighestServerVersion();

	/**
	 * The shared constants give 0 and 1 for the table-name and isTemporary columns by default, and
	 * 1 and 2 under the SPARK210_ names.
	 */
	int getIsTemporaryColIndex(IServerVersion version);

	int getTableNameColIndex(IServerVersion version);

	IServerVersion parseServerVersion(String serverVersionString);
	
	/**
	 * AbstractServerVersionUtils routes the one-argument overload here with a null logger.
	 */
	IServerVersion parseServerVersion(String serverVersionString, ILogger log);
	
	/**
	 * Takes the whole settings object, so the result may depend on any connection field, not only
	 * the version.
	 */
	AuthMech resolveDefaultAuthMech(HiveJDBCSettings settings);

	boolean supportsComplexTypesInResults();
	
	// Version specific checks
	boolean supportsHttpTransportMode(IServerVersion version);

	boolean supportsDescribeTable(IServerVersion version);

	boolean supportsV3Protocol(IServerVersion version);

	boolean supportsV6Protocol(IServerVersion version);

	boolean supportsAsynchronousOperations(IServerVersion version);

	boolean supportsCharLength(IServerVersion version);

	boolean supportsVarcharLength(IServerVersion version);

	boolean supportsDecimalPrecisionAndScale(IServerVersion version);

	boolean supportsTypeBinary(IServerVersion version);

	boolean supportsTypeChar(IServerVersion version);

	boolean supportsTypeDate(IServerVersion version);

	boolean supportsTypeDecimal(IServerVersion version);

	boolean supportSTypeReal(IServerVersion version);

	boolean supportsTypeTimestamp(IServerVersion version);

	boolean supportsTypeVarchar(IServerVersion version);

	boolean supportsNestedDataTypes(IServerVersion version);

	boolean supportsUnionDataTypes(IServerVersion version);
	
	boolean supportsDMLstatement(IServerVersion version);
	
	boolean hqlSupportsDefaultOuterJoin(IServerVersion version);
	
	/**
	 * Unlike the boolean checks, this one returns a String and also takes an identifier.
	 */
	String supportsBackTickedAliases(IServerVersion version, String identifier);

	boolean supportI16BufferForSmallInt(IServerVersion version);

	boolean supportPushdownCatalogFilter(IServerVersion version);
	
	boolean supportsAliasingInScalarFun(IServerVersion version);
	
	boolean supportsGetColumnsAPI(IServerVersion version);
	
	boolean supportsQueryCommentHints(IServerVersion version);

	/**
	 * Takes no version, so it gives one answer per implementation.
	 */
	boolean isDisableLimitZeroForSimpleQuery();

	boolean hasIssueWithNullTypeMetadata(IServerVersion version);

	boolean hasIssueWithNullTypeData(IServerVersion version);
		
	boolean supportsGetSchemasAPI(IServerVersion version);
	
	boolean supportsGetTablesAPI(IServerVersion version);
	
	boolean needsColumnTypeCastForInsert(IServerVersion version);
	
	boolean needsInsertOptimization(IServerVersion version);

	boolean preservesAliasCase(HiveJDBCSettings settings);
	
	boolean supportsTimeOnlyTimestamp(IServerVersion version);
	
	boolean supportsDateOnlyTimestamp(IServerVersion version);

	boolean usesTransportMode();
	
	boolean supportsNewLineCharacter(IServerVersion version);

	boolean supportsLeftFunction(IServerVersion version);

    boolean supportsMonthNameFunction(IServerVersion version);

    boolean supportsQuarterFunction(IServerVersion version);

    boolean supportsRightFunction(IServerVersion version);

	boolean supportsWeekFunction(IServerVersion version);
}
