package com.ralrerix.jdbc.sparksqlbase;

/**
 * A JDBC statement of the SparkSQL driver, over its protocol statement.
 */
public interface BaseStatement {

    /**
     * Each JDBC statement hands out the protocol statement it is built over.
     */
    BaseImplStatement getImplStatement();
}
