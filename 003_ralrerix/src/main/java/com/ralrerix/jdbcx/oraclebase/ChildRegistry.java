package com.ralrerix.jdbcx.oraclebase;

import java.sql.DatabaseMetaData;
import java.util.LinkedList;

/**
 * What a pooled connection's handle has handed out and not yet got back: statements, tracked
 * resources or metadata, closed together when the handle closes.
 */
public class ChildRegistry {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Duplicates are kept. remove takes away only the first equal entry, so a child added twice
	 * needs two removes.
	 */
	private final LinkedList<Object> children = new LinkedList<Object>();

	public synchronized void add(Object child) {
		children.add(child);
	}

	public synchronized void remove(Object child) {
		children.remove(child);
	}

	public synchronized void clear() {
		children.clear();
	}

	/**
	 * A copy taken under the lock, so callers can walk it without holding the lock while others
	 * add or remove.
	 */
	public synchronized LinkedList getChildren() {
		return new LinkedList<Object>(children);
	}

	/** The metadata wrapper handed out for this metadata, or null. */
	public synchronized JdbcxDatabaseMetaData find(DatabaseMetaData metaData) {
		// Matches on the identity of the wrapped metadata, so the same wrapper can be handed out
		// again for the same metadata object; the first match wins.
		for (Object o : children)
			if (o instanceof JdbcxDatabaseMetaData && ((JdbcxDatabaseMetaData) o).getMetaData() == metaData)
				return (JdbcxDatabaseMetaData) o;
		return null;
	}

	/** Closes what can be closed; the first failure is not allowed to stop the others. */
	public void closeAll() {
		// Walks a snapshot without holding the lock, so a child whose close removes it from this
		// registry does not disturb the walk.
		for (Object o : getChildren()) {
			// Entries that cannot be closed are only dropped by the clear below.
			if (o instanceof AutoCloseable) {
				try {
					((AutoCloseable) o).close();
				} catch (Exception e) {
					// closing the rest matters more than one failure
				}
			}
		}
		// Drops every entry, whether it was closed or not.
		clear();
	}
}
