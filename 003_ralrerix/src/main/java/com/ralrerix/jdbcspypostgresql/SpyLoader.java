/*
 * Wraps ParameterMetaData for logging by handing it and the logger to
 * SpyClassUtility.instance.wrapParameterMetaData and returning that result.
 */
package com.ralrerix.jdbcspypostgresql;

import java.sql.ParameterMetaData;

class SpyLoader

{
  private static String footprint = "$Revision: #1 $";

  public static ParameterMetaData wrap(ParameterMetaData pmd, SpyLogger logger)
  {
    return SpyClassUtility.instance.wrapParameterMetaData(pmd, logger);
  }
}
