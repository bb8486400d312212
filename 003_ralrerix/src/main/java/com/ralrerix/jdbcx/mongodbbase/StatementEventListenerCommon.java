package com.ralrerix.jdbcx.mongodbbase;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

/**
 * The statement event listeners of a JDBC 4.0 pooled connection: added and removed, cleared with
 * the connection's listener lists on a reset, and told of the prepared statements an error hit.
 */
public class StatementEventListenerCommon {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Named as the source of every StatementEvent sent from handleErrors.
	 */
	private final PooledConnection source;
	/**
	 * A Vector, so add, remove and clear from different threads do not interleave; it never holds
	 * null or the same listener twice (addListener).
	 */
	private final Vector listeners = new Vector();

	public StatementEventListenerCommon(PooledConnection source) {
		this.source = source;
	}

	/**
	 * A null listener is ignored, and one already present is not added again, so each listener
	 * hears of an error once per statement.
	 */
	public void addListener(StatementEventListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * A listener that is not present leaves the list as it was.
	 */
	public void removeListener(StatementEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Either list may be null. This object's own listeners are cleared as well, so after a reset
	 * handleErrors tells nobody until listeners are added again.
	 */
	public void commonReset(List eventListeners, List statementEventListeners) throws SQLException {
		if (eventListeners != null)
			eventListeners.clear();
		if (statementEventListeners != null)
			statementEventListeners.clear();
		listeners.clear();
	}

	public void handleErrors(SQLException e, List statements) {
		// No list of statements means no events.
		if (statements == null)
			return;
		for (Object s : statements) {
			// StatementEvent carries only a PreparedStatement, so plain statements in the list get
			// no event.
			if (!(s instanceof PreparedStatement))
				continue;
			// One event per statement, handed to every listener.
			StatementEvent event = new StatementEvent(source, (PreparedStatement) s, e);
			// Walks a copy, so a listener that adds or removes listeners while it is being told
			// does not break the walk with a ConcurrentModificationException. Such changes take
			// effect from the next statement on.
			for (Object l : new Vector(listeners))
				((StatementEventListener) l).statementErrorOccurred(event);
		}
	}
}
