package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

/**
 * The savepoints set on a connection, in order. Releasing or rolling back to one ends it and
 * every later one; unnamed savepoints get ids and names of their own.
 */
public class SavepointManager {

    /**
     * A name starting with JDBC_SP_ marks the point as unnamed, so only getSavepointId works on
     * it; any other name allows only getSavepointName.
     */
    final class Point implements Savepoint {
        final int id;
        final String name;
        boolean valid = true;

        Point(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getSavepointId() throws SQLException {
            if (name != null && !name.startsWith("JDBC_SP_"))
                throw errors.createException(6082);
            return id;
        }

        public String getSavepointName() throws SQLException {
            if (name == null || name.startsWith("JDBC_SP_"))
                throw errors.createException(6082);
            return name;
        }
    }

    private final ErrorFactory errors;
    private final BaseConnection connection;
    private final List<Point> points = new ArrayList<Point>();
    private int nextId = 1;

    public SavepointManager(ErrorFactory errors, BaseConnection connection) {
        this.errors = errors;
        this.connection = connection;
    }

    public Savepoint create(String name) {
        // Ids start at 1 and are never reused, even after clear. Two create(null) calls give
        // JDBC_SP_1 and JDBC_SP_2, and a named point still uses up an id.
        int id = nextId++;
        Point p = new Point(id, name == null ? "JDBC_SP_" + id : name);
        points.add(p);
        return p;
    }

    public String getName(Savepoint savepoint) {
        return ((Point) savepoint).name;
    }

    public Savepoint find(String name) {
        // Names are never null after create, so a null argument finds nothing.
        for (Point p : points)
            if (p.valid && p.name.equals(name))
                return p;
        return null;
    }

    /** Whether the savepoint belongs to this connection and is still set. */
    public boolean isValid(Savepoint savepoint, boolean autoCommitAllowed) {
        // With autoCommitAllowed false, a point counts as ended while the connection is in
        // auto-commit.
        return savepoint instanceof Point && points.contains(savepoint) && ((Point) savepoint).valid
                && (autoCommitAllowed || !connection.autoCommit);
    }

    /** Ends the savepoint and the later ones; keep leaves it set (a rollback to it). */
    public void invalidate(Savepoint savepoint, boolean keep) {
        int i = points.indexOf(savepoint);
        if (i == -1)
            return;
        // Removing from the end keeps index i on the target. An unknown savepoint changes nothing.
        for (int j = points.size() - 1; j > i; j--)
            points.remove(j).valid = false;
        if (!keep)
            points.remove(i).valid = false;
    }

    public void clear() {
        // Points are marked ended before the list is emptied, so references callers still hold
        // fail isValid.
        for (Point p : points)
            p.valid = false;
        points.clear();
    }
}
