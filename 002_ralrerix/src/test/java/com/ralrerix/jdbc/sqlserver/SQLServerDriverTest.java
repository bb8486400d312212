package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;

import com.ralrerix.jdbcx.sqlserver.SQLServerDataSource;
import com.ralrerix.jdbcx.sqlserver.SQLServerDataSourceFactory;
import com.ralrerix.resource.jdbc.spi.SQLServerManagedConnectionFactory;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/** The SQL Server driver on its base layer: no SQL Server can be had, connect ends at the TDS stand-in. */
class SQLServerDriverTest {

	@Test
	void registeredDriverParsesItsUrlOffersItsOptionsAndConnectsThroughItsOwnCode() throws Exception {
		assertEquals("[Examplesoft][SQLServer JDBC Driver]Driver version: 1.0.0.0001 (F0001.U0001)", MainOutput.of(SQLServerDriver::main));

		Driver d = DriverManager.getDriver("jdbc:ralrerix:sqlserver://db1:1433");
		assertTrue(d instanceof SQLServerDriver);
		assertFalse(d.acceptsURL("jdbc:ralrerix:sybase://db1:5000"));
		DriverPropertyInfo selectMethod = null;
		for (DriverPropertyInfo p : d.getPropertyInfo("jdbc:ralrerix:sqlserver://db1:1433", null))
			if (p.name.equals("selectMethod"))
				selectMethod = p;
		assertEquals("direct", selectMethod.value);
		assertArrayEquals(new String[] { "cursor", "direct" }, selectMethod.choices);

		SQLException namedWithPort = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:ralrerix:sqlserver://db1\\inst1:1433;User=sa;Password=x"));
		assertEquals(7028, namedWithPort.getErrorCode());
		try (ServerSocket listener = new ServerSocket(0)) {
			SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ralrerix:sqlserver://127.0.0.1:"
					+ listener.getLocalPort() + ";User=sa;Password=x;ConnectionRetryCount=0"));
			assertEquals("08001", e.getSQLState());
			assertTrue(e.getMessage().contains("no SQL Server login"), e.getMessage());
		}
	}

	@Test
	void dataSourceRoundTripsAndTheJcaFactoryConnectsThroughTheDriver() throws Exception {
		SQLServerDataSource ds = new SQLServerDataSource();
		ds.setServerName("db1");
		ds.setPortNumber(1433);
		ds.setSelectMethod("cursor");
		ds.setPacketSize(8);
		SQLServerDataSource back = (SQLServerDataSource) new SQLServerDataSourceFactory().getObjectInstance(ds.getReference(), null, null, null);
		assertEquals("db1", back.getServerName());
		assertEquals("cursor", back.getSelectMethod());
		assertEquals(8, back.getPacketSize());

		try (ServerSocket listener = new ServerSocket(0)) {
			SQLServerManagedConnectionFactory mcf = new SQLServerManagedConnectionFactory();
			mcf.setServerName("127.0.0.1");
			mcf.setPortNumber(listener.getLocalPort());
			mcf.setUser("sa");
			mcf.setPassword("x");
			mcf.setSelectMethod("cursor");
			SQLException e = assertThrows(SQLException.class, ((DataSource) mcf.createConnectionFactory())::getConnection);
			assertEquals("08001", e.getSQLState());
			assertTrue(e.getMessage().contains("no SQL Server login"), e.getMessage());
		}
	}
}
