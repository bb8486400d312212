package com.ralrerix.jdbc.postgresqlbase;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pool of prepared and callable statements of a connection, by SQL and result set
 * attributes; the least recently used is dropped when the pool is full. A pooled statement is
 * handed out again once its user closed it.
 */
public class StatementCache {

    int maxSize;
    long hits;
    long misses;
    boolean frozen;
    /**
     * Access order: every get or put moves an entry to the tail, so iteration starts at the least
     * recently used.
     */
    final LinkedHashMap<String, StatementImpl> entries = new LinkedHashMap<String, StatementImpl>(16, 0.75f, true);

    public StatementCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Example: sql "select 1", type 1, concurrency 2, holdability 3, no keys or names gives
     * 1/2/3/false//select 1. The C or P prefix keeps callable and prepared entries apart.
     */
    private static String key(String sql, int type, int concurrency, int holdability, boolean keys, String[] names) {
        return type + "/" + concurrency + "/" + holdability + "/" + keys + "/"
                + (names == null ? "" : String.join(",", names)) + "/" + sql;
    }

    private StatementImpl take(String key) {
        StatementImpl s = entries.get(key);
        // A pooled statement that is still open counts as a miss; it is lent to one user at a
        // time.
        if (s == null || !s.closed) {
            misses++;
            return null;
        }
        hits++;
        s.closed = false;
        return s;
    }

    public synchronized CallableStatementImpl get(String sql, int type, int concurrency, int holdability) {
        StatementImpl s = take("C" + key(sql, type, concurrency, holdability, false, null));
        return s instanceof CallableStatementImpl ? (CallableStatementImpl) s : null;
    }

    public synchronized PreparedStatementImpl get(String sql, int type, int concurrency, int holdability, boolean keys,
            String[] names) {
        StatementImpl s = take("P" + key(sql, type, concurrency, holdability, keys, names));
        return s instanceof PreparedStatementImpl ? (PreparedStatementImpl) s : null;
    }

    public synchronized <T extends PreparedStatementImpl> T cache(T statement) {
        // While frozen, the statement is returned but not pooled.
        if (frozen)
            return statement;
        String k = (statement instanceof CallableStatementImpl ? "C" : "P")
                + key(statement.sql, statement.resultSetType, statement.resultSetConcurrency, statement.resultSetHoldability,
                        statement.generatedKeysRequested, statement.generatedKeyNames);
        // A statement with the same key replaces the earlier one in the pool.
        entries.put(k, statement);
        trim();
        return statement;
    }

    synchronized void trim() {
        Iterator<Map.Entry<String, StatementImpl>> it = entries.entrySet().iterator();
        // A maxSize of zero or less empties the pool.
        while (entries.size() > maxSize && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    public synchronized void clear() {
        entries.clear();
    }
}
