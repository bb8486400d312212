package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * The chain of SQLWarnings of a connection, statement or result set; warnings are built from the
 * message bundles.
 */
public class WarningsHolder {

    private final BaseMessages messages;
    private SQLWarning first;

    public WarningsHolder(BaseMessages messages) {
        this.messages = messages;
    }

    public synchronized void addWarning(SQLException e) {
        SQLWarning w = e instanceof SQLWarning ? (SQLWarning) e
                : new SQLWarning(e.getMessage(), e.getSQLState(), e.getErrorCode());
        if (first == null)
            first = w;
        else
            first.setNextWarning(w);
    }

    public void addWarning(int id, String[] args, String sqlState) {
        addWarning(new SQLWarning(getMessage(id, args), sqlState == null ? "01000" : sqlState, id));
    }

    /** The text of warning id from the base's message bundles; a base with its own messages overrides it. */
    protected String getMessage(int id, String[] args) {
        return messages.getMessage(id, args, false);
    }

    public void addWarning(int id) {
        addWarning(id, null, null);
    }

    public void addWarning(int id, String[] args) {
        addWarning(id, args, null);
    }

    public void addWarning(int id, String sqlState) {
        addWarning(id, null, sqlState);
    }

    public void add(int id) {
        addWarning(id);
    }

    public void add(int id, String[] args) {
        addWarning(id, args);
    }

    public synchronized SQLWarning getWarnings() {
        return first;
    }

    public synchronized void clearWarnings() {
        first = null;
    }
}
