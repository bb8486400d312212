package com.ralrerix.jdbcspyoracle;

import java.sql.Connection;

/**
 * SpyClassUtility holds the shared creator used to build the spy
 * wrapper objects.
 */

public class SpyClassUtility
{
  private static String footprint = "$Revision: #4 $";

  /**
   * Public and non-final, so it can be replaced; every wrapper created through it afterwards comes
   * from the new creator.
   */
  public static SpyClassCreator creator = new SpyClassCreatorImpl();

  /**
   * This creates a new SpyConnection using the specified connection
   * and logger
   */

  public static SpyConnection createConnection(Connection connection, SpyLogger logger) 
  {
    return creator.wrapConnection(connection, logger);
  }
}
