package com.ralrerix.jdbc.informix.sqli;

import com.ralrerix.informixutil.InformixException;

/**
 * Stand-in for an SQLI statement: running it needs a logged-in session.
 */
public class SqliStatement {

    public final SqliRow row = new SqliRow();
    private final String sql;

    public SqliStatement(SqliConnection connection, Object owner, String sql, int type, int concurrency) {
        this.sql = sql;
    }

    public void execute() throws InformixException {
        throw new InformixException("The SQLI protocol is not available (stand-in): the session is not logged in.", 0);
    }

    public boolean hasNext() {
        return false;
    }

    public void next() {
    }

    public void close() {
    }
}
