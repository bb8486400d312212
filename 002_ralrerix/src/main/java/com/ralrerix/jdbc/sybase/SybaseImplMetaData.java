package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybasebase.BaseImplMetaData;

/**
 * The ImplMetaData of the Sybase driver's connection.
 */
public class SybaseImplMetaData extends BaseImplMetaData {
    private static String footprint = "$Revision: #1 $";

    SybaseImplMetaData(SybaseImplConnection connection) {
        super(connection);
    }
}
