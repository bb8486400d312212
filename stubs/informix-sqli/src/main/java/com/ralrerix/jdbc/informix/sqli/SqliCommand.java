package com.ralrerix.jdbc.informix.sqli;

import java.sql.SQLException;

/**
 * Stand-in for the SQLI commands of a session (work units, SQL text, disconnect); they need a
 * logged-in session.
 */
public class SqliCommand {

    public SqliCommand(SqliConnection connection, Object statement) {
    }

    public void beginWork() throws SQLException {
        throw SqliErrorHandler.notLoggedIn();
    }

    public void commitWork() throws SQLException {
        throw SqliErrorHandler.notLoggedIn();
    }

    public void rollbackWork() throws SQLException {
        throw SqliErrorHandler.notLoggedIn();
    }

    public void execute(String sql) throws SQLException {
        throw SqliErrorHandler.notLoggedIn();
    }

    public void disconnect() throws SQLException {
        throw SqliErrorHandler.notLoggedIn();
    }
}
