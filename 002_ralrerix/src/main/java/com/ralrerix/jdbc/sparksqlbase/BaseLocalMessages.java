package com.ralrerix.jdbc.sparksqlbase;

/**
 * Messages of the SparkSQL driver, read from its bundle com.ralrerix.jdbc.sparksql.SparkSQLLocal.
 */
public class BaseLocalMessages extends com.ralrerix.jdbc.oraclebase.BaseLocalMessages {
    /**
     * Adds no members but this marker string. Everything else comes from the base class.
     */
    private static String footprint = "$Revision: #1 $";
}
