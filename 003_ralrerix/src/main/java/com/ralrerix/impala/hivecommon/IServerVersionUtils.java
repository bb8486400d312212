/*
 * Declares the version-dependent capability checks: most methods take an IServerVersion and answer
 * whether the server supports a protocol, data type, function, statement form or API, while a few
 * take an AuthMech or the whole HiveJDBCSettings. parseServerVersion maps a product version string
 * to the IServerVersion value these checks accept. AbstractServerVersionUtils implements the
 * protocol checks, the parser overload without a logger and several function checks.
 */
package com.ralrerix.impala.hivecommon;

import com.ralrerix.impala.jdbc.common.OAuthFlow;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;
import com.ralrerix.impala.support.ILogger;

public interface IServerVersionUtils {
    IServerVersion getHighestServerVersion();
    boolean isServerVersionSet(IServerVersion serverVersion);
    boolean supportsV3Protocol(IServerVersion serverVersion);
    boolean supportsV6Protocol(IServerVersion serverVersion);
    boolean supportsV8Protocol(IServerVersion serverVersion);
    boolean supportsAsynchronousOperations(IServerVersion serverVersion);
    boolean supportsCharLength(IServerVersion serverVersion);
    boolean supportsVarcharLength(IServerVersion serverVersion);
    boolean supportsDecimalPrecisionAndScale(IServerVersion serverVersion);
    boolean supportsTypeBinary(IServerVersion serverVersion);
    boolean supportsTypeChar(IServerVersion serverVersion);
    boolean supportsTypeDate(IServerVersion serverVersion);
    boolean supportsTypeDecimal(IServerVersion serverVersion);
    boolean supportSTypeReal(IServerVersion serverVersion);
    boolean supportsTypeTimestamp(IServerVersion serverVersion);
    boolean supportsTypeVarchar(IServerVersion serverVersion);
    boolean supportsNestedDataTypes(IServerVersion serverVersion);
    boolean supportsUnionDataTypes(IServerVersion serverVersion);
    boolean supportsDMLstatement(IServerVersion serverVersion);
    boolean supportsGetColumnsAPI(IServerVersion serverVersion);
    /**
     * Unlike the boolean checks, returns a String and also takes a column name.
     */
    String supportsBackTickedAliases(IServerVersion serverVersion,String columnName);
    OAuthFlow getDefaultOAuthFlow();
    boolean hqlSupportsDefaultOuterJoin(IServerVersion serverVersion);
    boolean hqlSupportsDefaultOrderBy(IServerVersion serverVersion);
    /**
     * Return int positions; HiveCommonJDBC defines default and SPARK210 values for these two
     * indexes.
     */
    int getTableNameColIndex(IServerVersion serverVersion);
    int getIsTemporaryColIndex(IServerVersion serverVersion);
    /**
     * Takes no version, so the answer holds for every server the implementation handles.
     */
    boolean isDisableLimitZeroForSimpleQuery();
    boolean hasIssueWithNullTypeMetadata(IServerVersion serverVersion);
    boolean hasIssueWithNullTypeData(IServerVersion serverVersion);
    boolean supportsGetSchemasAPI(IServerVersion serverVersion);
    boolean supportsGetTablesAPI(IServerVersion serverVersion);
    boolean needsColumnTypeCastForInsert(IServerVersion serverVersion);
    boolean needsInsertOptimization(IServerVersion serverVersion);
    /**
     * Takes the whole settings object, so the answer can depend on connection options as well as
     * the version.
     */
    boolean preservesAliasCase(HiveJDBCSettings connectionSettings);
    boolean supportsTimeOnlyTimestamp(IServerVersion serverVersion);
    boolean supportsDateOnlyTimestamp(IServerVersion serverVersion);
    boolean supportsNewLineCharacter(IServerVersion serverVersion);
    boolean supportsLeftFunction(IServerVersion serverVersion);
    boolean supportsMonthNameFunction(IServerVersion serverVersion);
    boolean supportsQuarterFunction(IServerVersion serverVersion);
    boolean supportsRightFunction(IServerVersion serverVersion);
    boolean supportsWeekFunction(IServerVersion serverVersion);
    boolean supportsAuthMech(AuthMech mech);
    boolean supportsDescribeTable(IServerVersion serverVersion);
    /**
     * Chooses from the whole settings object rather than from a version alone.
     */
    AuthMech resolveDefaultAuthMech(HiveJDBCSettings connectionSettings);
    boolean sendUidViaOpenSessionReq(AuthMech authMech);
    boolean supportsComplexTypesInResults();
    boolean supportI16BufferForSmallInt(IServerVersion serverVersion);
    boolean supportsGetTablesAPIComments(IServerVersion serverVersion);
    boolean supportsHttp(AuthMech authMech);
    boolean supportPushdownCatalogFilter(IServerVersion serverVersion);
    boolean supportsAliasingInScalarFun(IServerVersion serverVersion);
    boolean supportsQueryCommentHints(IServerVersion serverVersion);
    /**
     * AbstractServerVersionUtils answers false and HIVE_CLI_SERVICE_PROTOCOL_V6 for these two by
     * default.
     */
    boolean supportsUnsetClientProtocol();
    TProtocolVersion getHighestClientProtocol();

    /**
     *
     * @param strServerVersion string, product version of the database.
     * @param logger           Logger object, can be null.
     * @return             Server version enum instance.
     */
    IServerVersion parseServerVersion(String strServerVersion, ILogger  logger);

    /**
     *
     * @param strServerVersion string, product version of the database.
     * @return             Server version enum instance.
     */
    IServerVersion parseServerVersion(String strServerVersion);

    /** Returns true if the protocol is supported */
    public boolean isSupportedProtocol(TProtocolVersion protocol);
}
