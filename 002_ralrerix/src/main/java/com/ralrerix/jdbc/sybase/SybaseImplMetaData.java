package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybasebase.BaseImplMetaData;

/**
 * The database metadata of a Sybase connection.
 */
public class SybaseImplMetaData extends BaseImplMetaData {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Only a Sybase connection can back this metadata.
	 */
	public SybaseImplMetaData(SybaseImplConnection connection) {
		super(connection);
	}
}
