package com.ralrerix.jdbc.oraclebase;

import java.sql.ResultSet;

/**
 * A result set of the driver's statements.
 */
public interface QueryResult extends ResultSet {
	/**
	 * Adds nothing to ResultSet; it names the driver's result sets as one type.
	 */
	static final String footprint = "$Revision: #1 $";
}
