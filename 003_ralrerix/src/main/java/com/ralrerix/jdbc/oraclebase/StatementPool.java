package com.ralrerix.jdbc.oraclebase;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The prepared and callable statements of a connection kept for reuse (maxPooledStatements),
 * by their SQL and result set options; the least recently used one is closed when the pool is
 * full.
 */
public class StatementPool {
	private static String footprint = "$Revision: #1 $";

	private int maxSize;
	/**
	 * Access order (the true argument): each get moves an entry to the end. Iteration therefore
	 * starts with the least recently used entry, which trim closes first.
	 */
	private final LinkedHashMap<String, Statement> entries = new LinkedHashMap<String, Statement>(16, 0.75f, true);
	long hits;
	long misses;
	boolean frozen;

	public StatementPool(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Every option goes into the key, SQL last. For example, key("P", "select 1", 1003, 1007, 1,
	 * false, null) is "P|1003|1007|1|false|select 1".
	 */
	static String key(String kind, String sql, int type, int concurrency, int holdability, boolean keys, String[] names) {
		StringBuilder k = new StringBuilder(kind).append('|').append(type).append('|').append(concurrency).append('|')
				.append(holdability).append('|').append(keys);
		if (names != null)
			for (String n : names)
				k.append('|').append(n);
		return k.append('|').append(sql).toString();
	}

	private synchronized Statement lookup(String key) {
		// Lookup leaves the entry in the pool; every caller with the same key gets the same
		// statement.
		Statement s = entries.get(key);
		if (s == null)
			misses++;
		else
			hits++;
		return s;
	}

	public PreparedStatement lookupPrepared(String sql, int type, int concurrency, int holdability, boolean keys, String[] names) {
		return (PreparedStatement) lookup(key("P", sql, type, concurrency, holdability, keys, names));
	}

	public CallableStatement lookupCallable(String sql, int type, int concurrency, int holdability) {
		return (CallableStatement) lookup(key("C", sql, type, concurrency, holdability, false, null));
	}

	public PreparedStatement poolPrepared(PreparedStatementImpl statement) throws SQLException {
		add(key("P", statement.sqlText, statement.getResultSetType(), statement.getResultSetConcurrency(),
				statement.getResultSetHoldability(), false, null), statement);
		return statement;
	}

	public CallableStatement poolCallable(CallableStatementImpl statement) throws SQLException {
		add(key("C", statement.sqlText, statement.getResultSetType(), statement.getResultSetConcurrency(),
				statement.getResultSetHoldability(), false, null), statement);
		return statement;
	}

	private synchronized void add(String key, Statement statement) throws SQLException {
		// When frozen, or when maxSize is 0 or less, the statement is not pooled and is not
		// closed.
		if (frozen || maxSize <= 0)
			return;
		entries.put(key, statement);
		trim();
	}

	synchronized void trim() throws SQLException {
		Iterator<Statement> i = entries.values().iterator();
		// Removes the oldest entries until size is within maxSize. A close that throws ends the
		// loop with that exception.
		while (entries.size() > maxSize && i.hasNext()) {
			Statement s = i.next();
			// Removed before closing, so a statement whose close fails is no longer pooled.
			i.remove();
			s.close();
		}
	}

	synchronized int size() {
		return entries.size();
	}

	synchronized int getMaxSize() {
		return maxSize;
	}

	/**
	 * Lowering the size closes the surplus at once; 0 or less empties the pool.
	 */
	synchronized void setMaxSize(int maxSize) throws SQLException {
		this.maxSize = maxSize;
		trim();
	}

	synchronized List<String> keys() {
		// A copy, so callers can iterate it without holding the pool's lock.
		return new ArrayList<String>(entries.keySet());
	}

	public synchronized void close() throws SQLException {
		for (Map.Entry<String, Statement> e : entries.entrySet())
			e.getValue().close();
		entries.clear();
	}
}
