package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresql.PgStatementProtocol;

/**
 * The protocol side of a statement: the PostgreSQL driver's, over the same wire protocol.
 */
public class BaseImplStatement extends PgStatementProtocol {
    private static String footprint = "$Revision: #1 $";

    public BaseImplStatement(BaseConnectionImpl connection) {
        // Passes the connection unchanged to the PostgreSQL statement protocol.
        super(connection);
    }
}
