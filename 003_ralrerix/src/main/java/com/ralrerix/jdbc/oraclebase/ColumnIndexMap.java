package com.ralrerix.jdbc.oraclebase;

/**
 * The generated-key columns a prepared statement asked for, in the order asked.
 */
public class ColumnIndexMap extends ColumnList {
	/**
	 * Numbered from 1, like any ColumnList.
	 */
	private static String footprint = "$Revision: #1 $";
}
