package com.ralrerix.jdbc.oraclebase;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The drivers' URL parsing, as acceptsURL (no attributes) and connect (attributes) use it. */
class URLParserTest {

	private static ConnectionAttributes parse(String url) throws Exception {
		ConnectionAttributes attributes = new ConnectionAttributes();
		assertTrue(new BaseURLParserConnectDrivers().parseUrl("Oracle", url, attributes), url);
		return attributes;
	}

	@Test
	void serverPortAndPropertiesGoToTheAttributes() throws Exception {
		ConnectionAttributes a = parse("JDBC:Ralrerix:ORACLE://u1@db1:1521/path;ServiceName=orcl;Password=tiger;A=(x;y)");
		assertEquals("db1", a.get("serverName"));
		assertEquals("1521", a.get("PortNumber"));
		assertEquals("/path", a.get("serverPath"));
		assertEquals("orcl", a.get("servicename"));
		assertEquals("u1", a.get("user"));
		assertEquals("tiger", a.get("password"));
		assertEquals("(x;y)", a.get("A"));
		assertEquals("::1", parse("jdbc:ralrerix:oracle://[::1]:1521").get("serverName"));
		assertEquals("SSL", parse("jdbc:ralrerix:oracle:https://h:443").get("encryptionMethod"));
		assertEquals("MyDSN", parse("jdbc:neon:MyDSN;x=1").get("dataSourceName"));
	}

	@Test
	void otherDriversAreRefusedAndMalformedUrlsFailOnlyTheFullParse() throws Exception {
		BaseURLParser parser = new BaseURLParserConnectDrivers();
		assertFalse(parser.parseUrl("Oracle", "jdbc:ralrerix:sybase://h:5000", null));
		assertFalse(parser.parseUrl("Oracle", "jdbc:ralrerix:oracle2://h:1", null));
		assertFalse(parser.parseUrl("Oracle", "odbc:ralrerix:oracle://h:1", null));
		// the prefix belongs to the driver, so connect reports a malformed URL rather than null
		assertTrue(parser.parseUrl("Oracle", "jdbc:ralrerix:oracle://h:15x21", null));
		assertFalse(parser.parseUrl("Oracle", "jdbc:ralrerix:oracle://h:15x21", new ConnectionAttributes()));
		assertFalse(parser.parseUrl("Oracle", "jdbc:ralrerix:oracle://h:1521;novalue", new ConnectionAttributes()));
	}
}
