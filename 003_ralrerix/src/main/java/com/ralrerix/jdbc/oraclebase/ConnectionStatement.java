package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * A statement of a connection, as the connection drives it: what it ran last, its warnings and
 * failover state. The protocol's statements (ConnectionSettings.createStatement) implement the
 * execution.
 */
public abstract class ConnectionStatement implements BaseStatement {
	private static String footprint = "$Revision: #1 $";

	public StatementExtension extension;
	public boolean failed;
	public String sqlText;
	public String lastSql;
	public SQLException pendingError;
	public WarningCollector warningCollector;
	/** Set on a statement made after the connection lock was lifted by a call of unlock. */
	protected boolean tunnelLocked;

	public void setTunnelLocked() {
		// Nothing here clears it again once set.
		tunnelLocked = true;
	}

	/** Makes the statement ready to run the connection's initialization SQL. */
	public abstract void initializeStatement() throws SQLException;

	/** The replay of a failover: state back to new, prepared again, run again. */
	public abstract void resetForReplay() throws SQLException;

	/**
	 * The second step of a replay: after resetForReplay, before executeReplay or
	 * executeReplayBatch.
	 */
	public abstract void prepareForReplay() throws SQLException;

	public abstract void executeReplay() throws SQLException;

	/**
	 * Used in place of executeReplay when the statement ran a batch.
	 */
	public abstract void executeReplayBatch() throws SQLException;
}
