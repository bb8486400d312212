package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

/**
 * The savepoints set on a connection in its current transaction. An unnamed savepoint gets an id
 * and a generated name; a savepoint rolled back to or released is marked, and ends every later
 * one.
 */
public class SavepointManager {
	private static String footprint = "$Revision: #1 $";

	private final ErrorFactory errors;
	private final BaseConnection connection;
	private final List<SavepointImpl> savepoints = new ArrayList<SavepointImpl>();
	/**
	 * Ids start at 1 and are never handed out twice by one manager, even across clear().
	 */
	private int nextId = 1;

	private static final class SavepointImpl implements Savepoint {
		final int id;
		final String name;
		final boolean named;
		boolean valid = true;

		SavepointImpl(int id, String name, boolean named) {
			this.id = id;
			this.name = name;
			this.named = named;
		}

		public int getSavepointId() throws SQLException {
			if (named)
				throw new SQLException("Named savepoint has no id", "HY000");
			return id;
		}

		public String getSavepointName() throws SQLException {
			if (!named)
				throw new SQLException("Unnamed savepoint has no name", "HY000");
			return name;
		}
	}

	public SavepointManager(ErrorFactory errors, BaseConnection connection) {
		this.errors = errors;
		this.connection = connection;
	}

	public synchronized Savepoint createSavepoint(String name) {
		int id = nextId++;
		// An unnamed savepoint gets its name from its id: id 3 gives "SP3". A named one still uses
		// up an id.
		SavepointImpl s = name == null ? new SavepointImpl(id, "SP" + id, false) : new SavepointImpl(id, name, true);
		savepoints.add(s);
		return s;
	}

	public synchronized Savepoint findSavepoint(String name) {
		// Generated names match too, so "SP3" finds unnamed savepoint 3. A null name finds
		// nothing.
		for (SavepointImpl s : savepoints)
			if (s.valid && s.name.equals(name))
				return s;
		return null;
	}

	public String getSavepointName(Savepoint savepoint) {
		// Any Savepoint not made here throws ClassCastException.
		return ((SavepointImpl) savepoint).name;
	}

	/** A savepoint of this connection, not yet ended by a rollback or release. */
	public synchronized boolean isValidSavepoint(Savepoint savepoint, boolean releasing) {
		return savepoint instanceof SavepointImpl && savepoints.contains(savepoint) && ((SavepointImpl) savepoint).valid;
	}

	/**
	 * Marks a savepoint as used: with ended set, the savepoints set after it are gone (rollback or
	 * release); without, it is dropped (the server refused it).
	 */
	public synchronized void markSavepoint(Savepoint savepoint, boolean ended) {
		int i = savepoints.indexOf(savepoint);
		// A savepoint not in the list, or already removed, leaves the list as it is.
		if (i < 0)
			return;
		if (!ended) {
			// Only this savepoint goes; the ones set after it stay valid.
			savepoints.remove(i).valid = false;
			return;
		}
		// The savepoint itself stays in the list and stays valid. With A, B, C set, marking B
		// leaves A and B.
		while (savepoints.size() > i + 1)
			savepoints.remove(savepoints.size() - 1).valid = false;
	}

	public synchronized void clear() {
		// Marked invalid before removal, so savepoint objects a caller still holds fail
		// isValidSavepoint.
		for (SavepointImpl s : savepoints)
			s.valid = false;
		savepoints.clear();
	}
}
