package com.ralrerix.hiveserver1.hive.core;

import com.ralrerix.hiveserver1.hivecommon.AbstractServerVersionUtils;
import com.ralrerix.hiveserver1.hivecommon.AuthMech;
import com.ralrerix.hiveserver1.hivecommon.HiveJDBCCasePreservingAlias;
import com.ralrerix.hiveserver1.hivecommon.HiveJDBCSettings;
import com.ralrerix.hiveserver1.hivecommon.IServerVersion;
import com.ralrerix.hiveserver1.hivecommon.TransportMode;
import com.ralrerix.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.hiveserver1.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.hiveserver1.jdbc.common.OAuthFlow;
import com.ralrerix.hiveserver1.support.ILogger;
import com.ralrerix.hiveserver1.support.LogUtilities;

/**
 * Helper class for getting information about the Hive version
 */
public class HiveJDBCServerVersionUtils extends AbstractServerVersionUtils
{
	/**
	 * Verify that the HiveServer version is set, i.e. it is not AUTO.
	 *
	 * @param serverVersion IServerVersion
	 * @return Whether version is set or not
	 */
	@Override
	public boolean isServerVersionSet(IServerVersion serverVersion)
	{
		// The cast only accepts HiveJDBCServerVersion; any other IServerVersion type throws
		// ClassCastException. A null throws NullPointerException in the switch.
		HiveJDBCServerVersion version = (HiveJDBCServerVersion)serverVersion;
		switch (version)
		{
			case AUTO:
				return false;
			default:
				return true;
		}
	}

	@Override
	public OAuthFlow getDefaultOAuthFlow() {
		// OAuth defaults to the client-credentials flow.
		return OAuthFlow.CLIENT_CREDENTIALS;
	}

	/**
	 * @see AbstractServerVersionUtils#getIsTemporaryColIndex(IServerVersion)
	 */
	@Override
	public int getIsTemporaryColIndex(IServerVersion serverVersion) {
		return 1;
	}

	/**
	 * @see AbstractServerVersionUtils#getTableNameColIndex(IServerVersion)
	 */
	@Override
	public int getTableNameColIndex(IServerVersion serverVersion) {
		return 0;
	}

	/**
	 * @see com.ralrerix.hiveserver1.hivecommon.AbstractServerVersionUtils#getHighestServerVersion()
	 */
	@Override
	public IServerVersion getHighestServerVersion() {
		// This relies on the enum being declared in ascending order: the last constant, currently
		// H_3_1, is taken as highest. New versions must be added at the end.
		HiveJDBCServerVersion[] serverVersions = HiveJDBCServerVersion.values();
		return serverVersions[serverVersions.length - 1];
	}

