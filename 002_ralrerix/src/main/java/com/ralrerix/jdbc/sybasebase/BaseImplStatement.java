package com.ralrerix.jdbc.sybasebase;

/**
 * The protocol side of a statement: its result set type and concurrency and the errors of its
 * connection.
 */
public abstract class BaseImplStatement {
	private static String footprint = "$Revision: #1 $";

	protected final int type;
	protected final int concurrency;
	protected final BaseExceptions exceptions;

	/**
	 * The values are stored as given, with no check, and stay fixed for the statement's life.
	 */
	protected BaseImplStatement(int type, int concurrency, BaseExceptions exceptions) {
		this.type = type;
		this.concurrency = concurrency;
		this.exceptions = exceptions;
	}
}
