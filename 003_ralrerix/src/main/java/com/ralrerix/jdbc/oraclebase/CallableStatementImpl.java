package com.ralrerix.jdbc.oraclebase;

/**
 * A callable statement of a connection (see ConnectionStatement).
 */
public abstract class CallableStatementImpl extends PreparedStatementImpl implements StatementBase {
	private static String footprint = "$Revision: #1 $";
}
