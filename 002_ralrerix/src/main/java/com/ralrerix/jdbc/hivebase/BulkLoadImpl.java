package com.ralrerix.jdbc.hivebase;

import com.ralrerix.jdbc.sparksqlbase.BaseBulkLoad;

/**
 * Bulk load over a Hive connection's own statements: the base's generic bulk load.
 */
public class BulkLoadImpl extends BaseBulkLoad {
    private static String footprint = "$Revision: #1 $";

    public BulkLoadImpl(BaseConnection connection) {
        // All loading is the base's generic bulk load on this connection's statements.
        super(connection);
    }
}
