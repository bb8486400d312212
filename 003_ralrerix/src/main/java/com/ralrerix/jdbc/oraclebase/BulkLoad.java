package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * A batch sent by the protocol's bulk load: the rows read and the rows loaded once complete.
 */
public abstract class BulkLoad {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Public counters; they are final only after complete() returns.
	 */
	public long rowsRead;
	public long rowsLoaded;

	/** Finishes the load; the counts are final afterwards. */
	public abstract void complete() throws SQLException;
}
