package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * The warnings of a connection or statement, chained in the order they were added.
 */
public class WarningCollector {
	private static String footprint = "$Revision: #1 $";

	private final BaseMessages messages;
	private SQLWarning first;

	public WarningCollector(BaseMessages messages) {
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
		addWarning(new SQLWarning(messages.getMessage(id, args, false), sqlState == null ? "01000" : sqlState, id));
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

	public synchronized SQLWarning getWarnings() {
		return first;
	}

	public synchronized void clear() {
		first = null;
	}
}
