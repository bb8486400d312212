package com.ralrerix.jdbc.oraclebase;

/**
 * A prepared statement of a connection: a statement (see ConnectionStatement, DataStatement) whose
 * SQL is given ahead and run with its parameters.
 */
public abstract class PreparedStatementImpl extends DataStatement implements BasePreparedStatement {
	/**
	 * Declares no members; all behaviour comes from DataStatement and BasePreparedStatement.
	 */
	private static String footprint = "$Revision: #1 $";
}
