package com.ralrerix.jdbc.hivebase;

import com.ralrerix.jdbc.sparksqlbase.BaseStatement;

/**
 * A JDBC statement of the Hive driver, over its protocol statement: the base's statement.
 */
public interface StatementWrapper extends BaseStatement {

    /**
     * The protocol statement behind this JDBC statement.
     */
    DriverStatement getStatementHandle();
}
