package com.ralrerix.jdbc.sparksql;

/**
 * Makes the statements of a SparkSQL connection.
 */
public class ImplStatementFactory {
    private static String footprint = "$Revision: #1 $";

    final SparkSQLImplConnection connection;

    /**
     * This is package-private. The factory keeps the connection it is made for, fixed for its
     * life.
     */
    ImplStatementFactory(SparkSQLImplConnection connection) {
        this.connection = connection;
    }
}
