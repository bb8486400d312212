package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybasebase.BaseConnectionHelper;

/**
 * What an open Sybase connection's protocol helps it with.
 */
public class SybaseConnectionHelper extends BaseConnectionHelper {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Needs the Sybase connection itself, not any base protocol connection.
	 */
	public SybaseConnectionHelper(SybaseImplConnection connection) {
		super(connection);
	}
}
