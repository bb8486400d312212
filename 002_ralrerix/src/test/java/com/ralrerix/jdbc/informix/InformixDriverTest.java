package com.ralrerix.jdbc.informix;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/** The Informix driver on its base layer: no Informix server can be had, connect ends at the SQLI stand-in. */
class InformixDriverTest {

	@Test
	void mainPrintsTheDriverVersion() {
		assertEquals("[Examplesoft][Informix JDBC Driver]Driver version: 1.0.0.0001 (F0001.U0001)", MainOutput.of(InformixDriver::main));
	}

	@Test
	void requiredPropertiesAreCheckedAndConnectRunsToTheProtocol() throws Exception {
		Class.forName("com.ralrerix.jdbc.informix.InformixDriver");
		Driver d = DriverManager.getDriver("jdbc:ralrerix:informix://db1:1526");
		assertTrue(d instanceof InformixDriver);
		SQLException noServer = assertThrows(SQLException.class, () -> DriverManager.getConnection(
				"jdbc:ralrerix:informix://127.0.0.1:1;User=informix;Password=x;ConnectionRetryCount=0"));
		assertEquals(6036, noServer.getErrorCode());
		assertTrue(noServer.getMessage().contains("informixServer"));
		try (ServerSocket listener = new ServerSocket(0)) {
			SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ralrerix:informix://127.0.0.1:"
					+ listener.getLocalPort() + ";InformixServer=ol;DatabaseName=db;User=informix;Password=x;ConnectionRetryCount=0"));
			assertEquals("08001", e.getSQLState());
			assertTrue(e.getMessage().contains("SQLI"), e.getMessage());
		}
	}
}
