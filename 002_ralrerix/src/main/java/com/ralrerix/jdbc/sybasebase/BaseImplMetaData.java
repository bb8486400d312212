package com.ralrerix.jdbc.sybasebase;

/**
 * The catalog side of an implementation connection: what its database metadata is read from.
 */
public class BaseImplMetaData {
    private static String footprint = "$Revision: #1 $";

    protected final BaseImplConnection connection;

    public BaseImplMetaData(BaseImplConnection connection) {
        this.connection = connection;
    }
}
