package com.ralrerix.jdbcspyoracle;

import java.sql.ParameterMetaData;

/**
 * Creates spy wrappers through the shared class creator.
 */
class SpyLoader
{
  private static String footprint = "$Revision: #1 $";

  public static ParameterMetaData loadParameterMetaData(ParameterMetaData parametermetadata, SpyLogger spylogger)
  {
    // Goes through SpyClassUtility.creator, so a replaced creator decides which wrapper is
    // returned.
    return SpyClassUtility.creator.wrapParameterMetaData(parametermetadata, spylogger);
  }

}