	/**
	 * @see com.ralrerix.hiveserver1.hivecommon.AbstractServerVersionUtils#parseServerVersion(String, ILogger)
	 */
	@Override
	public IServerVersion parseServerVersion(String serverVersion, ILogger log) {
		try {
			// first check AUTO
			if("AUTO".equals(serverVersion)) {
				return HiveJDBCServerVersion.AUTO;
			}

			// Only the first two dot-separated parts are read. "1.2.1" gives major 1, minor 2.
			// "3.1-x" makes the minor part unparsable, so the highest version is returned.
			String[] versions = serverVersion.split("\\.");
			if(1 <= versions.length) {
				int majorVersion = new Integer(versions[0]);
				// A missing minor counts as 0. "1" maps to H_0_14, and "3" maps to H_1_2.
				int subVersion = 0;
				if (2 <= versions.length) {
					subVersion = new Integer(versions[1]);
				}

				if(0 == majorVersion) {
					// 0.9 or lower
					if(9 >= subVersion) {
						return HiveJDBCServerVersion.H_0_9;
					}
					// 0.10
					else if(10 == subVersion) {
						return HiveJDBCServerVersion.H_0_10;
					}
					// 0.11
					else if(11 == subVersion) {
						return HiveJDBCServerVersion.H_0_11;
					}
					// 0.12
					else if(12 == subVersion) {
						return HiveJDBCServerVersion.H_0_12;
					}
					// 0.13
					else if(13 == subVersion) {
						return HiveJDBCServerVersion.H_0_13;
					}
					// 0.14 or later
					else {
						return HiveJDBCServerVersion.H_0_14;
					}
				}
				else if(1 == majorVersion) {
					// 1.0 and 1.1
					if(2 > subVersion) {
						return HiveJDBCServerVersion.H_0_14;
					}
					// 1.2 or later
					else {
						return HiveJDBCServerVersion.H_1_2;
					}
				}
				else if(2 == majorVersion) {
					// Every 2.x release maps to H_1_2.
					return HiveJDBCServerVersion.H_1_2;
				}
				// 3.x
				else if (3 == majorVersion) {
					// 3.0
					if(1 > subVersion) {
						return HiveJDBCServerVersion.H_1_2;
					}
					// 3.1 or later
					else {
						return HiveJDBCServerVersion.H_3_1;
					}
				}

				// unknown later version, return latest
				return getHighestServerVersion();
			}

		} catch (Exception e) {
			// Any failure lands here, for example null input, a non-numeric part, or a number
			// beyond int range. The highest version is returned, with a warning only when a log is
			// given.
			HiveJDBCServerVersion highestServerVersion = (HiveJDBCServerVersion)getHighestServerVersion();
			if (null!= log) {
				LogUtilities.logWarning(
					HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
					HiveJDBCMessageKey.CONN_SERVER_VERSION_SET_HIGHEST_ERR.name(), 
					new String[]{highestServerVersion.name(), e.getMessage()}), log);
			}
			return highestServerVersion;
		}

