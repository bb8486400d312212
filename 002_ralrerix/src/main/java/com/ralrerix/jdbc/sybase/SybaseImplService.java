package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybasebase.BaseImplService;

/**
 * The services of a Sybase connection.
 */
public class SybaseImplService extends BaseImplService {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Only a Sybase connection can back these services.
	 */
	public SybaseImplService(SybaseImplConnection connection) {
		super(connection);
	}
}
