package com.ralrerix.jdbc.informixbase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * The connection as its protocol side reaches it: its statements, and the options of its
 * character handling (charset mode 2: the database's collation decides).
 */
public class ConnectionContext {
	private static String footprint = "$Revision: #1 $";

	/** The character handling of the connection. */
	public static class Options {
		public int charsetMode;

		public void setCharsetMode(int mode) {
			charsetMode = mode;
		}
	}

	/**
	 * There is one Options per context, shared by every caller of getEncodingOptions. A
	 * setCharsetMode call is seen by all of them.
	 */
	public final Options options = new Options();
	final BaseConnection connection;

	public ConnectionContext(BaseConnection connection) {
		this.connection = connection;
	}

	public Options getEncodingOptions() {
		return options;
	}

	/**
	 * Statements always come from the base connection given at construction.
	 */
	public Statement createStatement() throws SQLException {
		return connection.createStatement();
	}
}
