package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.informixbase.ConnectionContext;

import java.nio.charset.Charset;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * The connection as the SQL Server protocol side reaches it (the base layer's ConnectionContext):
 * its metadata, the flags of its protocol connection, whether bulk load is on, its transaction
 * options and its default character set.
 */
public class BaseConnection extends ConnectionContext {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Source of the metadata and of the protocol connection's flags.
	 */
	final com.ralrerix.jdbc.oraclebase.BaseConnection connection;
	public boolean bulkLoadEnabled;
	/** Bit 2: with implicit transactions, a savepoint first makes sure a transaction is open. */
	public int transactionOptions;

	public BaseConnection(com.ralrerix.jdbc.oraclebase.BaseConnection connection) {
		super(connection);
		this.connection = connection;
		// Copied once; openSession writes the value back after connect, which may change it.
		this.bulkLoadEnabled = connection.bulkLoadEnabled;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	public int getConnectionFlags() {
		return connection.driverConnection.connectionFlags;
	}

	/** The base layer is JDBC 4: XML is described as SQLXML. */
	public boolean describeXmlAsLongVarchar() {
		return false;
	}

	public Charset getDefaultCharset() {
		// The JVM default charset, not one the server reports.
		return Charset.defaultCharset();
	}
}
