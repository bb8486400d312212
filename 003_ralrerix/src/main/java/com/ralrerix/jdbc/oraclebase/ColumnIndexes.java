package com.ralrerix.jdbc.oraclebase;

/**
 * The result columns (numbered from 1) a metadata result is keyed and ordered by.
 */
public class ColumnIndexes {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Kept as given, not copied; column numbers start at 1.
	 */
	public final int[] columns;

	public ColumnIndexes(int[] columns) {
		this.columns = columns;
	}
}
