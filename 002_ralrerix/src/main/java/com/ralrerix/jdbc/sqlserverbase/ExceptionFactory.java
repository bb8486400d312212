package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.sqlserverutil.UtilException;

import java.sql.SQLException;

/**
 * The errors of a SQL Server connection, in the forms its code raises them, built by the
 * connection's error factory.
 */
public class ExceptionFactory {
	private static String footprint = "$Revision: #1 $";

	private final ErrorFactory errors;

	public ExceptionFactory(ErrorFactory errors) {
		this.errors = errors;
	}

	public SQLException create(int id) {
		return errors.create(id);
	}

	public SQLException createWithState(int id, String sqlState) {
		return errors.create(id, sqlState);
	}

	public SQLException convert(UtilException cause) {
		return errors.wrap(cause);
	}
}
