package com.ralrerix.jdbc.mongodbbase;

import com.ralrerix.jdbc.postgresqlbase.BaseURLParserImpl;

import java.sql.SQLException;

/**
 * Parses jdbc:ralrerix:&lt;driver&gt;://host[:port][;name=value]... into serverName, portNumber
 * and the named properties. With null properties only the driver's prefix is checked.
 */
public class BaseURLParser extends BaseURLParserImpl {

	public boolean accepts(String driverUrl, String url, ConnectionProperties properties) throws SQLException {
		// Parsed values are written into the properties passed in; the base parser's answer is
		// returned unchanged.
		return parseUrl(driverUrl, url, properties);
	}
}
