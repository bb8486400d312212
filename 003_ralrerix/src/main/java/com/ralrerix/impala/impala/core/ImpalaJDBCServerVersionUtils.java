/*
 * Turns an Impala server version string into an ImpalaJDBCServerVersion and answers which protocol
 * levels, data types, functions and metadata calls the driver may use for that version.
 * parseServerVersion produces the value the other methods take. Most of those methods compare it
 * against a threshold constant through the inherited greaterThanOrEqualTo, or switch on specific
 * constants. The switch-based methods cast their argument to ImpalaJDBCServerVersion, so another
 * IServerVersion type raises ClassCastException, and a null raises NullPointerException. A few
 * methods also pick default authentication from the user's settings.
 */
package com.ralrerix.impala.impala.core;

import com.ralrerix.impala.hivecommon.AbstractServerVersionUtils;
import com.ralrerix.impala.hivecommon.AuthMech;
import com.ralrerix.impala.hivecommon.HiveJDBCCasePreservingAlias;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.TransportMode;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc.common.OAuthFlow;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

public class ImpalaJDBCServerVersionUtils extends AbstractServerVersionUtils {

    /**
     * Returns false only for AUTO; every concrete version counts as set.
     */
    @Override
    public boolean isServerVersionSet(IServerVersion serverVersion) {
        boolean serverVersionSet = true;
        switch ((ImpalaJDBCServerVersion) serverVersion) {
        case AUTO:
            serverVersionSet = false;
            break;
        default:
            break;
        }
        return serverVersionSet;
    }

    @Override
    public OAuthFlow getDefaultOAuthFlow() {
        // No default OAuth flow exists for Impala, so callers receive null and must handle it.
        return null;
    }

    @Override
    public IServerVersion getHighestServerVersion() {
        // The highest version is the last declared constant, currently Im_3_3_0. values() is never
        // empty here, so length - 1 is always a valid index.
        ImpalaJDBCServerVersion[] impalaJDBCServerVersiones = ImpalaJDBCServerVersion.values();
        return impalaJDBCServerVersiones[impalaJDBCServerVersiones.length - 1];
    }

    @Override
    public int getIsTemporaryColIndex(IServerVersion serverVersion) {
        // The is-temporary flag follows the table name in the tables result.
        return 1;
    }
    
    @Override
    public int getTableNameColIndex(IServerVersion serverVersion) {
        // The table name is the first column of the tables result.
        return 0; 
    }

