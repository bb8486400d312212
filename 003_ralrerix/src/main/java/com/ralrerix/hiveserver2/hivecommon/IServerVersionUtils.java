package com.ralrerix.hiveserver2.hivecommon;

import com.ralrerix.hive.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;
import com.ralrerix.hiveserver2.jdbc.common.OAuthFlow;
import com.ralrerix.hiveserver2.support.ILogger;

/**
 * This interface is designed to provide an abstraction layer to isolate
 * all the differences that may result from different Hive versions.
 * Each version of hive that might be connected to MUST have this interface implemented
 * and the implementation must override as many methods as necessary for that
 * version in order to provide the correct server version capability.
 *
 */
public interface IServerVersionUtils {
    /**
     * Whether the given server version has been set.
     */
    public boolean isServerVersionSet(IServerVersion version);

    /**
     * The default OAuth Flow to use.
     * @return the default OAuth Flow
     */
    public OAuthFlow getDefaultOAuthFlow();

    /**
     * Returns the highest protocol version supported by this driver.
     * @return TProtocolVersion
     */
    public TProtocolVersion getHighestClientProtocol();

    /**
     * Returns the highest server version supported by the driver.
     *
     * @return IServerVersion
     */
    public IServerVersion getHighestServerVersion();

    /**
     * The Zero-based index of the column containing boolean flags indicating
     * whether each table returned is temporary.
     * @param version
     * @return
     */
    public int getIsTemporaryColIndex(IServerVersion version);

    /**
     * Returns the Zero-based index of the column containing the table names in GetTables
     * result set in this version
     */
    public int getTableNameColIndex(IServerVersion version);

    /**
     *  Checks whether the connected server supports the stipulated protocol.
     *
     * @param protoVersion - Hive protocol version
     * @return true iff the protocol is supported
     */
    public boolean isSupportedProtocol(TProtocolVersion protoVersion);

    /**
     * Takes a version string reported by the Hive Server
     * and returns the most appropriate IServerVersion for it.
     *
     * @param version the string advertised by the server
     */
    public IServerVersion parseServerVersion(String version);

    /**
     * Takes a version string reported by the Hive Server
     * and returns the most appropriate IServerVersion for it.
     *
     * @param version the string advertised by the server
     * @param log the logger to log any exceptions (may be null)
     */
    public IServerVersion parseServerVersion(String version, ILogger log);

    /**
     * Returns the AuthMech most appropriate for a connection, when one was not specified in the connection string.
     *
     * @param settings - the HiveJDBCSettings object
     */
    public AuthMech resolveDefaultAuthMech(HiveJDBCSettings settings);

    /**
     * As of Hive version 0.12 the HS2 protocol introduced a COMPLEX_COLUMN_TYPE
     * that allows the driver to handle complex types in more idiomatic ways in the
     * driver (e.g. getString(column) will return a string representation and
     * getObject(column) will return a Java object that represents the data).
     *
     * @return true if the driver supports complex type handling as described above
     */
    public boolean supportsComplexTypesInResults();

    /**
     * Does the server support DESCRIBE TABLE
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsDescribeTable(IServerVersion version);

    /**
     * Does the server support v3 of the HS2 protocol
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsV3Protocol(IServerVersion version);

    /**
     * Does the server support v6 of the HS2 protocol
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsV6Protocol(IServerVersion version);

    /**
     * Does the server support v8 of the HS2 protocol
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsV8Protocol(IServerVersion version);

    /**
     * Does the server support asynchronous operations for executing, canceling etc.
     * */
    public boolean supportsAsynchronousOperations(IServerVersion version);

    /**
     * Does the server support CHAR length
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsCharLength(IServerVersion version);

    /**
     * Does the server support VARCHAR length
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsVarcharLength(IServerVersion version);

    /**
     * Does the server support decimal precision and scale
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsDecimalPrecisionAndScale(IServerVersion version);

    /**
     * Does the server support BINARY data type
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsTypeBinary(IServerVersion version);

    /**
     * Does the server support CHAR data type
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsTypeChar(IServerVersion version);

    /**
     * Does the server support DATE data type
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsTypeDate(IServerVersion version);

    /**
     * Does the server support DECIMAL data type
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsTypeDecimal(IServerVersion version);

    /**
     * Does the server support REAL data type
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportSTypeReal(IServerVersion version);

    /**
     * Does the server support TIMESTAMP data type
     *
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsTypeTimestamp(IServerVersion version);

    /**
     * Does the server support VARCHAR data type
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsTypeVarchar(IServerVersion version);

    /**
     *Indicates if a given version supports nested data types
     *@param version
     */
    public boolean supportsNestedDataTypes(IServerVersion version);

    /**
     *Indicates if a given version supports union data types
     *@param version
     */
    public boolean supportsUnionDataTypes(IServerVersion version);

