package com.ralrerix.jdbc.hivebase;

import java.sql.Statement;

/**
 * The JDBC connection a Hive implementation connection serves: the base's connection, whose
 * internal statements also answer as StatementWrapper.
 */
public class BaseConnection extends com.ralrerix.jdbc.sparksqlbase.BaseConnection {
    private static String footprint = "$Revision: #1 $";

    public BaseConnection(com.ralrerix.jdbc.oraclebase.BaseConnection connection, AbstractConnection implConnection) {
        // The wrapper keeps the application's connection, which isAborted asks, together with the
        // Hive implementation connection.
        super(connection, implConnection);
    }

    /** Whether the application aborted the connection (Connection.abort). */
    public boolean isAborted() {
        return connection.isAborted();
    }

    protected Class<?>[] statementTypes() {
        // Listing StatementWrapper lets the connection's internal statements also be used as the
        // Hive driver's statement type.
        return new Class<?>[] {Statement.class, StatementWrapper.class};
    }
}