    /**
     * Reads up to three dot-separated numbers and buckets them into the nearest enum constant.
     * Unparsable input falls back to the highest version, and a few out-of-range inputs fall back
     * to Im_1_0_1.
     */
    @Override
    public IServerVersion parseServerVersion(String serverVersion, ILogger log) {

        try {
            // The match is exact and case-sensitive, so "auto" is parsed as a number and fails. A
            // null string skips this check, then throws at split and ends in the catch branch with
            // the highest version.
            if ("AUTO".equals(serverVersion)) {
                return ImpalaJDBCServerVersion.AUTO;
            }

            // String.split drops trailing empty pieces, so a string made only of dots, such as
            // "...", yields an empty array and reaches the else branch. An empty string yields one
            // empty piece, which then fails to parse.
            String[] versionNumbers = serverVersion.split("\\.");
            if (versionNumbers.length >= 1) {

                int major = 0;
                int minor = 0;
                int patch = 0;

                // Extract the major part of the version number.
                major = new Integer(versionNumbers[0]);
                if (versionNumbers.length >= 2) {
                    // Extract the minor part of the version number.
                    minor = new Integer(versionNumbers[1]);
                    if (versionNumbers.length >= 3) {
                        // Extract the patch part of the version number.
                        // The patch number could be embedded in something like
                        // this: 1.1.1-cdh4.7.28-beta
                        patch = CoreUtils.extractPatchNumber(versionNumbers[2]);
                    }
                }

                // Example: "1.2.5" gives major 1, minor 2 and patch 5, and patch 5 is at least 4,
                // so it maps to Im_1_2_4.
                if (1 == major) {
                    // Version 1.X.X
                    if (0 == minor) {
                        return ImpalaJDBCServerVersion.Im_1_0_1;
                    } else if (1 == minor) {
                        return ImpalaJDBCServerVersion.Im_1_1_1;
                    } else if (2 == minor) {
                        // Version 1.2.X
                        if (0 == patch) {
                            return ImpalaJDBCServerVersion.Im_1_2_0;
                        } else if (1 == patch) {
                            return ImpalaJDBCServerVersion.Im_1_2_1;
                        } else if (2 == patch) {
                            return ImpalaJDBCServerVersion.Im_1_2_2;
                        } else if (3 == patch) {
                            return ImpalaJDBCServerVersion.Im_1_2_3;
                        } else if (4 <= patch) {
                            return ImpalaJDBCServerVersion.Im_1_2_4;
                        }
                    } else if (3 == minor) {
                        // Version 1.3.X
                        if (0 == patch) {
                            return ImpalaJDBCServerVersion.Im_1_3_0;
                        } else if (1 <= patch) {
                            return ImpalaJDBCServerVersion.Im_1_3_1;
                        }
                    } else {
                        // Any other 1.X maps to 1.4.3.
                        if (4 != minor) {
                            // Any 1.X other than 1.0 to 1.4, such as 1.7, also maps to Im_1_4_3,
                            // and so does a negative minor.
                            return ImpalaJDBCServerVersion.Im_1_4_3;
                        }
                        // Version 1.4.X
                        if (3 > patch) {
                            // Example: "1.4.1" has patch 1, which is below 3, so it maps to
                            // Im_1_4_0, while "1.4.3" and above map to Im_1_4_3.
                            return ImpalaJDBCServerVersion.Im_1_4_0;
                        } else if (3 <= patch) {
                            return ImpalaJDBCServerVersion.Im_1_4_3;
                        }
                    }
                } else if (2 == major) { // If MAJOR version is 2
                    // Only 2.0 looks at the patch: 2.0.0 maps to Im_2_0_0, and 2.0.1 or higher
                    // maps to Im_2_0_1.
                    if (0 == minor) {
                        // Version 2.0.X
                        if (0 == patch) {
                            return ImpalaJDBCServerVersion.Im_2_0_0;
                        } else if (1 <= patch) {
                            return ImpalaJDBCServerVersion.Im_2_0_1;
                        }
                    } else if (1 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_1_0;
                    } else if (2 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_2_0;
                    } else if (3 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_3_0;
                    } else if (4 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_4_0;
                    } else if (5 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_5_0;
                    } else if (6 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_6_0;
                    } else if (7 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_7_0;
                    } else if (8 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_8_0;
                    } else if (9 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_9_0;
                    } else if (10 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_10_0;
                    } else if (11 == minor) {
                        return ImpalaJDBCServerVersion.Im_2_11_0;
                    } else {
                        // Work past what is known now.
                        return ImpalaJDBCServerVersion.Im_2_12_0;
                    }
                } else if (3 == major) { // If MAJOR version is 3
                    // Minors 0 to 2 share Im_3_0_0, so "3.2.0" maps to Im_3_0_0, while "3.4.0"
                    // maps to Im_3_3_0.
                    if (3 > minor) {
                        return ImpalaJDBCServerVersion.Im_3_0_0;
                    } else if (3 <= minor) {
                        return ImpalaJDBCServerVersion.Im_3_3_0;
                    }
                } else if (3 < major) {
                    // Newer major versions map to the highest known version.
                    return getHighestServerVersion();
                }

            } else {
                // Reached only when split returns an empty array, as for "...".
                return ImpalaJDBCServerVersion.Im_1_0_1;
            }
        } catch (Exception e) {
            // Something went wrong, so default to the highest server version.
            ImpalaJDBCServerVersion hiveServerVersion = (ImpalaJDBCServerVersion) getHighestServerVersion();

            if (null != log) {
                LogUtilities.logWarning(
                        HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                                HiveJDBCMessageKey.CONN_SERVER_VERSION_SET_HIGHEST_ERR.name(),
                                new String[] { hiveServerVersion.name(), e.getMessage() }),
                        log);
            }

            return hiveServerVersion;
        }

