package com.ralrerix.impala.hivecommon.core;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Adds asynchronous execution and a YARN ATS lookup id to the standard JDBC statement.
 */
public interface IHadoopStatement extends Statement {

    /**
     * Executes specified HiveQL statement asynchronously.
     *
     * @param hiveQlStatement String representation of the statement to execute
     * @return The ResultSet object that contains the statement results
     * @throws SQLException If there's a syntax problem in the statement or an error on executing the statement
     */
    ResultSet executeAsync(String hiveQlStatement) throws SQLException;

    /**
     * Returns GUID for Yarn ATS Id
     *
     * @return the GUID that can be used to search Yarn ATS history
     */
    String getYarnATSGuid();
}
