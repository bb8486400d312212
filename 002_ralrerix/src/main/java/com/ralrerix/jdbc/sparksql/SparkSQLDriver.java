/*
 * Loading the class registers one SparkSQLDriver with the base driver; running it as a program
 * prints driver information or an exception's message.
 */
package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.sparksqlbase.BaseDriver;

public class SparkSQLDriver
  extends BaseDriver
{
  private static String footprint = "$Revision: #1 $";
  
  static
  {
    registerDriver(new SparkSQLDriver());
  }
  
  public static void main(String[] args)
  {
    try
    {
      printInfo(new SparkSQLDriver());
    }
    catch (Exception e)
    {
      System.err.println(e.getMessage());
    }
  }
}
