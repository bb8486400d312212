package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybase.tds.TdsConnection;
import com.ralrerix.jdbc.sybasebase.BaseExceptions;
import com.ralrerix.jdbc.sybasebase.BaseImplStatement;

/**
 * A statement of a Sybase connection, run over its TDS connection.
 */
public class SybaseImplStatement extends BaseImplStatement {
	private static String footprint = "$Revision: #1 $";

	final TdsConnection tdsConnection;

	/**
	 * Type and concurrency pass through unchanged; the TDS connection is Sybase's own, and errors
	 * come from the base's BaseExceptions.
	 */
	public SybaseImplStatement(TdsConnection tdsConnection, int type, int concurrency, BaseExceptions exceptions) {
		super(type, concurrency, exceptions);
		this.tdsConnection = tdsConnection;
	}
}