        // If the server version string can't be parsed then it is set to 1.0.1 by
        // default.
        return ImpalaJDBCServerVersion.Im_1_0_1;
    }

    /**
     * Only HTTP transport can pick something other than NOAUTH. There, Kerberos is kept, otherwise
     * a set username selects UIDPWD. Any other transport gets NOAUTH even when a username is
     * given.
     */
    @Override
    public AuthMech resolveDefaultAuthMech(HiveJDBCSettings userSettings) {
        if (TransportMode.HTTP == userSettings.m_transportMode) {
            if (AuthMech.SASL_KERBEROS == userSettings.m_authMech) {
                return AuthMech.SASL_KERBEROS;
            } else if (null != userSettings.m_username) {
                return AuthMech.UIDPWD;
            }

            // If username is not set then return no authentication
            return AuthMech.NOAUTH;
        } else {
            return AuthMech.NOAUTH;
        }
    }

    @Override
    public boolean supportsComplexTypesInResults() {
        return false;
    }

    @Override
    public boolean supportsDescribeTable(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean supportsV3Protocol(IServerVersion serverVersion) {
        return false;
    }

    @Override
    public boolean supportsV6Protocol(IServerVersion serverVersion) {
        // Protocol V6 starts at Im_2_0_0, so every 1.X version stays on an older protocol level.
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_0_0);
    }

    @Override
    public boolean supportsV8Protocol(IServerVersion serverVersion) {
        // Protocol V8 is allowed from Im_2_8_0.
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_8_0);
    }

    @Override
    public boolean supportsAsynchronousOperations(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean supportsCharLength(IServerVersion serverVersion) {
        // The char-length, varchar-length, char and varchar answers share the Im_2_0_0 threshold.
        // needsColumnTypeCastForInsert also follows the char-length answer.
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_0_0);
    }

    @Override
    public boolean supportsVarcharLength(IServerVersion serverVersion) {
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_0_0);
    }

    @Override
    public boolean supportsDecimalPrecisionAndScale(IServerVersion serverVersion) {
        // Decimal precision and scale, like the decimal type itself, start at Im_1_4_0, which
        // parsing assigns to 1.4.0 through 1.4.2.
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_1_4_0);
    }

    @Override
    public boolean supportsTypeBinary(IServerVersion serverVersion) {
        return false;
    }

    @Override
    public boolean supportsTypeChar(IServerVersion serverVersion) {
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_0_0);
    }

    @Override
    public boolean supportsTypeDate(IServerVersion serverVersion) {
        // The date type needs Im_3_3_0, and parsing maps 3.0 to 3.2 onto Im_3_0_0, so those
        // releases report no date support.
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_3_3_0);
    }

    @Override
    public boolean supportsTypeDecimal(IServerVersion serverVersion) {
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_1_4_0);
    }

    @Override
    public boolean supportSTypeReal(IServerVersion serverVersion) {
        // Real starts at Im_1_2_4, which parsing gives to 1.2.4 and any higher 1.2 patch.
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_1_2_4);
    }

    @Override
    public boolean supportsTypeTimestamp(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean supportsTypeVarchar(IServerVersion serverVersion) {
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_0_0);
    }

    @Override
    public boolean supportsNestedDataTypes(IServerVersion serverVersion) {
        // Nested types start at Im_2_3_0.
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_3_0);
    }
    
    @Override
    public boolean supportsUnionDataTypes(IServerVersion serverVersion) {
        return false;
    }

    @Override
    public boolean supportsDMLstatement(IServerVersion serverVersion) {
        return false;
    }

    @Override
    public boolean hqlSupportsDefaultOrderBy(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean hqlSupportsDefaultOuterJoin(IServerVersion serverVersion) {
        return false;
    }

    @Override
    public String supportsBackTickedAliases(IServerVersion serverVersion, String Alias) {
        // Wraps the alias in backticks for every version. For example, total becomes `total`.
        return "`" + Alias + "`"; 
    }
    
    @Override
    public boolean supportI16BufferForSmallInt(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean supportPushdownCatalogFilter(IServerVersion serverVersion) {
        // Returns false for 1.0.1 through 1.2.4 and true for 1.3.0 onward; AUTO also reaches the
        // default and returns true.
        switch ((ImpalaJDBCServerVersion) serverVersion) {
        case Im_1_0_1:
        case Im_1_1_1:
        case Im_1_2_0:
        case Im_1_2_1:
        case Im_1_2_2:
        case Im_1_2_3:
        case Im_1_2_4:
            return false;
        default:
            return true;
        }
    }

    @Override
    public boolean supportsAliasingInScalarFun(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean supportsGetColumnsAPI(IServerVersion serverVersion) {
        return false;
    }

    @Override
    public boolean supportsQueryCommentHints(IServerVersion serverVersion) {
        // Hints are refused for every 1.X constant and allowed from Im_2_0_0 on, and also for
        // AUTO.
        switch ((ImpalaJDBCServerVersion) serverVersion) {
        case Im_1_0_1:
        case Im_1_1_1:
        case Im_1_2_0:
        case Im_1_2_1:
        case Im_1_2_2:
        case Im_1_2_3:
        case Im_1_2_4:
        case Im_1_3_0:
        case Im_1_3_1:
        case Im_1_4_0:
        case Im_1_4_3:
            return false;
        default:
            return true;
        }
    }

    @Override
    public boolean isDisableLimitZeroForSimpleQuery() {
        return true;
    }

    @Override
    public boolean hasIssueWithNullTypeMetadata(IServerVersion serverVersion) {
        // Returns true for 1.0.1 through 1.3.0; from Im_1_3_1 on, and for AUTO, it returns false.
        switch ((ImpalaJDBCServerVersion) serverVersion) {
        case Im_1_0_1:
        case Im_1_1_1:
        case Im_1_2_0:
        case Im_1_2_1:
        case Im_1_2_2:
        case Im_1_2_3:
        case Im_1_2_4:
        case Im_1_3_0:
            return true;
        default:
            return false;
        }
    }

    @Override
    public boolean hasIssueWithNullTypeData(IServerVersion serverVersion) {
        // Unlike the metadata case, only the two 2.0 constants report a problem with null-typed
        // data.
        switch ((ImpalaJDBCServerVersion) serverVersion) {
        case Im_2_0_0:
        case Im_2_0_1:
            return true;
        default:
            return false;
        }
    }

    @Override
    public boolean supportsGetSchemasAPI(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean supportsGetTablesAPI(IServerVersion serverVersion) {
        return true;
    }

    /**
     * Because this delegates to supportsCharLength, the cast requirement starts at Im_2_0_0, and
     * it moves if that threshold changes.
     */
    @Override
    public boolean needsColumnTypeCastForInsert(IServerVersion serverVersion) {
        // Char types needs explicit type cast for insert query
        return supportsCharLength(serverVersion);
    }

    @Override
    public boolean needsInsertOptimization(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean preservesAliasCase(HiveJDBCSettings userSettings) {
        boolean preserveCase = false;
        // Only the PRESERVE_CASE setting turns preservation on; any other value, including null,
        // leaves it off.
        if (HiveJDBCCasePreservingAlias.PRESERVE_CASE == userSettings.m_columnNameAliaseCase) {
            preserveCase = true;
        }
        return preserveCase;
    }

    @Override
    public boolean supportsTimeOnlyTimestamp(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean supportsDateOnlyTimestamp(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean supportsNewLineCharacter(IServerVersion serverVersion) {
        return true;
    }

    @Override
    public boolean supportsLeftFunction(IServerVersion serverVersion) {
        // The left, monthname, quarter, right and week answers all share the Im_2_12_0 threshold.
        // Parsing maps every 2.X minor from 12 upward onto that constant.
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_12_0);
    }

    @Override
    public boolean supportsMonthNameFunction(IServerVersion serverVersion) {
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_12_0);
    }

    @Override
    public boolean supportsQuarterFunction(IServerVersion serverVersion) {
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_12_0);
    }

    @Override
    public boolean supportsRightFunction(IServerVersion serverVersion) {
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_12_0);
    }

    @Override
    public boolean supportsWeekFunction(IServerVersion serverVersion) {
        return greaterThanOrEqualTo(serverVersion, ImpalaJDBCServerVersion.Im_2_12_0);
    }

    /**
     * Rejects only OAUTH_CLIENT_CREDENTIALS, and every other mechanism returns true. A null mech
     * throws NullPointerException at the switch.
     */
    @Override
    public boolean supportsAuthMech(AuthMech mech) {
        boolean isValid = true;
        switch (mech) {
            case OAUTH_CLIENT_CREDENTIALS: return false;
            default: break;
        }
        return isValid;
    }

    @Override
    public boolean sendUidViaOpenSessionReq(AuthMech mech) {
        // The user id travels in the open-session request only when no authentication is used.
        boolean supports = false;
        if (AuthMech.NOAUTH == mech) {
            supports = true;
        }
        return supports;
    }

    @Override
    public boolean supportsHttp(AuthMech authMech) {
        // Only OAUTH_CLIENT_CREDENTIALS, NOAUTH, UIDPWD and SASL_KERBEROS are accepted over HTTP;
        // every other mechanism returns false.
        boolean supports = false;
        switch (authMech) {
            case OAUTH_CLIENT_CREDENTIALS: supports = true; break;
            case NOAUTH: supports = true; break;
            case UIDPWD: supports = true; break;
            case SASL_KERBEROS: supports = true; break;
            default: break;
        }
        return supports;
    }
}
