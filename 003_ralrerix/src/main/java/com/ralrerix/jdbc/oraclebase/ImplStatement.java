package com.ralrerix.jdbc.oraclebase;

/**
 * The protocol side of a statement: the protocol connection it runs on and, for a batch sent by
 * bulk load, that load (or the reason it did not start).
 */
public abstract class ImplStatement {
	private static String footprint = "$Revision: #1 $";

	public ConnectionSettings implConnection;
	/**
	 * Gives the reason when getBulkLoad answers null for the last batch.
	 */
	public String bulkLoadFailureMessage;

	/** The bulk load of the last batch, null when it did not start. */
	public abstract BulkLoad getBulkLoad();
}
