package com.ralrerix.jdbc.oraclebase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A statement that answers the DatabaseMetaData calls: runs the SQL the metadata cache built, or
 * turns a ready-made source into a result set, with the standard columns of the call.
 */
public abstract class DataStatement extends ConnectionStatement {
	private static String footprint = "$Revision: #1 $";

	protected MetaDataCache metaDataCache;

	public void setMetaDataCache(MetaDataCache cache) {
		// Replaces any cache set before. The metadata SQL and the ready-made sources come from
		// this cache.
		this.metaDataCache = cache;
	}

	/**
	 * The rows come either from sql or from source. MetaDataCache.findResultSource gives the
	 * source, or null when sql must run.
	 */
	public abstract ResultSet executeMetaDataQuery(String sql, ColumnList columns, int setId, ParamSet params,
			ColumnIndexes keyColumns, CursorOptions source) throws SQLException;
}
