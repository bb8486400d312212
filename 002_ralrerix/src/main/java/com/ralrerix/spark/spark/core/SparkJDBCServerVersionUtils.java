/*
 * Turns Spark server version strings into SparkJDBCServerVersion constants and answers feature
 * questions for a given version. Most checks compare the version with a threshold constant using
 * the inherited greaterThanOrEqualTo. Others switch on particular constants or return a fixed
 * answer. Methods that switch cast to SparkJDBCServerVersion, so they accept only that enum. When
 * a version string cannot be parsed, the result is the highest known version, and a warning is
 * logged if a logger is present.
 */
package com.ralrerix.spark.spark.core;

import com.ralrerix.spark.hivecommon.AbstractServerVersionUtils;
import com.ralrerix.spark.hivecommon.AuthMech;
import com.ralrerix.spark.hivecommon.HiveJDBCCasePreservingAlias;
import com.ralrerix.spark.hivecommon.HiveJDBCSettings;
import com.ralrerix.spark.hivecommon.IServerVersion;
import com.ralrerix.spark.hivecommon.core.CoreUtils;
import com.ralrerix.spark.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.spark.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.spark.jdbc.common.OAuthFlow;
import com.ralrerix.spark.support.ILogger;
import com.ralrerix.spark.support.LogUtilities;

/**
 * Provides utility functions to work with Spark server versions. Keeps all
 * knowledge about versions in one place.
 */
public class SparkJDBCServerVersionUtils extends AbstractServerVersionUtils
{

  /**
   * Gets whether the serverVersion is set i.e. other than default value.
   * 
   * @param serverVersion
   *          Server version
   * @return Whether the serverVersion is set i.e. other than default value
   */
  @Override
  public boolean isServerVersionSet(IServerVersion serverVersion)
  {
    // Only AUTO counts as unset. A null serverVersion throws a NullPointerException in the switch.
    switch ((SparkJDBCServerVersion) serverVersion)
    {
      case AUTO:
        return false;

      default:
        return true;
    }
  }

  @Override
  public IServerVersion getHighestServerVersion()
  {
    SparkJDBCServerVersion[] versions = SparkJDBCServerVersion.values();
    // Returns the last declared constant, currently S_2_2, so a newer constant added at the end of
    // the enum becomes the highest without any change here.
    return versions[versions.length - 1];
  }

