package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.sparksqlbase.BaseSessionHandle;

/**
 * The session an open SparkSQL connection keeps with its server.
 */
public class ImplSessionHandle extends BaseSessionHandle {
    private static String footprint = "$Revision: #1 $";

    final SparkSQLImplConnection connection;

    /**
     * This is package-private, so only this package makes a handle. The handle keeps its
     * connection for life.
     */
    ImplSessionHandle(SparkSQLImplConnection connection) {
        this.connection = connection;
    }
}
