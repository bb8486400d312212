package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.BaseStatementHandler;

/**
 * The catalog queries of the Greenplum driver's DatabaseMetaData.
 */
class GreenplumStatementHandler extends BaseStatementHandler {
    private static String footprint = "$Revision: #1 $";

    GreenplumStatementHandler(GreenplumImplConnection connection) {
        // Takes only a Greenplum connection, although the base accepts any BaseConnectionImpl.
        super(connection);
    }
}