    /**
     *Indicates if DML statement should return affected rows
     *@param version
     */
    public boolean supportsDMLstatement(IServerVersion version);

    /**
     * HQL supports default OUTER JOIN behavior
     * @param version
     */
    public boolean hqlSupportsDefaultOuterJoin(IServerVersion version);

    /**
     * HQL supports default ORDER BY behavior
     * @param version
     */
    public boolean hqlSupportsDefaultOrderBy(IServerVersion version);

    /**
     * Returns the column alias, back ticked where the version needs it.
     * @param version
     * @return String backticked string or string object
     */
    public String supportsBackTickedAliases(IServerVersion version, String columnInfo);

    /**
     * Whether the TI16 buffer is used to retrieve SMALLINT values from the result set
     * @param version
     * @return true for TI16 buffer support, false otherwise
     */
    public boolean supportI16BufferForSmallInt(IServerVersion version);

    /**
     * Catalog filters pushed down or not, dependent on server version
     * @return true for pushdown catalog function filters,  false if otherwise
     */
    public boolean supportPushdownCatalogFilter(IServerVersion version);

    /**
     * Does the server support column aliasing in scalar function calls used in order by, group by and having clauses
     * @return true if the server supports column aliasing, false otherwise.
     */
    public boolean supportsAliasingInScalarFun(IServerVersion version);

     /**
     * Does the server support GetColumns API call from server
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsGetColumnsAPI(IServerVersion version);

    /**
     * Does the server support query comment hints that pass information to server via comments in queries.
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsQueryCommentHints(IServerVersion version);

    /** Whether the zero limit approach for simple metadata queries is disabled.
     */
    public boolean isDisableLimitZeroForSimpleQuery();
    
    /**
     * Does the server has issue with something like type NULL inside the metadata?
     * */
    public boolean hasIssueWithNullTypeMetadata(IServerVersion version);
    
    /**
     * Does the server data include something like NULL which cannot be handled correctly at client side?
     * */
    public boolean hasIssueWithNullTypeData(IServerVersion version);
    
    /**
     * Does the server support the use of Schemas API for retrieving table metadata
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsGetSchemasAPI(IServerVersion version);

    /**
     * Does the server support GetTables API call from server
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsGetTablesAPI(IServerVersion version);

    /**
     * Whether columns in the select clause of an INSERT statement need a type cast.
     * @param version
     * @return
     */
    public boolean needsColumnTypeCastForInsert(IServerVersion version);

    /**
     * Whether INSERT statements need to be optimized for this version.
     * @param version
     * @return
     */
    public boolean needsInsertOptimization(IServerVersion version);

    /**
     * When the driver fires a SQL query that has case sensitive aliases in it, does the version under consideration
     * preserve the alias case?
     * @param settings - the HiveJDBCSettings object.
     * @return - Whether we need to keep the case the same.
     */
    public boolean preservesAliasCase(HiveJDBCSettings settings);

    /**
     * This reports whether a timestamp holding only a time part is supported for the version. It
     * pairs with HiveJDBCSettings.m_supportTimeOnlyTimestamp.
     */
    public boolean supportsTimeOnlyTimestamp(IServerVersion version);

    /**
     * This reports whether a timestamp holding only a date part is supported for the version.
     */
    public boolean supportsDateOnlyTimestamp(IServerVersion version);

    /**
     * Does the server accept New Line character in the select query
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsNewLineCharacter(IServerVersion version);

    /**
     * Does the server support the left function
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsLeftFunction(IServerVersion version);

    /**
     * Does the server support the month name function
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsMonthNameFunction(IServerVersion version);

    /**
     * Does the server support the quarter function
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsQuarterFunction(IServerVersion version);
    
    /**
     * Does the server support the right function
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsRightFunction(IServerVersion version);

    /**
     * Does the server support the week function
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsWeekFunction(IServerVersion version);

    /**
     * Does the server support the given authentication mechanism.
     *
     * @param authMech
     * @return true if supported, false otherwise
     */
    public boolean supportsAuthMech(AuthMech authMech);

    /**
     * Does the driver send the UID via the open session request.
     * Some servers refuse to open the session if the UID exists.
     *
     * @param authMech
     * @return true if supported, false otherwise
     */
    public boolean sendUidViaOpenSessionReq(AuthMech authMech);

    /**
     * Does the server support HTTP transport mode or only binary.
     *
     * @return true if supported, false otherwise
     */
    public boolean supportsHttp(AuthMech authMech);

    
    /** Does the server not provide the client protocol?
     * 
     */
    public boolean supportsUnsetClientProtocol();
    
    /**
     * Does the server support GetTables API with comments
     * @param version
     * @return true if supported, false otherwise
     */
    public boolean supportsGetTablesAPIComments(IServerVersion version);
    
}
