package com.ralrerix.jdbc.oraclebase;

import java.util.Collections;
import java.util.List;

/**
 * The source of a metadata result with no rows (nothing to look up and no SQL to run).
 */
public class EmptyResultSource implements CursorOptions {
	private static String footprint = "$Revision: #1 $";

	public List<Object[]> getRows(ColumnList columns) {
		// The shared empty list cannot be changed, so callers cannot add rows to it.
		return Collections.emptyList();
	}
}
