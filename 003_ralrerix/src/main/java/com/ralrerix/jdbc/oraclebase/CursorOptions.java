package com.ralrerix.jdbc.oraclebase;

import java.util.List;

/**
 * A ready-made source of metadata rows, which a metadata statement turns into a result set of the
 * given columns instead of running SQL.
 */
public interface CursorOptions {
	/**
	 * Interface fields are public, static and final whatever their modifiers say.
	 */
	static final String footprint = "$Revision: #1 $";

	/** The rows, each holding one value per column, in column order. */
	List<Object[]> getRows(ColumnList columns);
}
