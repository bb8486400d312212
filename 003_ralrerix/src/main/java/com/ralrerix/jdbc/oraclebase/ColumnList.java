package com.ralrerix.jdbc.oraclebase;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a result, numbered from 1 as JDBC numbers them.
 */
public class ColumnList {
	private static String footprint = "$Revision: #1 $";

	private final List<ColumnMeta> columns = new ArrayList<ColumnMeta>();

	public void add(ColumnMeta column) {
		columns.add(column);
	}

	public ColumnMeta get(int index) {
		// JDBC index 1 is list element 0. An index of 0 or one past size() throws
		// IndexOutOfBoundsException.
		return columns.get(index - 1);
	}

	public ColumnMeta getColumnInfo(int index) {
		return get(index);
	}

	public int size() {
		return columns.size();
	}
}
