package com.ralrerix.jdbc.oraclebase;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of getClientInfoProperties: NAME, MAX_LEN, DEFAULT_VALUE, DESCRIPTION.
 */
public class ClientInfoList implements CursorOptions {
	private static String footprint = "$Revision: #1 $";

	private final List<ClientInfoEntry> entries = new ArrayList<ClientInfoEntry>();

	public void add(ClientInfoEntry entry) {
		entries.add(entry);
	}

	/**
	 * Rows come in the order the entries were added, each as NAME, MAX_LEN, DEFAULT_VALUE,
	 * DESCRIPTION.
	 */
	public List<Object[]> getRows(ColumnList columns) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (ClientInfoEntry e : entries)
			rows.add(new Object[] { e.name, e.maxLength, e.defaultValue, e.description });
		return rows;
	}
}
