package com.ralrerix.jdbcx.sybase;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;
import com.ralrerix.jdbc.oraclebase.ConnectionUtil;
import com.ralrerix.jdbcx.sybasebase.BaseXAConnection40;

import java.net.ServerSocket;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.Test;

/**
 * XA as a transaction manager takes it: XADataSource, XAConnection, XAResource. No Sybase server
 * can be had, so the XA connection is tried just behind the login the TDS stand-in refuses: the
 * XA RPCs are not offered there, and come back as XA errors.
 */
class SybaseXATest {

	/** The XA connection a transaction manager gets, over a connection whose login was refused. */
	static XAResource resourceBehindTheLogin(SybaseDataSource ds, int port) throws Exception {
		ConnectionProperties p = new ConnectionProperties();
		for (String[] kv : new String[][] { { "serverName", "127.0.0.1" }, { "portNumber", String.valueOf(port) },
				{ "databaseName", "db1" }, { "user", "sa" }, { "password", "x" }, { "connectionRetryCount", "0" } })
			p.put(kv[0], kv[1]);
		BaseConnection c = ConnectionUtil.createConnection("Sybase");
		p.applyTo(c.getPropertyInfo());
		assertThrows(SQLException.class, () -> c.open(p, ConnectionUtil.factory.createErrorFactory("Sybase"), null));
		BaseXAConnection40 xc = new BaseXAConnection40();
		xc.init(ds, c);
		return ((XAConnection) xc).getXAResource();
	}

	@Test
	void xaDataSourceConnectsThroughTheDriverAndItsResourceReportsXaErrors() throws Exception {
		SybaseDataSource ds = new SybaseDataSource();
		XADataSource xads = ds;
		try (ServerSocket listener = new ServerSocket(0)) {
			ds.setServerName("127.0.0.1");
			ds.setPortNumber(listener.getLocalPort());
			ds.setUser("sa");
			ds.setPassword("x");
			ds.setConnectionRetryCount(0);
			SQLException e = assertThrows(SQLException.class, xads::getXAConnection);
			assertEquals("08001", e.getSQLState());
		}
		XAResource first = resourceBehindTheLogin(ds, 5000);
		Xid xid = new SybaseXid("0000002A_S0_rMU:rm1");
		XAException start = assertThrows(XAException.class, () -> first.start(xid, XAResource.TMNOFLAGS));
		assertEquals(XAException.XAER_RMERR, start.errorCode);
		assertTrue(start.getMessage().startsWith("[Examplesoft][Sybase JDBC Driver]"), start.getMessage());
		XAException timeout = assertThrows(XAException.class, () -> first.setTransactionTimeout(-1));
		assertEquals(XAException.XAER_INVAL, timeout.errorCode);
		assertTrue(first.isSameRM(resourceBehindTheLogin(ds, 5000)));
		assertFalse(first.isSameRM(resourceBehindTheLogin(ds, 5001)));
	}
}
