package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybasebase.BaseImplService;

/**
 * The ImplService of the Sybase driver's connection.
 */
public class SybaseImplService extends BaseImplService {
    private static String footprint = "$Revision: #1 $";

    SybaseImplService(SybaseImplConnection connection) {
        super(connection);
    }
}
