package com.ralrerix.jdbc.sparksqlbase;

/**
 * A service of a connection (a catalog function, a fetch) carried out in a session context.
 */
public class BaseImplService {
    private static String footprint = "$Revision: #1 $";

    protected final BaseImplConnection connection;
    protected final BaseServiceContext context;

    public BaseImplService(BaseImplConnection connection, BaseServiceContext context) {
        this.connection = connection;
        this.context = context;
    }
}
