package com.ralrerix.jdbc.informix;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbc.informix.sqli.SqliCommand;
import com.ralrerix.jdbc.oraclebase.BaseConnection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

	/** The work units a session is sent, in order. */
	static class SentWork extends SqliCommand {
		final StringBuilder sent = new StringBuilder();

		SentWork() {
			super(null, null);
		}

		public void beginWork() {
			sent.append("begin ");
		}

		public void commitWork() {
			sent.append("commit ");
		}

		public void rollbackWork() {
			sent.append("rollback ");
		}
	}

	@Test
	void autoCommitOffOpensWorkOnALoggedDatabaseAndCommitOrRollbackOpensTheNext() throws Exception {
		// no login can be had: the connection's session is set up as connect leaves it
		InformixImplConnection impl = new InformixImplConnection();
		SentWork work = new SentWork();
		Field handler = InformixImplConnection.class.getDeclaredField("transactionHandler");
		handler.setAccessible(true);
		handler.set(impl, work);
		impl.isLogged = true;
		BaseConnection c = new BaseConnection();
		c.driverConnection = impl;
		c.transactionIdle = true;
		Field support = BaseConnection.class.getDeclaredField("transactionSupport");
		support.setAccessible(true);
		support.set(c, 1);
		// what each statement does first, behind the connection lock
		Method statement = BaseConnection.class.getDeclaredMethod("syncAutoCommitState", boolean.class);
		statement.setAccessible(true);

		c.setAutoCommit(false);
		statement.invoke(c, true);
		c.commit();
		c.rollback();
		c.setAutoCommit(true);
		statement.invoke(c, true);
		assertEquals("begin commit begin rollback begin commit ", work.sent.toString());
	}
}
