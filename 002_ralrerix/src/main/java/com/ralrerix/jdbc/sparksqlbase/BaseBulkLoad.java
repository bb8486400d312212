package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.informixbase.ConnectionContext;

/**
 * Bulk load over a connection's own statements: the base layer's generic bulk load.
 */
public class BaseBulkLoad extends com.ralrerix.jdbc.informixbase.BaseBulkLoad {
    private static String footprint = "$Revision: #1 $";

    public BaseBulkLoad(BaseConnection connection) {
        // Loads through a context over the base-layer connection that this connection wraps.
        super(new ConnectionContext(connection.connection));
    }
}
