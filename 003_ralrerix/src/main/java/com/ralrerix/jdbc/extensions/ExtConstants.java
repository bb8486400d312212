package com.ralrerix.jdbc.extensions;

/**
 * TRANSACTION_SNAPSHOT is 16, above the java.sql.Connection isolation values 1, 2, 4 and 8, so it
 * never collides with them.
 */
public class ExtConstants {

    static final String footprint = "$Revision: #1 $";

    /* isolation level for snapshot transactions */
    public static final int    TRANSACTION_SNAPSHOT     = 16;      // 0x00000010L


}
