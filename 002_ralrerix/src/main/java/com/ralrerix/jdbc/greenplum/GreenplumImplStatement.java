package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.BaseImplStatement;

/**
 * The protocol side of a Greenplum statement.
 */
class GreenplumImplStatement extends BaseImplStatement {
    private static String footprint = "$Revision: #1 $";

    GreenplumImplStatement(GreenplumImplConnection connection) {
        // Package-private; all protocol behaviour comes from BaseImplStatement.
        super(connection);
    }
}
