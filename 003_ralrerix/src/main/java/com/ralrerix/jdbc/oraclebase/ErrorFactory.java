package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.oracleutil.UtilException;

import java.sql.SQLException;

/**
 * Builds the driver's SQLExceptions from its messages: the text of a message number with its
 * arguments applied and the driver label in front, the SQLState (HY000 when none is given) and the
 * message number as vendor code.
 */
public class ErrorFactory {
	private static String footprint = "$Revision: #1 $";

	/** The messages of the driver; errors built by one driver share them. */
	public final BaseMessages messageSource;
	private final String product;
	private final boolean verbose;
	protected BaseConnection connection;

	public ErrorFactory(String product, BaseMessages messages, boolean verbose) {
		this.product = product;
		this.messageSource = messages;
		this.verbose = verbose;
	}

	/** The connection the errors are raised for; its open state shows in the messages. */
	public void bind(BaseConnection connection) {
		this.connection = connection;
	}

	public BaseMessages getMessages() {
		return messageSource;
	}

	public String getProduct() {
		return product;
	}

	/** What a derived factory shares with this one: the messages. */
	public BaseMessages getContext() {
		return messageSource;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public SQLException create(int id, String[] args, String sqlState) {
		// Without a connection or protocol connection the state counts as not active. Of the
		// states, only 1 (closed) is not active; 0, 2 and 3 are.
		boolean active = connection != null && connection.driverConnection != null && connection.driverConnection.state != 1;
		// The message id doubles as vendor code. A null SQLState becomes HY000.
		return new SQLException(messageSource.getMessage(id, args, active), sqlState == null ? "HY000" : sqlState, id);
	}

	public SQLException create(int id) {
		return create(id, null, null);
	}

	public SQLException create(int id, String[] args) {
		return create(id, args, null);
	}

	public SQLException create(int id, String sqlState) {
		return create(id, null, sqlState);
	}

	public SQLException createError(int id) {
		return create(id);
	}

	public SQLException createException(int id) {
		return create(id);
	}

	public SQLException createException(int id, String[] args) {
		return create(id, args);
	}

	public SQLException createException(int id, String[] args, String sqlState) {
		return create(id, args, sqlState);
	}

	/** Message id over the cause, which is chained as the next exception. */
	public SQLException wrap(SQLException cause, int id) {
		// The cause's message is argument 0 and its SQLState is kept. A cause without a SQLState
		// gives HY000.
		SQLException e = create(id, new String[] { cause.getMessage() }, cause.getSQLState());
		// Chained as the next exception, so getCause stays unset.
		e.setNextException(cause);
		return e;
	}

	public SQLException wrap(SQLException cause, int vendorCode, int id) {
		// vendorCode is not used; the vendor code is the message id.
		return wrap(cause, id);
	}

	/** Any other failure, as message 6001 with its text; an SQLException stays as it is. */
	public SQLException wrap(Exception cause) {
		// Returned unchanged rather than put under message 6001.
		if (cause instanceof SQLException)
			return (SQLException) cause;
		// A NullPointerException without a message shows as "java.lang.NullPointerException".
		String text = cause.getMessage() == null ? cause.toString() : cause.getMessage();
		SQLException e = create(6001, new String[] { text });
		// Kept as getCause, unlike wrap(SQLException, int), which chains with setNextException.
		e.initCause(cause);
		return e;
	}

	public SQLException wrap(UtilException cause) {
		// The cast picks wrap(Exception) rather than this overload again.
		return wrap((Exception) cause);
	}

	/** A server error under a driver message: the server's SQLState and error code. */
	public SQLException getVendorException(int id, String[] args, String sqlState, int vendorCode) {
		// The same open test as create, but the server's code becomes the vendor code instead of
		// the message id.
		boolean active = connection != null && connection.driverConnection != null && connection.driverConnection.state != 1;
		return new SQLException(messageSource.getMessage(id, args, active), sqlState == null ? "HY000" : sqlState, vendorCode);
	}

	/** The names the XA resources use. */
	public SQLException getException(int id) {
		return create(id);
	}

	public SQLException getParameterizedException(int id, String[] args) {
		return create(id, args);
	}
}
