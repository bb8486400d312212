package com.ralrerix.jdbc.sybasebase;

/**
 * The services (catalog functions, procedures) a connection's protocol offers.
 */
public abstract class BaseImplService {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Final, so these services stay bound to the one connection they were made with.
	 */
	protected final BaseImplConnection connection;

	protected BaseImplService(BaseImplConnection connection) {
		this.connection = connection;
	}
}
