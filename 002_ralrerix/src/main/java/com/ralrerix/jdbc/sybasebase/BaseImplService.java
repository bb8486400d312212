package com.ralrerix.jdbc.sybasebase;

/**
 * The services of an implementation connection beside its statements (cancel, keep-alive).
 */
public class BaseImplService {
    private static String footprint = "$Revision: #1 $";

    protected final BaseImplConnection connection;

    public BaseImplService(BaseImplConnection connection) {
        this.connection = connection;
    }
}
