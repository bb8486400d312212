package com.ralrerix.resource.jdbc.spi;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbcx.sybase.SybaseDataSource;
import com.ralrerix.jdbcx.sybase.SybaseDataSourceFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.sql.SQLException;

import javax.naming.Reference;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/** The JCA factories of SQL Server and Sybase and the data sources they hold. */
class ManagedConnectionFactoryTest {

	@Test
	void sybaseFactoryCreatesItsDataSourceWhichConnectsThroughTheDriver() throws Exception {
		SybaseManagedConnectionFactory mcf = new SybaseManagedConnectionFactory();
		StringWriter log = new StringWriter();
		mcf.setLogWriter(new PrintWriter(log, true));
		try (ServerSocket server = new ServerSocket(0)) {
			mcf.setServerName("127.0.0.1");
			mcf.setPortNumber(server.getLocalPort());
			mcf.setDatabaseName("pubs");
			mcf.setUser("sa");
			mcf.setPassword("secret");
			mcf.setSelectMethod("cursor");
			mcf.setUseAlternateProductInfo(Boolean.TRUE);
			mcf.setPacketSize(8);
			assertTrue(log.toString().contains("setUseAlternateProductInfo(Boolean"), log.toString());
			assertEquals(Boolean.TRUE, mcf.getUseAlternateProductInfo());
			assertEquals(Integer.valueOf(8), mcf.getPacketSize());

			SybaseManagedConnectionFactory same = new SybaseManagedConnectionFactory();
			same.setServerName("127.0.0.1");
			same.setPortNumber(server.getLocalPort());
			same.setDatabaseName("pubs");
			same.setUser("sa");
			same.setSelectMethod("cursor");
			same.setUseAlternateProductInfo(Boolean.TRUE);
			same.setPacketSize(8);
			assertEquals(mcf, same);
			assertEquals(mcf.hashCode(), same.hashCode());
			same.setSelectMethod("direct");
			assertNotEquals(mcf, same);

			// the connection runs the driver's own connect to its protocol layer, which refuses
			DataSource ds = (DataSource) mcf.createConnectionFactory();
			SQLException e = assertThrows(SQLException.class, ds::getConnection);
			assertEquals("08001", e.getSQLState());
			assertTrue(e.getMessage().contains("no Sybase login at 127.0.0.1:" + server.getLocalPort()), e.getMessage());
		}
	}

	@Test
	void dataSourceComesBackFromItsReference() throws Exception {
		SQLServerManagedConnectionFactory mcf = new SQLServerManagedConnectionFactory();
		mcf.setApplicationIntent("ReadOnly");
		mcf.setSendStringParametersAsUnicode(Boolean.FALSE);
		assertEquals("ReadOnly", mcf.applicationIntent());
		assertEquals(Boolean.FALSE, mcf.getSendStringParametersAsUnicode());

		SybaseDataSource source = new SybaseDataSource();
		source.setServerName("db.example");
		source.setSelectMethod("cursor");
		source.setUseAlternateProductInfo(true);
		source.setPacketSize(16);
		Reference ref = source.getReference();
		assertEquals(SybaseDataSourceFactory.class.getName(), ref.getFactoryClassName());
		assertNull(ref.get("errorBehavior"), "a property never set stays out");
		SybaseDataSource back = (SybaseDataSource) new SybaseDataSourceFactory().getObjectInstance(ref, null, null, null);
		assertEquals("db.example", back.getServerName());
		assertEquals("cursor", back.getSelectMethod());
		assertTrue(back.getUseAlternateProductInfo());
		assertEquals(16, back.getPacketSize());
		assertNull(back.getErrorBehavior());
	}
}
