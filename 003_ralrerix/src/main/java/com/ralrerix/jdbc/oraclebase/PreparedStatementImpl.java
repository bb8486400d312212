package com.ralrerix.jdbc.oraclebase;

/**
 * A prepared statement of a connection (see ConnectionStatement).
 */
public abstract class PreparedStatementImpl extends ConnectionStatement implements BasePreparedStatement {
	private static String footprint = "$Revision: #1 $";
}
