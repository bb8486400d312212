package com.ralrerix.jdbc.sybase.tds;

import java.sql.SQLException;

/**
 * Stand-in (TDS protocol layer): a request to the server. No Sybase server can be had here, so
 * sending a request is refused with SQLState 08S01 (communication link failure); nothing is ever
 * read back.
 */
public class TdsRequest {

    protected final TdsConnection connection;
    private final String name;

    protected TdsRequest(TdsConnection connection, String name) {
        this.connection = connection;
        this.name = name;
    }

    public void submit() throws SQLException {
        throw connection.exceptions.createException(
                new java.io.IOException("The TDS stand-in serves no Sybase server: " + name + " refused."), "08S01");
    }

    public void processReply(Object messageHandler) throws SQLException {
    }

    public void execute(short mode, Object messageHandler) throws SQLException {
    }

    public void setRowLimit(int rows) {
    }

    public boolean fetchRow(Object row) throws SQLException {
        return false;
    }

    public Object getColumnValue(int column, int type) throws SQLException {
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getColumnMetaData() {
        return (T) null;
    }

    public void close() throws SQLException {
    }
}
