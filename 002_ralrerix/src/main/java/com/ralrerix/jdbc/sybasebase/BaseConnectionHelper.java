package com.ralrerix.jdbc.sybasebase;

/**
 * What an open implementation connection offers its statements beside the protocol.
 */
public class BaseConnectionHelper {
    private static String footprint = "$Revision: #1 $";

    protected final BaseImplConnection connection;

    public BaseConnectionHelper(BaseImplConnection connection) {
        this.connection = connection;
    }
}
