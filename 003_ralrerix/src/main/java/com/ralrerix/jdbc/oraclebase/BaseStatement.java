package com.ralrerix.jdbc.oraclebase;

import java.sql.Statement;

/**
 * A statement of the driver, as the spy layer reaches its protocol statement.
 */
public interface BaseStatement extends Statement {
	static final String footprint = "$Revision: #1 $";

	/**
	 * The protocol statement behind this JDBC statement, which the spy layer reaches.
	 */
	ImplStatement getImplStatement();
}
