package com.ralrerix.jdbc.oraclebase;

import java.sql.PreparedStatement;

/**
 * A prepared statement of the driver (see BaseStatement).
 */
public interface BasePreparedStatement extends PreparedStatement, BaseStatement {
	/**
	 * An interface field is public, static and final without saying so.
	 */
	static final String footprint = "$Revision: #1 $";
}
