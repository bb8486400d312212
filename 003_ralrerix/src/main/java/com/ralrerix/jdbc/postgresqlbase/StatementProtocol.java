package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a statement's SQL on its protocol connection and hands back what the server answered:
 * one Result per statement, rows read whole.
 */
public abstract class StatementProtocol {

    /** An open server cursor of this statement, when there is one. */
    public static class Cursor {
        private final Object owner;
        private final String name;

        public Cursor(Object owner, String name) {
            this.owner = owner;
            this.name = name;
        }

        public boolean isOwnedBy(Object o) {
            return owner == o;
        }

        public String getCursorName() {
            return name;
        }
    }

    /** What one statement returned: columns and rows, or an update count. */
    public static class Result {
        public ColumnInfo[] columns;
        public final List<byte[][]> rows = new ArrayList<byte[][]>();
        public int updateCount = -1;
    }

    public Cursor cursor;
    protected ProtocolConnection connection;

    protected StatementProtocol(ProtocolConnection connection) {
        this.connection = connection;
    }

    /** Moves this statement to another protocol connection (after failover). */
    public void bind(ProtocolConnection connection) {
        this.connection = connection;
    }

    /** The number of parameter markers in sql. */
    public abstract int countParameters(String sql) throws SQLException;

    /**
     * Runs sql: as is when params is null, else with params bound to its markers, each typed by
     * the java.sql.Types value in types.
     */
    public abstract List<Result> execute(String sql, Object[] params, int[] types, int maxRows) throws SQLException;
}
