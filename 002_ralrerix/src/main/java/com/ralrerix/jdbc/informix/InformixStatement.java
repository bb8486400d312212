package com.ralrerix.jdbc.informix;

import com.ralrerix.jdbc.informix.sqli.SqliConnection;
import com.ralrerix.jdbc.informixbase.StatementBase;

/**
 * A statement of an Informix connection, run on its SQLI session.
 */
public class InformixStatement extends StatementBase {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Fixed at construction: every run of this statement goes to this one SQLI session.
	 */
	final SqliConnection sqliConnection;

	public InformixStatement(InformixImplConnection connection, SqliConnection sqliConnection, int type, int concurrency) {
		super(connection, type, concurrency);
		this.sqliConnection = sqliConnection;
	}
}
