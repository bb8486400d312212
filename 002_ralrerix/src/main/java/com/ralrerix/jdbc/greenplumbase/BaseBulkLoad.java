package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresqlbase.DefaultBulkLoad;

/**
 * Bulk load over a connection's own statements.
 */
public class BaseBulkLoad extends DefaultBulkLoad {
    private static String footprint = "$Revision: #1 $";

    public BaseBulkLoad(BaseConnection connection) {
        // Hands the wrapped PostgreSQL base connection, not this wrapper, to the default bulk
        // load.
        super(connection.connection);
    }
}
