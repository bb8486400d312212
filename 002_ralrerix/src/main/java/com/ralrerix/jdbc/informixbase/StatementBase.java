package com.ralrerix.jdbc.informixbase;

/**
 * The protocol side of a statement of the driver: its connection and result set options.
 */
public abstract class StatementBase {
	private static String footprint = "$Revision: #1 $";

	protected final BaseConnection connection;
	protected final int type;
	protected final int concurrency;

	/**
	 * Type and concurrency are final, fixed for the statement's whole life.
	 */
	protected StatementBase(BaseConnection connection, int type, int concurrency) {
		this.connection = connection;
		this.type = type;
		this.concurrency = concurrency;
	}
}
