package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.postgresqlutil.NetworkContext;

/**
 * The JDBC connection an implementation connection serves, with the network context its
 * character sets are found through.
 */
public class BaseConnection {
    private static String footprint = "$Revision: #1 $";

    /**
     * Public so that wrappers such as BaseBulkLoad can pass the PostgreSQL connection on directly.
     */
    public final com.ralrerix.jdbc.postgresqlbase.BaseConnection connection;
    private final NetworkContext context;

    public BaseConnection(com.ralrerix.jdbc.postgresqlbase.BaseConnection connection, NetworkContext context) {
        this.connection = connection;
        this.context = context;
    }

    /**
     * Returns the context given at construction.
     */
    public NetworkContext getEncodingContext() {
        return context;
    }
}
