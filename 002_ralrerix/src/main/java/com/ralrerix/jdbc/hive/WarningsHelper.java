package com.ralrerix.jdbc.hive;

/**
 * The warnings of a Hive connection's statements.
 */
public class WarningsHelper {
    private static String footprint = "$Revision: #1 $";

    final HiveImplConnection connection;

    WarningsHelper(HiveImplConnection connection) {
        this.connection = connection;
    }
}
