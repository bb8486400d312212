package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.oraclebase.WarningCollector;

/**
 * The warnings a SQL Server connection reports, added to the connection's warnings.
 */
public class BaseWarnings {
	private static String footprint = "$Revision: #1 $";

	private final WarningCollector target;

	public BaseWarnings(WarningCollector target) {
		this.target = target;
	}

	public void add(int id) {
		target.addWarning(id);
	}

	public void addWithArguments(int id, String[] args) {
		target.addWarning(id, args);
	}
}
