package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;

/**
 * Reads the session's starting catalog and isolation level once, so that a reset can restore
 * them.
 */
public class SessionInitializer {

    private final BaseConnection connection;

    public SessionInitializer(BaseConnection connection) {
        this.connection = connection;
    }

    public void initialize() throws SQLException {
        // Both return values are dropped; the calls are made for their effect on the connection.
        connection.getCatalog();
        connection.getTransactionIsolation();
    }
}
