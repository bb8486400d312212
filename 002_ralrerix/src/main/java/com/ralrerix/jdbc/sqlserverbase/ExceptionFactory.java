package com.ralrerix.jdbc.sqlserverbase;

import com.ralrerix.jdbc.oraclebase.ErrorFactory;
import com.ralrerix.jdbc.sybasebase.BaseExceptions;
import com.ralrerix.sqlserverutil.UtilException;

import java.sql.SQLException;

/**
 * The errors of a SQL Server connection (those of the TDS drivers' base), in the forms its code
 * raises them.
 */
public class ExceptionFactory extends BaseExceptions {
	private static String footprint = "$Revision: #1 $";

	public ExceptionFactory(ErrorFactory errors) {
		super(errors);
	}

	/**
	 * These are short names over the base's createException forms, which build through the
	 * connection's error factory.
	 */
	public SQLException create(int id) {
		return createException(id);
	}

	public SQLException createWithState(int id, String sqlState) {
		return createException(id, sqlState);
	}

	public SQLException convert(UtilException cause) {
		// No SQL state is given for a converted cause.
		return createException(cause, null);
	}
}