  @Override
  public int getIsTemporaryColIndex(IServerVersion serverVersion)
  {
    // From 2.1 on, the metadata result columns move by one: isTemporary is at index 2 instead of
    // 1, and the table name is at 1 instead of 0.
    if (greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_2_1))
    {
      return 2;
    }
    return 1;
  }

  @Override
  public int getTableNameColIndex(IServerVersion serverVersion)
  {
    if (greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_2_1))
    {
      return 1;
    }
    return 0;
  }

  /**
   * Gets the server version for given string in format 0.0.0.0 (Note:
   * only major, minor and patch positions are considered; the patch number
   * matters for 1.1 and 1.5 only)
   * 
   * @param version
   *          Server version string
   * @return Spark server version for the version string
   */
  @Override
  public IServerVersion parseServerVersion(String version, ILogger log)
  {
    // Minor and patch start at 0, so parts that are missing read as 0. For example, "1.1" has
    // major 1, minor 1 and patch 0, and gives S_1_1_0.
    int serverVrsnMajor = 0;
    int serverVrsnMinor = 0;
    int serverVrsnPatch = 0;
    String[] versionDigits = null;
    try
    {
        // The match is exact and case-sensitive, so "auto" is parsed as a number and fails.
        if("AUTO".equals(version)) return SparkJDBCServerVersion.AUTO;
      // A null version throws here, and "" or a non-numeric part such as "x.1" makes the Integer
      // parse throw. In each case the catch below returns the highest version.
      versionDigits = version.split("\\.");
      if (versionDigits.length >= 1)//The first part is major version.
      {
        serverVrsnMajor    = (new Integer(versionDigits[0])).intValue();
        if(2 <= versionDigits.length){//the following is minor version
            serverVrsnMinor    = (new Integer(versionDigits[1])).intValue();}
        if(3 <= versionDigits.length){//the following is patch version
            serverVrsnPatch    = CoreUtils.extractPatchNumber(versionDigits[2]);}

        //0.9
        if(0 == serverVrsnMajor)
            return SparkJDBCServerVersion.S_0_9;

        //1.0 1.1 1.2 1.3 1.4 1.5 i.e. serverVrsnMinor 0 1 2 3 4 5
        if (1 == serverVrsnMajor){
            // The minor version is tested against rising bounds, and the first bound it falls
            // under wins. Any minor of 6 or more, for example "1.7.0", gives S_1_6.
            if(1 > serverVrsnMinor)
                return SparkJDBCServerVersion.S_1_0;

            if(2 > serverVrsnMinor)
            {
                // Only patch 0 gives S_1_1_0; "1.1.2" gives S_1_1.
                if(0 == serverVrsnPatch) //"1.1.0-snapshot"
                    return SparkJDBCServerVersion.S_1_1_0;
                else
                    return SparkJDBCServerVersion.S_1_1;
            }

            if(3 > serverVrsnMinor)
                return SparkJDBCServerVersion.S_1_2;

            if(4 > serverVrsnMinor)
                return SparkJDBCServerVersion.S_1_3;

            if(5 > serverVrsnMinor)
                return SparkJDBCServerVersion.S_1_4;

            if(6 > serverVrsnMinor)
            {
                // Only patch 2 gives S_1_5_2: "1.5.0" and "1.5.3" both give S_1_5.
                if(2 == serverVrsnPatch) //"1.5.2"
                    return SparkJDBCServerVersion.S_1_5_2;
                else
                    return SparkJDBCServerVersion.S_1_5;
            }

            return SparkJDBCServerVersion.S_1_6;
        }

        //2.0 2.1 2.2
        if (2 == serverVrsnMajor){
            if(1 > serverVrsnMinor)
            {
              return SparkJDBCServerVersion.S_2_0;
            }

            if(2 > serverVrsnMinor)
            {
              return SparkJDBCServerVersion.S_2_1;
            }

            if(3 > serverVrsnMinor)
            {
              return SparkJDBCServerVersion.S_2_2;
            }

            // 2.3 and later give the highest version. A major other than 0, 1 or 2, such as "3.0",
            // skips these blocks and gets the lowest version, S_0_9, at the end.
            return getHighestServerVersion();
        }
      }
    }
    catch (Exception e)
    {
      // Parse the connection string as the highest version if there is any
      // exception.
      SparkJDBCServerVersion highestVersion = (SparkJDBCServerVersion)getHighestServerVersion();
      // The warning is logged only when a logger is given; the fallback version is returned either
      // way.
      if (null != log)
      {
          LogUtilities.logWarning(
                  HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                          HiveJDBCMessageKey.CONN_SERVER_VERSION_SET_HIGHEST_ERR.name(),
                          new String[]{highestVersion.name(), e.getMessage()}), log);
      }
      return highestVersion;
    }

    //other major versions, we set it as supported lowest version.
    return SparkJDBCServerVersion.S_0_9;
  }

  /**
   * @see IServerVersionUtils#resolveDefaultAuthMech(HiveJDBCSettings)
   */
  @Override
  public AuthMech resolveDefaultAuthMech(HiveJDBCSettings settings)
  {
    // Always SASL_PLAIN_UID, whatever the settings; this matches the default the connection
    // applies when no mechanism is given.
    return AuthMech.SASL_PLAIN_UID;
  }

  @Override
  public boolean supportsComplexTypesInResults()
  {
    return true;
  }
  @Override
  public boolean supportsHttp(AuthMech authMech)
  {
    return true;
  }

  @Override
  public boolean supportsDescribeTable(IServerVersion serverVersion)
  {
    return true;
  }

  @Override
  public boolean supportsV3Protocol(IServerVersion serverVersion)
  {
    return greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_0);
  }

  @Override
  public boolean supportsV6Protocol(IServerVersion serverVersion)
  {
    // The same 1.2 threshold also gates asynchronous operations, decimal precision and scale, and
    // the DATE type below.
    return greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_2);
  }

  @Override
  public boolean supportsV8Protocol(IServerVersion serverVersion)
  {
    // Spark 2's Thrift server is built on Hive 1.2, the first with the v8 protocol
    return greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_2_0);
  }

  @Override
  public boolean hqlSupportsDefaultOrderBy(IServerVersion serverVersion)
  {
    return false;
  }

  @Override
  public boolean supportsAuthMech(AuthMech authMech)
  {
    return true;
  }

  @Override
  public boolean sendUidViaOpenSessionReq(AuthMech authMech)
  {
    return false;
  }

  @Override
  public OAuthFlow getDefaultOAuthFlow()
  {
    return OAuthFlow.CLIENT_CREDENTIALS;
  }

  @Override
  public boolean supportsAsynchronousOperations(IServerVersion serverVersion)
  {
    return greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_2);
  }
  
  @Override
  public boolean supportsCharLength(IServerVersion serverVersion)
  {
    // CHAR length and the CHAR type itself both start at 1.6.
    return greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_6);
  }

  @Override
  public boolean supportsVarcharLength(IServerVersion serverVersion)
  {
    return true;
  }
  
  @Override
  public boolean supportsDecimalPrecisionAndScale(IServerVersion serverVersion)
  {
    return greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_2);
  }
  
  @Override
  public boolean supportsTypeBinary(IServerVersion serverVersion)
  {
    return true;
  }

  @Override
  public boolean supportsTypeChar(IServerVersion serverVersion)
  {
    return greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_6);
  }

  @Override
  public boolean supportsTypeDate(IServerVersion serverVersion)
  {
    return greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_2);
  }

  @Override
  public boolean supportsTypeDecimal(IServerVersion serverVersion)
  {
    return true;
  }

  @Override
  public boolean supportSTypeReal(IServerVersion serverVersion)
  {
    return false;
  }

  @Override
  public boolean supportsTypeTimestamp(IServerVersion serverVersion)
  {
    return true;
  }

  @Override
  public boolean supportsTypeVarchar(IServerVersion serverVersion)
  {
    return true;
  }

  @Override
  public boolean supportsNestedDataTypes(IServerVersion serverVersion)
  {
    return true;
  }

  @Override
  public boolean supportsUnionDataTypes(IServerVersion serverVersion)
  {
    return false;
  }
  
  @Override
  public boolean supportsDMLstatement(IServerVersion serverVersion)
  {
    return false;
  }

  @Override
  public boolean hqlSupportsDefaultOuterJoin(IServerVersion serverVersion)
  {
    return greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_1);
  }
  
  @Override
  public String supportsBackTickedAliases(IServerVersion serverVersion, String columnAlias )
  {
    // Only S_1_1_0 leaves aliases bare; every other version, including AUTO, wraps them, for
    // example c1 becomes `c1`.
    switch ((SparkJDBCServerVersion) serverVersion)
    {
      case S_1_1_0:
        return columnAlias;

      default:
        return "`" + columnAlias + "`";
    }
  }
  
  @Override
  public boolean supportI16BufferForSmallInt(IServerVersion serverVersion)
  {
    switch ((SparkJDBCServerVersion) serverVersion)
    {
      // S_1_1_0 is the only version that does not use the 16-bit buffer for SMALLINT.
      case S_1_1_0:
        return false;

      default:
          return true;
    }
  }
  
  @Override
  public boolean supportPushdownCatalogFilter(IServerVersion serverVersion)
  {
    return true;
  }
  
  @Override
  public boolean supportsAliasingInScalarFun(IServerVersion serverVersion)
  {
    switch ((SparkJDBCServerVersion) serverVersion)
    {
      // No aliasing in scalar functions with 1.2
      case S_1_2:
        // Only exactly 1.2 is excluded; 1.1 and 1.3 allow aliasing in scalar functions.
        return false;

      default:
          return true;
    }
  }

  @Override
  public boolean supportsGetColumnsAPI(IServerVersion serverVersion)
  {
    // The GetColumns API is used only for versions older than 1.5.
    return !greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_5);
  }

  @Override
  public boolean supportsQueryCommentHints(IServerVersion serverVersion)
  {
    return false;
  }

   @Override
  public boolean isDisableLimitZeroForSimpleQuery()
  {
    return false;
  }

  @Override
  public boolean hasIssueWithNullTypeMetadata(IServerVersion serverVersion)
  {
    return false;
  }

  @Override
  public boolean hasIssueWithNullTypeData(IServerVersion serverVersion)
  {
    return false;
  }

  @Override
  public boolean supportsGetSchemasAPI(IServerVersion serverVersion)
  {
    // The GetSchemas and GetTables thresholds are 1.5.2, while GetColumns stops at 1.5. So a 1.5.0
    // server still uses GetSchemas and GetTables but not GetColumns.
    return !greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_5_2);
  }

  @Override
  public boolean supportsGetTablesAPI(IServerVersion serverVersion)
  {
    return !greaterThanOrEqualTo(serverVersion, SparkJDBCServerVersion.S_1_5_2);
  }
  
  @Override
  public boolean needsColumnTypeCastForInsert(IServerVersion serverVersion)
  {
    return false;
  }

  @Override
  public boolean needsInsertOptimization(IServerVersion serverVersion)
  {
    return false;
  }

 //In auto mode, alias case is preserved except for Spark 1.1 and 1.1.0.
 @Override
 public boolean preservesAliasCase(HiveJDBCSettings settings)
  {
    // An explicit LOWERCASE or PRESERVE_CASE setting wins over the version. Otherwise the alias
    // case is lowered only for S_1_1 and S_1_1_0, and AUTO preserves it.
    if(HiveJDBCCasePreservingAlias.LOWERCASE == settings.m_columnNameAliaseCase)
    {
      return false;
    }
    else
    if(HiveJDBCCasePreservingAlias.PRESERVE_CASE == settings.m_columnNameAliaseCase)
    { 
      return true;
    }
    else//decided by the server version
    {
      switch ((SparkJDBCServerVersion)settings.m_serverVersion)
      {
      case S_1_1_0:
      case S_1_1:
        return false;
      default:
        return true;
      }
    }
  }

  @Override
  public boolean supportsTimeOnlyTimestamp(IServerVersion serverVersion)
  {
    return false;
  }

  @Override
  public boolean supportsDateOnlyTimestamp(IServerVersion serverVersion)
  {
    return false;
  }

  public boolean usesTransportMode()
  {
    return true;
  }
    @Override
  public boolean supportsNewLineCharacter(IServerVersion serverVersion)
  {
    // AUTO, 0.9, 1.0 and every 2.x version return true; all listed 1.x versions from 1.1.0 through
    // 1.6 return false.
    switch ((SparkJDBCServerVersion) serverVersion)
    {
        case S_1_1_0:
        case S_1_1:
        case S_1_2:
        case S_1_3:
        case S_1_4:
        case S_1_5:
        case S_1_5_2:
        case S_1_6:
            return false;
        default:
            return true;
    }
  }
  
}
