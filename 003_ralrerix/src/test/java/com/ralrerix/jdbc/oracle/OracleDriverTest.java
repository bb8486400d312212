package com.ralrerix.jdbc.oracle;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbcx.oracle.OracleDataSource;
import com.ralrerix.jdbcx.oracle.OracleDataSourceFactory;
import com.ralrerix.resource.jdbc.spi.OracleManagedConnectionFactory;

import java.net.ServerSocket;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;

import javax.naming.Reference;
import javax.sql.DataSource;
import javax.sql.XADataSource;

import org.junit.jupiter.api.Test;

/** The Oracle driver: no Oracle server can be had, so connect ends at its Net8 stand-in. */
class OracleDriverTest {

	@Test
	void mainPrintsTheDriverVersion() {
		assertEquals("[Examplesoft][Oracle JDBC Driver]Driver version: 1.0.0.0001 (F0001.U0001)", MainOutput.of(OracleDriver::main));
	}

	@Test
	void registeredDriverAnswersFromItsUrlParsingAndConnectsToTheProtocolLayer() throws Exception {
		Class.forName("com.ralrerix.jdbc.oracle.OracleDriver");
		Driver d = DriverManager.getDriver("jdbc:ralrerix:oracle://db1:1521");
		assertTrue(d instanceof OracleDriver);
		assertFalse(d.acceptsURL("jdbc:ralrerix:sybase://db1:5000"));
		assertNull(d.getPropertyInfo("jdbc:ralrerix:sybase://db1", null));
		DriverPropertyInfo failover = null;
		for (DriverPropertyInfo p : d.getPropertyInfo("jdbc:ralrerix:oracle://db1", null))
			if (p.name.equals("failoverMode"))
				failover = p;
		assertArrayEquals(new String[] { "connect", "extended", "select" }, failover.choices);
		assertEquals("connect", failover.value);

		SQLException malformed = assertThrows(SQLException.class, () -> d.connect("jdbc:ralrerix:oracle://db1:15x21", null));
		assertEquals(6030, malformed.getErrorCode());
		SQLException noPassword = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:ralrerix:oracle://127.0.0.1:1;User=scott"));
		assertEquals(6094, noPassword.getErrorCode());
		try (ServerSocket listener = new ServerSocket(0)) {
			SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ralrerix:oracle://127.0.0.1:"
					+ listener.getLocalPort() + ";ServiceName=orcl;User=scott;Password=tiger;ConnectionRetryCount=0"));
			assertEquals("08001", e.getSQLState());
			assertTrue(e.getMessage().contains("Net8"), e.getMessage());
		}
	}

	@Test
	void dataSourceRoundTripsThroughItsReferenceAndTheJcaFactoryConnects() throws Exception {
		OracleDataSource ds = new OracleDataSource();
		ds.setServerName("127.0.0.1");
		ds.setPortNumber(1);
		ds.setServiceName("orcl");
		ds.setUser("scott");
		ds.setPassword("tiger");
		ds.setWireProtocolMode(2);
		Reference ref = ds.getReference();
		assertEquals(OracleDataSourceFactory.class.getName(), ref.getFactoryClassName());
		OracleDataSource back = (OracleDataSource) new OracleDataSourceFactory().getObjectInstance(ref, null, null, null);
		assertEquals("127.0.0.1", back.getServerName());
		assertEquals(1, back.getPortNumber());
		assertEquals("orcl", back.getServiceName());
		assertEquals("tiger", back.getPassword());
		assertEquals(2, back.getWireProtocolMode());
		back.setConnectionRetryCount(0);
		SQLException xa = assertThrows(SQLException.class, ((XADataSource) back)::getXAConnection);
		assertEquals("08001", xa.getSQLState());

		OracleManagedConnectionFactory mcf = new OracleManagedConnectionFactory();
		mcf.setServerName("127.0.0.1");
		mcf.setPortNumber(1);
		mcf.setSID("ORCL");
		mcf.setUser("scott");
		mcf.setPassword("tiger");
		OracleManagedConnectionFactory same = new OracleManagedConnectionFactory();
		same.setServerName("127.0.0.1");
		same.setPortNumber(1);
		same.setSID("ORCL");
		same.setUser("scott");
		assertEquals(mcf, same);
		same.setSID("OTHER");
		assertNotEquals(mcf, same);
		DataSource jca = (DataSource) mcf.createConnectionFactory();
		// the refused attempts are retried (connectionRetryCount 5, one second apart) until the
		// login timeout ends them
		jca.setLoginTimeout(1);
		SQLException e = assertThrows(SQLException.class, jca::getConnection);
		assertEquals("HYT00", e.getSQLState());
		assertEquals(6125, e.getErrorCode());
	}
}
