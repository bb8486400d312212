package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;

import java.sql.SQLException;

/**
 * A session with the server: its login, opening, the statements it runs and its closing.
 */
public abstract class ImplSession {
    private static String footprint = "$Revision: #1 $";

    /**
     * login takes the connection properties, and finishLogin and openSession follow it. execute
     * runs SQL in the opened session.
     */
    public abstract void login(BaseConnectionProperties properties) throws SQLException;

    public abstract void finishLogin() throws SQLException;

    public abstract void openSession() throws SQLException;

    public abstract void execute(String sql) throws SQLException;

    public abstract void close() throws SQLException;
}
