package com.ralrerix.jdbc.sybasebase;

/**
 * The database metadata of a connection, which the driver's protocol answers.
 */
public abstract class BaseImplMetaData {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Final, so the metadata stays bound to the one connection it was made with.
	 */
	protected final BaseImplConnection connection;

	protected BaseImplMetaData(BaseImplConnection connection) {
		this.connection = connection;
	}
}