		// should never reach here, return v0.9
		return HiveJDBCServerVersion.H_0_9;
	}

	/**
	 * Resolves the default AuthMech from the server type and transport mode.
	 * @param hiveJDBCSettings HiveJDBCSettings.
	 * @return AuthMech AuthMech.
	 */
	@Override
	public AuthMech resolveDefaultAuthMech(HiveJDBCSettings hiveJDBCSettings) {
		// HiveServer1 is always NOAUTH whatever the transport. For other types: BINARY gives
		// NOAUTH, HTTP gives UIDPWD, and anything else, including a null transport, gives
		// SASL_PLAIN_UID. A null server type throws NullPointerException.
		switch(hiveJDBCSettings.m_hiveServerType) {
			case HiveServer1:
				return AuthMech.NOAUTH;
			default:
				if(TransportMode.BINARY == hiveJDBCSettings.m_transportMode) {
					return AuthMech.NOAUTH;
				}
				else if(TransportMode.HTTP == hiveJDBCSettings.m_transportMode) {
					return AuthMech.UIDPWD;
				}
				else {
					return AuthMech.SASL_PLAIN_UID;
				}
		}
	}

	@Override
	public boolean supportsComplexTypesInResults() {
		return true;
	}

	@Override
	public boolean supportsDescribeTable(IServerVersion serverVersion) {
		HiveJDBCServerVersion version = (HiveJDBCServerVersion)serverVersion;
		switch (version)
		{
			// Only H_0_9 is excluded. AUTO and every other constant return true.
			case H_0_9:
				return false;
			default:
				return true;
		}
	}

	@Override
	public boolean supportsV3Protocol(IServerVersion serverVersion) {
		// Available starting from Hive 0.12
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_12);
	}

	@Override
	public boolean supportsV6Protocol(IServerVersion serverVersion) {
		// Available starting from Hive 0.13
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_13);
	}

	@Override
	public boolean supportsV8Protocol(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_1_2);
	}


	@Override
	public boolean supportsAsynchronousOperations(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_13);
	}


	/**
	 * Returns true if type information supports length for type char.
	 * @param serverVersion Hive version.
	 * @return True for versions greater or equal to 0.13.
	 */
	@Override
	public boolean supportsCharLength(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_13);

	}

	/**
	 * Returns true if type information supports length for type varchar.
	 * @param serverVersion Hive version.
	 * @return True for versions greater or equal to 0.12.
	 */
	@Override
	public boolean supportsVarcharLength(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_12);
	}

	@Override
	public boolean supportsDecimalPrecisionAndScale(IServerVersion serverVersion)
	{
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_13);
	}

	/**
	 * Returns true if binary is supported. Based on server version.
	 * @param serverVersion Hive version.
	 * @return True if BINARY TYPE is supported.
	 */
	@Override
	public boolean supportsTypeBinary(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_8);
	}

	/**
	 * Returns true if char is supported. Based on server version.
	 * @param serverVersion Hive version.
	 * @return True if CHAR type is supported.
	 */
	@Override
	public boolean supportsTypeChar(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_13);
	}

	@Override
	public boolean supportsTypeDate(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_12);
	}

	/**
	 * Returns true if decimal is supported. Based on server version.
	 * @param serverVersion Hive version.
	 * @return True if DECIMAL TYPE is supported.
	 */
	@Override
	public boolean supportsTypeDecimal(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_11);
	}

	/** Returns whether TypeReal is supported.
	 *@param serverVersion Hive version
	 * @return False as TypeReal is never supported.
	 */
	@Override
	public boolean supportSTypeReal(IServerVersion serverVersion) {
		return false;
	}

	@Override
	public boolean supportsTypeTimestamp(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_8);
	}

	/**
	 * Returns true if type varchar is supported.
	 * @param serverVersion Hive version.
	 * @return True for versions greater or equal to 0.12.
	 */
	@Override
	public boolean supportsTypeVarchar(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_12);
	}

	@Override
	public boolean supportsNestedDataTypes(IServerVersion serverVersion) {
		return true;
	}

	@Override
	public boolean supportsUnionDataTypes(IServerVersion serverVersion) {
		return true;
	}

	/**
	 * @see com.ralrerix.hiveserver1.hivecommon.AbstractServerVersionUtils#supportsDMLstatement(IServerVersion)
	 */
	@Override
	public boolean supportsDMLstatement(IServerVersion serverVersion) {
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_14);
	}

	/**
	 * Whether implicit HQL outer joins are enabled by default for the server version.
 	 * @param serverVersion The server version.
	 * @return Is default implicit outer join enabled or not.
	 */
	@Override
	public boolean hqlSupportsDefaultOuterJoin(IServerVersion serverVersion) {
		// H_0_9 is true, H_0_10 and H_0_11 are false, and 0.12 and later are true.
		return HiveJDBCServerVersion.H_0_9.equals(serverVersion) || greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_0_12);
	}

	@Override
	public boolean hqlSupportsDefaultOrderBy(IServerVersion serverVersion) {
		// Only H_3_1 qualifies.
		return greaterThanOrEqualTo(serverVersion, HiveJDBCServerVersion.H_3_1);
	}

	/**
	 * Hive supports aliases with backticks
	 * @param serverVersion The Hive version
	 * @param alias The input alias
	 * @return the alias enclosed in backticks
	 */
	@Override
	public String supportsBackTickedAliases(IServerVersion serverVersion,String alias) {
		return "`" + alias + "`";
	}

	/**
	 * Hive supports I16 buffer for small int metaData.
	 *
	 * @param serverVersion Hive version
	 * @return boolean output
	 */
	@Override
	public boolean supportI16BufferForSmallInt(IServerVersion serverVersion) {
		return true;
	}

	@Override
	public boolean supportPushdownCatalogFilter(IServerVersion serverVersion){
		return true;
		}

	@Override
	public boolean supportsAliasingInScalarFun(IServerVersion serverVersion){
		return true;
		}

	@Override
	public boolean supportsGetColumnsAPI(IServerVersion serverVersion){
		return true;
		}

	/**
	 * Returns true if query comment hints are supported.
	 * @param serverVersion Hive version.
	 * @return Whether query comment hints are supported.
	 */
	@Override
	public boolean supportsQueryCommentHints(IServerVersion serverVersion) {
		return false;
	}

	/**
	 * Returns true if query having "limit 0" clause should be disabled.
	 * @return Whether "limit 0" query is disabled or not.
	 */
	@Override
	public boolean isDisableLimitZeroForSimpleQuery() {
		return false;
	}

	/**
	 * Returns true if server has issue with NULL type metadata.
	 * @param serverVersion Hive version
	 * @return Whether server has issue with NULL type metadata 
	 */
	@Override
	public boolean hasIssueWithNullTypeMetadata(IServerVersion serverVersion) {
		return false;
	}

	/**
	 * Returns true if server has issue with NULL type data.
	 * @param serverVersion Hive version
	 * @return Whether server has issue with NULL type data 
	 */
	@Override
	public boolean hasIssueWithNullTypeData(IServerVersion serverVersion) {
		return false;
	}

	/**
	 * Returns true if the server supports pushing down the schema filter in GetSchemas API.
	 * @param serverVersion Hive version
	 * @return Whether server supports pushing down the schema filter in GetSchemas API
	 */
	@Override
	public boolean supportsGetSchemasAPI(IServerVersion serverVersion){
		return true;
		}

	/**
	 * Returns true if the server supports pushing down the table filter in GetTables API.
	 * @param serverVersion Hive version
	 * @return Whether server supports pushing down the table filter in GetTables API
	 */
	@Override
	public boolean supportsGetTablesAPI(IServerVersion serverVersion){
		return true;
		}
        
    /**
     * Returns true if need to cast the column type from generic type on create table,
     * to platform data type, right before insert operation.
     * @param serverVersion Server version
     * @return whether need to cast the column type
     */
    @Override
    public boolean needsColumnTypeCastForInsert(IServerVersion serverVersion) {
        return false;
    }
    
    /**
     * Returns true if need to insert with the insert optimization values statement
     * which executes data insert in the form of (values) rows (values) rows....
     * right after the data extracted from the create table for insert statement
     * @param serverVersion Server version
     * @return whether need to insert with the insert optimization values statement
     */
    @Override
    public boolean needsInsertOptimization(IServerVersion serverVersion) {
        return false;
    }
	
	@Override
	public boolean preservesAliasCase(HiveJDBCSettings settings) {
		// Any other alias-case setting, null included, gives false.
		if(HiveJDBCCasePreservingAlias.PRESERVE_CASE == settings.m_columnNameAliaseCase) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the server needs to treat timestamp with time-only as timestamp. 
	 * It implies need treat timestamp with date-only as date.
	 * @param serverVersion Server version
	 * @return whether the server needs to treat timestamp with time-only as timestamp
	 */
	@Override
	public boolean supportsTimeOnlyTimestamp(IServerVersion serverVersion){
		return false;
	}
		
	/**
	 * Returns true if the server needs to treat timestamp with date-only as date.
	 * @param serverVersion Server version
	 * @return whether the server needs to treat timestamp with date-only as date
	 */
	@Override
	public boolean supportsDateOnlyTimestamp(IServerVersion serverVersion){
		return false;

	}
	
	/**
	 * Returns true if the server supports "\n" char in the data
	 * @param serverVersion Server version
	 * @return whether the server supports "\n" char
	 */
	@Override
	public boolean supportsNewLineCharacter(IServerVersion serverVersion) {
	    return true;
	}
	
	/**
	 * Tells whether the server supports the given AuthMech.
	 * @param authMech authMech instance.
	 * @return whether the underlying server supports the auth mech.
	 */
	@Override
	public boolean supportsAuthMech(AuthMech authMech) {
		// Every AuthMech is accepted, whatever the server version.
		return true;
	}

	/**
	 * Should we send uid along with open session request?
	 *
	 * @param authMech authMech
	 * @return whether to send uid along with open session request.
	 */
	@Override
	public boolean sendUidViaOpenSessionReq(AuthMech authMech) {
		return false;
	}
	
	/**
	 * Whether the auth mechanisms can be used with the HTTP transport.
	 * 
	 * @param authMech authMech.
	 * @return true if the auth mech can be used with HTTP transport. 
	 */
	@Override
	public boolean supportsHttp(AuthMech authMech) {
		// Only UIDPWD, SASL_KERBEROS and OAUTH_2 may use HTTP. A null authMech throws
		// NullPointerException in the switch.
		switch (authMech) {
			case UIDPWD:
			case SASL_KERBEROS:
			case OAUTH_2:
			    return true;
			default:
                return false;
		}
	}
}
