package com.ralrerix.jdbc.sybasebase;

import com.ralrerix.jdbc.oraclebase.WarningCollector;

import java.sql.SQLException;

/**
 * The warnings a Sybase connection's requests report, added to the connection's warnings.
 */
public class BaseWarnings {
	private static String footprint = "$Revision: #1 $";

	private final WarningCollector target;

	/**
	 * Keeps no warnings of its own: every call goes straight to target, which must not be null.
	 */
	public BaseWarnings(WarningCollector target) {
		this.target = target;
	}

	public void addWarning(int id, String[] args) {
		target.addWarning(id, args);
	}

	public void addWarning(SQLException warning) {
		target.addWarning(warning);
	}
}
