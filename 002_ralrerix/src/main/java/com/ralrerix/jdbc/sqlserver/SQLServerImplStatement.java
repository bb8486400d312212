package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.sqlserver.tds.TdsConnection;
import com.ralrerix.jdbc.sqlserverbase.BaseImplStatement;
import com.ralrerix.jdbc.sqlserverbase.ExceptionFactory;

/**
 * A statement of a SQL Server connection, run over its TDS connection.
 */
public class SQLServerImplStatement extends BaseImplStatement {
	private static String footprint = "$Revision: #1 $";

	final TdsConnection tdsConnection;

	/**
	 * Type and concurrency go to the base untouched; the TDS connection is kept for running the
	 * statement.
	 */
	public SQLServerImplStatement(TdsConnection tdsConnection, int type, int concurrency, ExceptionFactory exceptions) {
		super(type, concurrency, exceptions);
		this.tdsConnection = tdsConnection;
	}
}
