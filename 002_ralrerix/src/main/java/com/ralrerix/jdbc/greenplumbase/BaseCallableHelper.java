package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresql.PgNativeSqlContext;

/**
 * How a driver's calls and escapes are written in the server's SQL: the PostgreSQL driver's.
 */
public class BaseCallableHelper extends PgNativeSqlContext {
    private static String footprint = "$Revision: #1 $";
}
