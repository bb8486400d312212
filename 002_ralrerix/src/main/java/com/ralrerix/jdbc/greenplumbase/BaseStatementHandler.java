package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresql.ClobImpl;

/**
 * The catalog queries behind a connection's DatabaseMetaData: the PostgreSQL driver's, from
 * pg_catalog.
 */
public class BaseStatementHandler extends ClobImpl {
    private static String footprint = "$Revision: #1 $";

    public BaseStatementHandler(BaseConnectionImpl connection) {
        super(connection);
    }
}
