package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybasebase.BaseConnectionHelper;

/**
 * The ConnectionHelper of the Sybase driver's connection.
 */
public class SybaseConnectionHelper extends BaseConnectionHelper {
    private static String footprint = "$Revision: #1 $";

    SybaseConnectionHelper(SybaseImplConnection connection) {
        super(connection);
    }
}
