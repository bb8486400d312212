package com.ralrerix.jdbc.oraclebase;

import java.sql.CallableStatement;

/**
 * A callable statement of the driver (see BaseStatement).
 */
public interface StatementBase extends CallableStatement, BasePreparedStatement {
	/**
	 * Joins CallableStatement with the driver's prepared statement type; declares nothing more.
	 */
	static final String footprint = "$Revision: #1 $";
}
