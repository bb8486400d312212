package com.ralrerix.jdbc.sparksqlbase;

/**
 * The catalog side of an implementation connection.
 */
public class BaseImplDatabaseMetaData {
    private static String footprint = "$Revision: #1 $";

    protected final BaseImplConnection connection;

    public BaseImplDatabaseMetaData(BaseImplConnection connection) {
        this.connection = connection;
    }
}
