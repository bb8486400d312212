package com.ralrerix.jdbc.sybase.tds;

import com.ralrerix.jdbc.sybasebase.BaseColumnMetaData;
import com.ralrerix.sybaseutil.IoSession;
import com.ralrerix.sybaseutil.IoStream;

import java.sql.SQLException;

/**
 * Stand-in for the TDS request that runs SQL text: its rows and column description come from
 * the reply, which needs a logged-in session.
 */
public class TdsLanguageRequest extends TdsRequest {

    private final String sql;
    private int rowLimit;

    public TdsLanguageRequest(TdsConnection connection, IoStream ioStream, IoSession session, String sql) {
        super(connection, ioStream, session);
        this.sql = sql;
    }

    public void setRowLimit(int rowLimit) {
        this.rowLimit = rowLimit;
    }

    public void execute(short mode, Object messageHandler) throws SQLException {
        submit();
    }

    public boolean fetchRow(Object row) throws SQLException {
        throw connection.notLoggedIn();
    }

    public Object getColumnValue(int column, int sqlType) throws SQLException {
        throw connection.notLoggedIn();
    }

    public BaseColumnMetaData getColumnMetaData() throws SQLException {
        throw connection.notLoggedIn();
    }
}
