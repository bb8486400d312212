package com.ralrerix.jdbc.mongodb;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbcx.mongodb.MongoDBDataSource;
import com.ralrerix.jdbcx.mongodb.MongoDBDataSourceFactory;

import java.net.ServerSocket;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;

import javax.naming.Reference;

import org.junit.jupiter.api.Test;

/** The MongoDB driver: no MongoDB server can be had, so connect ends at the engine bridge stand-in. */
class MongoDBDriverTest {

	@Test
	void mainPrintsTheDriverVersion() {
		assertEquals("[RalreRix][MongoDB JDBC Driver]Driver version: 1.0.0.0001", MainOutput.of(MongoDBDriver::main));
	}

	@Test
	void registeredDriverAnswersFromItsUrlParsingAndConnectsToTheEngineBridge() throws Exception {
		Class.forName("com.ralrerix.jdbc.mongodb.MongoDBDriver");
		Driver d = DriverManager.getDriver("jdbc:ralrerix:mongodb://db1:27017");
		assertTrue(d instanceof MongoDBDriver);
		assertFalse(d.acceptsURL("jdbc:ralrerix:oracle://db1:1521"));
		assertNull(d.getPropertyInfo("jdbc:ralrerix:oracle://db1", null));
		DriverPropertyInfo readPreference = null;
		for (DriverPropertyInfo p : d.getPropertyInfo("jdbc:ralrerix:mongodb://db1", null))
			if (p.name.equals("readpreference"))
				readPreference = p;
		assertEquals("primary", readPreference.value);

		SQLException malformed = assertThrows(SQLException.class, () -> d.connect("jdbc:ralrerix:mongodb://db1:27x017", null));
		assertEquals(6030, malformed.getErrorCode());
		try (ServerSocket listener = new ServerSocket(0)) {
			String url = "jdbc:ralrerix:mongodb://127.0.0.1:" + listener.getLocalPort() + ";DatabaseName=test;User=u;Password=p";
			SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
			assertEquals("08001", e.getSQLState());
			assertTrue(e.getMessage().contains("engine bridge"), e.getMessage());
		}
	}

	@Test
	void connectRefusesAMissingPortAndForceNewBeforeReachingTheEngine() {
		SQLException noPort = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ralrerix:mongodb://127.0.0.1"));
		assertEquals(6097, noPort.getErrorCode());
		assertEquals("08001", noPort.getSQLState());
		SQLException forceNew = assertThrows(SQLException.class,
				() -> DriverManager.getConnection("jdbc:ralrerix:mongodb://127.0.0.1:1;CreateDb=forcenew"));
		assertEquals(7005, forceNew.getErrorCode());
	}

	@Test
	void dataSourceRoundTripsThroughItsReferenceAndConnectsThroughTheDriver() throws Exception {
		MongoDBDataSource ds = new MongoDBDataSource();
		ds.setServerName("127.0.0.1");
		ds.setPortNumber(1);
		ds.setDatabaseName("test");
		ds.setUser("u");
		ds.setPassword("p");
		ds.setSchemaMap("map.config");
		ds.setFetchSize(250);
		ds.setCreateMap("ForceNew");
		Reference ref = ds.getReference();
		assertEquals(MongoDBDataSourceFactory.class.getName(), ref.getFactoryClassName());
		MongoDBDataSource back = (MongoDBDataSource) new MongoDBDataSourceFactory().getObjectInstance(ref, null, null, null);
		assertEquals("127.0.0.1", back.getServerName());
		assertEquals(1, back.getPortNumber());
		assertEquals("p", back.getPassword());
		assertEquals("map.config", back.getSchemaMap());
		assertEquals(250, back.getFetchSize());
		assertEquals("ForceNew", back.getCreateMap());

		SQLException refused = assertThrows(SQLException.class, () -> back.getConnection());
		assertEquals(7005, refused.getErrorCode());
		back.setCreateMap(null);
		SQLException pooled = assertThrows(SQLException.class, () -> back.getPooledConnection());
		assertEquals("08001", pooled.getSQLState());
		assertTrue(pooled.getMessage().contains("127.0.0.1:1"), pooled.getMessage());
	}
}
