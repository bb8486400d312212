package com.ralrerix.jdbc.oraclebase;

import java.util.ArrayList;
import java.util.List;

/**
 * The table types of getTableTypes, as the protocol's metadata cache lists them.
 */
public class TableTypeHolder implements CursorOptions {
	private static String footprint = "$Revision: #1 $";

	private final List<Object[]> rows = new ArrayList<Object[]>();

	public void add(String tableType) {
		// Each row holds a single value, the table type.
		rows.add(new Object[] { tableType });
	}

	public List<Object[]> getRows(ColumnList columns) {
		// Returns the holder's own list, in the order the types were added.
		return rows;
	}
}
