/*
 * Maps Hive server version strings to HiveJDBCServerVersion constants and answers feature
 * questions for a given version, so driver code can choose protocol levels, data types and SQL
 * forms. parseServerVersion turns a dotted version string into a constant. Most supports* methods
 * then compare that constant against a threshold through the inherited greaterThanOrEqualTo, and
 * the rest return fixed answers whatever version is passed. resolveDefaultAuthMech and
 * supportsHttp decide authentication from settings or mechanism rather than from the version. The
 * class holds no state, so its methods can be called in any order.
 */
package com.ralrerix.hiveserver2.hive.core;

import com.ralrerix.hiveserver2.hivecommon.AbstractServerVersionUtils;
import com.ralrerix.hiveserver2.hivecommon.AuthMech;
import com.ralrerix.hiveserver2.hivecommon.HiveJDBCCasePreservingAlias;
import com.ralrerix.hiveserver2.hivecommon.HiveJDBCSettings;
import com.ralrerix.hiveserver2.hivecommon.IServerVersion;
import com.ralrerix.hiveserver2.hivecommon.TransportMode;
import com.ralrerix.hiveserver2.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.hiveserver2.jdbc.common.OAuthFlow;
import com.ralrerix.hiveserver2.support.ILogger;
import com.ralrerix.hiveserver2.support.LogUtilities;

public class HiveJDBCServerVersionUtils extends AbstractServerVersionUtils
{
	/**
	 * The switch casts the argument, so it must be a HiveJDBCServerVersion, and a version parsed
	 * from the string "AUTO" reports as unset.
	 */
	@Override
	public boolean isServerVersionSet(IServerVersion _serverVersion)
	{
		// any value other than auto is considered a set server version
		switch (((HiveJDBCServerVersion) _serverVersion))
		{
			case AUTO:
				return false;

			default:
				return true;
		}
	}

    /**
     * The same flow is returned regardless of settings or server version.
     */
    @Override
    public OAuthFlow getDefaultOAuthFlow() {
        return OAuthFlow.CLIENT_CREDENTIALS;
    }

    @Override
	public int getIsTemporaryColIndex(IServerVersion _serverVersion)
	{
		// all Hive versions
		return 1;
	}

    /**
     * Together with getIsTemporaryColIndex, this puts the table name at index 0 and the temporary
     * flag at index 1, whatever the version.
     */
    @Override public int getTableNameColIndex(IServerVersion _serverVersion)
    {
        // all Hive versions
        return 0;
    }



    @Override
	public IServerVersion getHighestServerVersion()
	{
		// Relies on enum declaration order: the last declared constant is taken as the highest
		// version, so a newer constant has to be declared last.
		final HiveJDBCServerVersion[] values = HiveJDBCServerVersion.values();
		return values[values.length - 1];
	}

	/**
	 * Only the first two dot-separated fields are read, so a patch number such as the 7 in "2.3.7"
	 * is ignored; "AUTO" must match exactly and in upper case.
	 */
	@Override
	public IServerVersion parseServerVersion(final String _version,
			final ILogger _logger)
	{
		try
		{
			if ("AUTO".equals(_version))
			{
				return HiveJDBCServerVersion.AUTO;
			}

			// split drops trailing empty strings, so input made only of dots, such as ".", gives
			// an empty array and falls through to the H_0_9 return at the end; an empty string
			// gives one empty field, whose parse then fails.
			final String[] verSplit = _version.split("\\.");
			if (verSplit.length >= 1)
			{
				// A non-numeric field throws NumberFormatException and a null version throws at
				// the split call; both end in the catch block below.
				final int major = new Integer(verSplit[0]);
				// A missing minor counts as 0, so "3" maps the same way as "3.0", to H_1_2.
				int minor = 0;
				if (verSplit.length > 1)
				{
					minor = new Integer(verSplit[1]);
				}

				if (0 == major)
				// Hive 0.X.X
				{
					// Every minor up to 9, negative ones included, gives H_0_9, and every minor
					// above 13 gives H_0_14, e.g. both "0.14.0" and "0.20" return H_0_14.
					if (9 >= minor)
					{
						return HiveJDBCServerVersion.H_0_9;
					}
					else
					if (10 == minor)
					{
						return HiveJDBCServerVersion.H_0_10;
					}
					else
					if (11 == minor)
					{
						return HiveJDBCServerVersion.H_0_11;
					}
					else
					if (12 == minor)
					{
						return HiveJDBCServerVersion.H_0_12;
		            }
					else
					if (13 == minor)
					{
						return HiveJDBCServerVersion.H_0_13;
					}
					else
					{
						return HiveJDBCServerVersion.H_0_14;
					}
				}
				else
				if (1 == major)
				// Hive 1.X.X
				{
					// 1.0 and 1.1 fall back to H_0_14; every 1.x from 1.2 up gives H_1_2.
					if (2 > minor)
					{
						return HiveJDBCServerVersion.H_0_14;
					}
					else
					{
						return HiveJDBCServerVersion.H_1_2;
					}
				}
				else if (2 == major)
				// Hive 2.X.X
				{
					// Every 2.x reuses H_1_2, e.g. "2.3.9" returns H_1_2.
					return  HiveJDBCServerVersion.H_1_2;
				}else if (3 == major)
				// Hive 3.X.X
				{
					// 3.0 still maps to H_1_2; 3.1 and every later 3.x give H_3_1.
					if (1 > minor)
					{
						return HiveJDBCServerVersion.H_1_2;
					}
					else
					{
						return HiveJDBCServerVersion.H_3_1;
					}
				}
				else
				// Hive 4.X.X and above
				{
					// Any other major reaches this branch, including a negative one such as
					// "-1.0", and gets the highest declared version.
					return getHighestServerVersion();
				}
			}
		}
		catch (final Exception e)
		// error parsing version of Hive from the server
		{
			// Unparseable input is treated as the newest server rather than the oldest; the
			// warning, naming the chosen version and the exception message, is logged only when a
			// logger is supplied.
			final HiveJDBCServerVersion highestServerVersion = (HiveJDBCServerVersion) getHighestServerVersion();
			if (null != _logger)
			{
				LogUtilities.logWarning(
						HiveJDBCCommonDriver.s_HiveMessages
								.createGeneralException(
										HiveJDBCMessageKey.CONN_SERVER_VERSION_SET_HIGHEST_ERR
												.name(),
										new String[] { highestServerVersion
												.name(), e.getMessage() }),
						_logger);
			}
			return highestServerVersion;
		}

		// no version number found
		return HiveJDBCServerVersion.H_0_9;
	}

