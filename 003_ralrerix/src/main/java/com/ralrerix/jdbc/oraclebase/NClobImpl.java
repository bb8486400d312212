package com.ralrerix.jdbc.oraclebase;

import java.sql.NClob;

/**
 * The NClob Connection.createNClob gives (see ClobImpl).
 */
public class NClobImpl extends ClobImpl implements NClob {
	private static String footprint = "$Revision: #1 $";

	public NClobImpl(ClobStreamSource source, BaseConnection connection, ErrorFactory errors) {
		// NClob declares no methods beyond Clob, so ClobImpl supplies them all.
		super(source, connection, errors);
	}
}
