package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;

import com.ralrerix.jdbcx.sybase.SybaseDataSource;
import com.ralrerix.jdbcx.sybase.SybaseDataSourceFactory;
import com.ralrerix.resource.jdbc.spi.SybaseManagedConnectionFactory;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/** The Sybase driver on its base layer: no Sybase server can be had, connect ends at the TDS stand-in. */
class SybaseDriverTest {

	@Test
	void mainPrintsTheDriverVersion() {
		assertEquals("[Examplesoft][Sybase JDBC Driver]Driver version: 1.0.0.0001 (F0001.U0001)", MainOutput.of(SybaseDriver::main));
	}

	@Test
	void registeredDriverOffersItsOptionsAndConnectsThroughItsOwnCode() throws Exception {
		Class.forName("com.ralrerix.jdbc.sybase.SybaseDriver");
		Driver d = DriverManager.getDriver("jdbc:ralrerix:sybase://db1:5000");
		assertTrue(d instanceof SybaseDriver);
		assertFalse(d.acceptsURL("jdbc:ralrerix:oracle://db1:1521"));
		DriverPropertyInfo transactionMode = null;
		for (DriverPropertyInfo p : d.getPropertyInfo("jdbc:ralrerix:sybase://db1:5000", null))
			if (p.name.equals("transactionMode"))
				transactionMode = p;
		assertEquals("explicit", transactionMode.value);
		assertArrayEquals(new String[] { "implicit", "explicit" }, transactionMode.choices);

		SQLException noPort = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:ralrerix:sybase://127.0.0.1;User=sa;Password=x;ConnectionRetryCount=0"));
		assertEquals(7021, noPort.getErrorCode());
		try (ServerSocket listener = new ServerSocket(0)) {
			SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ralrerix:sybase://127.0.0.1:"
					+ listener.getLocalPort() + ";User=sa;Password=x;ConnectionRetryCount=0"));
			assertEquals("08001", e.getSQLState());
			assertTrue(e.getMessage().contains("TDS"), e.getMessage());
		}
	}

	@Test
	void dataSourceRoundTripsAndTheJcaFactoryConnectsThroughTheDriver() throws Exception {
		SybaseDataSource ds = new SybaseDataSource();
		ds.setServerName("db1");
		ds.setPortNumber(5000);
		ds.setSelectMethod("cursor");
		ds.setPacketSize(4);
		ds.setUseAlternateProductInfo(true);
		SybaseDataSource back = (SybaseDataSource) new SybaseDataSourceFactory().getObjectInstance(ds.getReference(), null, null, null);
		assertEquals("db1", back.getServerName());
		assertEquals("cursor", back.getSelectMethod());
		assertEquals(4, back.getPacketSize());
		assertTrue(back.getUseAlternateProductInfo());

		try (ServerSocket listener = new ServerSocket(0)) {
			SybaseManagedConnectionFactory mcf = new SybaseManagedConnectionFactory();
			mcf.setServerName("127.0.0.1");
			mcf.setPortNumber(listener.getLocalPort());
			mcf.setUser("sa");
			mcf.setPassword("x");
			mcf.setSelectMethod("cursor");
			SybaseManagedConnectionFactory other = new SybaseManagedConnectionFactory();
			other.setServerName("127.0.0.1");
			other.setPortNumber(listener.getLocalPort());
			other.setUser("sa");
			other.setSelectMethod("direct");
			assertNotEquals(mcf, other);
			SQLException e = assertThrows(SQLException.class, ((DataSource) mcf.createConnectionFactory())::getConnection);
			assertEquals("08001", e.getSQLState());
			assertTrue(e.getMessage().contains("TDS"), e.getMessage());
		}
	}
}
