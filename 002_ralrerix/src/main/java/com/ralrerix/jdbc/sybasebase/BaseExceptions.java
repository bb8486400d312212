package com.ralrerix.jdbc.sybasebase;

import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.sybase.tds.TdsExceptions;
import com.ralrerix.sybaseutil.UtilException;

import java.sql.SQLException;

/**
 * The errors of a Sybase connection, in the forms its code raises them, built by the connection's
 * error factory.
 */
public class BaseExceptions implements TdsExceptions {
	private static String footprint = "$Revision: #1 $";

	private final ErrorFactory errors;

	public BaseExceptions(ErrorFactory errors) {
		this.errors = errors;
	}

	public SQLException createException(int id) {
		return errors.create(id);
	}

	public SQLException createException(int id, String sqlState) {
		return errors.create(id, sqlState);
	}

	public SQLException createException(int id, String[] args, String sqlState) {
		return errors.create(id, args, sqlState);
	}

	public SQLException createException(int id, String[] args, String sqlState, int vendorCode) {
		// The only form that carries a vendor code, through getVendorException.
		return errors.getVendorException(id, args, sqlState, vendorCode);
	}

	public SQLException createException(UtilException cause) {
		return errors.wrap(cause);
	}

	/** Message id over the cause, which is chained as the next exception. */
	public SQLException createException(SQLException cause, int vendorCode, int id, String sqlState) {
		// The cause's message is the one argument; the cause stays reachable through
		// getNextException.
		SQLException e = errors.create(id, new String[] { cause.getMessage() }, sqlState);
		e.setNextException(cause);
		return e;
	}

	public SQLException createException(Exception cause, String sqlState) {
		// Uses toString when there is no message, e.g. new IllegalStateException() gives
		// "java.lang.IllegalStateException".
		String text = cause.getMessage() == null ? cause.toString() : cause.getMessage();
		SQLException e = errors.create(6001, new String[] { text }, sqlState);
		// Uses initCause rather than setNextException, since the cause need not be a SQLException.
		e.initCause(cause);
		return e;
	}
}
