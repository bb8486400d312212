package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.oraclebase.WarningCollector;

/**
 * The warnings a SQL Server connection reports (those of the TDS drivers' base), in the forms its
 * code adds them.
 */
public class BaseWarnings extends com.ralrerix.jdbc.sybasebase.BaseWarnings {
	private static String footprint = "$Revision: #1 $";

	public BaseWarnings(WarningCollector target) {
		super(target);
	}

	public void add(int id) {
		// Plain ids go to addWarning with a null argument list.
		addWarning(id, null);
	}

	public void addWithArguments(int id, String[] args) {
		addWarning(id, args);
	}
}