	/**
	 * HiveServer1 always gets NOAUTH. Otherwise binary transport gives NOAUTH, HTTP gives UIDPWD,
	 * and any other transport mode, a null one included, gives SASL_PLAIN_UID.
	 */
	@Override
	public AuthMech resolveDefaultAuthMech(final HiveJDBCSettings _settings)
	{
		switch (_settings.m_hiveServerType) {
			case HiveServer1:
				return AuthMech.NOAUTH;
			default:
				if (TransportMode.BINARY == _settings.m_transportMode)
				{
					return AuthMech.NOAUTH;
				}
				else if (TransportMode.HTTP == _settings.m_transportMode)
				{
					return AuthMech.UIDPWD;
				}
				else
				{
					return AuthMech.SASL_PLAIN_UID;
				}
		}
	}

	@Override
	public boolean supportsComplexTypesInResults()
	{
		return true;
	}

	/**
	 * Only H_0_9 returns false; every other constant, AUTO included, falls to the default branch.
	 */
	@Override
	public boolean supportsDescribeTable(final IServerVersion _serverVersion)
	{
		switch ((HiveJDBCServerVersion) _serverVersion)
		{
			case H_0_9:
				return false;

			default:
				return true;
		}
	}

	/**
	 * How AUTO ranks in this and the other threshold checks below is left to the inherited
	 * greaterThanOrEqualTo.
	 */
	@Override
	public boolean supportsV3Protocol(final IServerVersion _serverVersion)
	{
		// Available starting from Hive 0.12
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_12);
	}

	@Override
	public boolean supportsV6Protocol(final IServerVersion _serverVersion)
	{
		// Available starting from Hive 0.13
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_13);
	}

	@Override
	public boolean supportsV8Protocol(final IServerVersion _serverVersion)
	{
		// Available starting from Hive 1.2
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_1_2);
	}

	@Override
	public boolean supportsAsynchronousOperations(final IServerVersion _serverVersion)
	{
		// Available starting from Hive 0.13
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_13);
	}

	@Override
	public boolean supportsCharLength(final IServerVersion _serverVersion)
	{
		// Available starting from Hive 0.13
    	return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_13);
	}

    @Override
    public boolean supportsVarcharLength(final IServerVersion _serverVersion)
    {
        // Available starting from Hive 0.12
        return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_12);
    }

    @Override
    public boolean supportsDecimalPrecisionAndScale(final IServerVersion _serverVersion)
    {
        // Available starting from Hive 0.13
        return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_13);
    }

	/**
	 * No parse branch returns H_0_8 directly, since 0.0 through 0.9 all map to H_0_9.
	 */
	@Override
	public boolean supportsTypeBinary(final IServerVersion _serverVersion)
	{
		// Supported starting from Hive 0.8
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_8);
	}

	@Override
	public boolean supportsTypeChar(final IServerVersion _serverVersion)
	{
		// Supported starting from Hive 0.13
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_13);
	}

	@Override
	public boolean supportsTypeDate(final IServerVersion _serverVersion)
	{
		// Supported starting from Hive 0.12
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_12);
	}

	@Override
	public boolean supportsTypeDecimal(final IServerVersion _serverVersion)
	{
		// Supported starting from Hive 0.11
        return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_11);
	}


	@Override
	public boolean supportSTypeReal(final IServerVersion _serverVersion)
	{
		// Not supported on any Hive version
		return false;
	}

	@Override
	public boolean supportsTypeTimestamp(final IServerVersion _serverVersion)
	{
		// Supported starting from Hive 0.8
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_8);
	}

	@Override
	public boolean supportsTypeVarchar(final IServerVersion _serverVersion)
	{
		// Supported starting from Hive 0.12
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_12);
	}

	@Override
	public boolean supportsNestedDataTypes(final IServerVersion _serverVersion)
	{
		return true;
	}

	@Override
	public boolean supportsUnionDataTypes(final IServerVersion _serverVersion) {
		return true;
	}

	/**
	 * A server reported as 1.0 or 1.1 parses to H_0_14 and so passes this check.
	 */
	@Override
	public boolean supportsDMLstatement(final IServerVersion _serverVersion)
	{
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_0_14);
	}

	/**
	 * True for H_0_9 exactly or for anything ranked at or above H_0_12, so H_0_10 and H_0_11
	 * return false when they rank below H_0_12.
	 */
	@Override
	public boolean hqlSupportsDefaultOuterJoin(final IServerVersion _serverVersion)
	{
	       return HiveJDBCServerVersion.H_0_9.equals(_serverVersion)
	                || greaterThanOrEqualTo(_serverVersion,HiveJDBCServerVersion.H_0_12);
	}

	/**
	 * For example, "3.1.0" parses to H_3_1 and passes, while "3.0" parses to H_1_2 and fails.
	 */
	@Override
	public boolean hqlSupportsDefaultOrderBy(final IServerVersion _serverVersion)
	{
		return greaterThanOrEqualTo(_serverVersion, HiveJDBCServerVersion.H_3_1);
	}

	/**
	 * Wraps the alias in backticks for every version without inspecting its content; a null alias
	 * becomes "`null`" through string concatenation.
	 */
	@Override
	public String supportsBackTickedAliases(final IServerVersion _serverVersion, String _alias)
	{
		return "`" + _alias + "`";
	}

	@Override
	public boolean supportI16BufferForSmallInt(IServerVersion _serverVersion) {
		return true;
	}

	@Override
	public boolean supportPushdownCatalogFilter(IServerVersion _serverVersion) {
		return true;
	}

	@Override
	public boolean  supportsAliasingInScalarFun(IServerVersion _serverVersion){
		return true;
	}

	@Override
	public boolean supportsGetColumnsAPI(IServerVersion _serverVersion){
		return true;
	}

    @Override
    public boolean supportsQueryCommentHints(final IServerVersion _serverVersion)
    {
        return false;
    }

	/**
	 * Takes no version argument, so the answer is the same for every server.
	 */
	@Override
	public boolean isDisableLimitZeroForSimpleQuery() {
		return false;
	}

	@Override
	public boolean hasIssueWithNullTypeMetadata(IServerVersion _serverVersion) {
		return false;
	}

	@Override
	public boolean hasIssueWithNullTypeData(IServerVersion _serverVersion) {
		return false;
	}

	@Override
	public boolean supportsGetSchemasAPI(IServerVersion _serverVersion)
	{
		return true;
	}

	@Override
	public boolean supportsGetTablesAPI(IServerVersion _serverVersion)
	{
		return true;
	}
	@Override
	public boolean needsColumnTypeCastForInsert(IServerVersion _serverVersion)
	{
		return  false;
	}

	@Override
	public boolean needsInsertOptimization(IServerVersion _serverVersion)
	{
		return  false;
	}

	/**
	 * True only when the alias-case setting is PRESERVE_CASE; any other value, null included,
	 * yields false.
	 */
	@Override
	public boolean preservesAliasCase(HiveJDBCSettings _settings) {
		if (HiveJDBCCasePreservingAlias.PRESERVE_CASE == _settings.m_columnNameAliaseCase)
			return true ;
		return false ;
	}

	@Override
	public boolean supportsTimeOnlyTimestamp(IServerVersion _serverVersion) {
		return false ;
	}

	@Override
	public boolean supportsDateOnlyTimestamp(IServerVersion _serverVersion) {
		return false ;
	}

	@Override
	public boolean supportsNewLineCharacter(IServerVersion _serverVersion) {
		return  true;
	}

	/**
	 * Every mechanism is accepted here, while supportsHttp below narrows which ones may run over
	 * HTTP.
	 */
	@Override
	public boolean supportsAuthMech(AuthMech _authMech) {
		return true;
	}

	@Override
	public boolean sendUidViaOpenSessionReq(AuthMech _authMech) {
		return false;
	}

    /**
     * Only OAUTH_2, UIDPWD and SASL_KERBEROS pass; UIDPWD, the default that resolveDefaultAuthMech
     * picks for HTTP transport, is among them.
     */
    @Override
    public boolean supportsHttp(AuthMech _authMech)
    {
        switch(_authMech)
        {
            case OAUTH_2:
            case UIDPWD:
            case SASL_KERBEROS:
                return true;
            default:
                return false;
        }
    }

}
