package com.ralrerix.jdbc.oraclebase;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of getTypeInfo, as the protocol's metadata cache lists them.
 */
public class TypeInfoHolder implements CursorOptions {
	private static String footprint = "$Revision: #1 $";

	private final List<Object[]> rows = new ArrayList<Object[]>();

	public void add(Object[] row) {
		// The row array is kept as given, so later changes to it show in getRows.
		rows.add(row);
	}

	public List<Object[]> getRows(ColumnList columns) {
		// Returns the holder's own list, in the order the rows were added.
		return rows;
	}
}
