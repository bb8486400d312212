/*
 * BaseDriver calls parseUrl with null attributes just to test a URL, or with ConnectionProperties
 * to fill them.
 */
package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;

public interface BaseURLParser {
	static final String footprint = "$Revision: #1 $";

	public boolean parseUrl(String driverName, String url,
			ConnectionAttributes mergedProperties) throws SQLException;
}
