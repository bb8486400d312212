package com.ralrerix.jdbc.hive;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbc.oraclebase.BaseConnection;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.hiveserver2.HiveServer2StandIn;

/**
 * The Hive driver against the HiveServer2 stand-in: with the protocol left to the driver it tries
 * HiveServer1 and HiveServer2 at once and keeps HiveServer2 (SASL PLAIN login, session, schema,
 * server information through the Thrift CLI service); statements stay behind the connection lock.
 * Behind the lock (cleared in the test only), statements, prepared statements and the catalog
 * calls run on the HiveServer2 session the driver chose.
 */
class HiveDriverTest {

    @Test
    void connectChoosesHiveServer2AndReadsTheServer() throws Exception {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0)) {
            String url = "jdbc:ralrerix:hive://127.0.0.1:" + server.getPort();
            Class.forName(HiveDriver.class.getName());
            Driver driver = DriverManager.getDriver(url);
            assertTrue(driver instanceof HiveDriver);
            String protocol = null;
            for (DriverPropertyInfo p : driver.getPropertyInfo(url, new Properties()))
                if (p.name.equals("WireProtocolVersion"))
                    protocol = p.value;
            assertEquals("auto", protocol);

            SQLException noUser = assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";ConnectionRetryCount=0"));
            assertEquals("08001", noUser.getSQLState());

            Connection c = DriverManager.getConnection(url + ";User=hive;Password=secret");
            HiveImplConnection impl = (HiveImplConnection) ((BaseConnection) c).driverConnection;
            assertEquals(2, impl.wireProtocolVersion);
            assertEquals("default", impl.getCurrentSchema());
            assertEquals("Apache Hive", impl.serverProductName);
            assertEquals(4, impl.majorVersion);
            assertTrue(impl.supportsNativeBatch);
            SQLException locked = assertThrows(SQLException.class, c::createStatement);
            assertTrue(locked.getMessage().endsWith("This connection is locked: statements are not allowed."), locked.getMessage());
            c.close();
        }
    }

    @Test
    void queriesPreparedStatementsAndTheCatalogRunBehindTheLock() throws Exception {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0);
                Connection c = DriverManager.getConnection("jdbc:ralrerix:hive://127.0.0.1:" + server.getPort()
                        + ";User=bob;Password=pw;DatabaseName=default")) {
            Field lock = BaseConnection.class.getDeclaredField("tunnelLocked");
            lock.setAccessible(true);
            lock.set(c, false);
            Statement s = c.createStatement();
            s.executeUpdate("create table orders (id bigint, customer string)");
            s.executeUpdate("insert into orders values (10, 'ann'), (11, 'bob'), (12, 'ann')");

            ResultSet rs = s.executeQuery("select id, customer from orders where id = 11");
            assertEquals(Types.BIGINT, rs.getMetaData().getColumnType(1));
            assertTrue(rs.next());
            assertEquals(Long.valueOf(11), rs.getObject(1));
            assertEquals("bob", rs.getString("customer"));
            assertFalse(rs.next());

            PreparedStatement ps = c.prepareStatement("select id from orders where customer = ? order by id");
            ps.setString(1, "ann");
            ResultSet anns = ps.executeQuery();
            assertTrue(anns.next() && anns.getLong(1) == 10 && anns.next() && anns.getLong(1) == 12);
            assertFalse(anns.next());

            SQLException bad = assertThrows(SQLException.class, () -> s.executeQuery("select nosuch from orders"));
            assertEquals("42S22", bad.getSQLState());
            assertTrue(bad.getMessage().startsWith("[Examplesoft][Hive JDBC Driver][Hive]Column \"nosuch\" not found"), bad.getMessage());

            DatabaseMetaData meta = c.getMetaData();
            assertEquals("Apache Hive", meta.getDatabaseProductName());
            ResultSet tables = meta.getTables(null, "default", "%", new String[] {"TABLE"});
            assertTrue(tables.next());
            assertEquals("orders", tables.getString(3));
            assertFalse(tables.next());
            ResultSet columns = meta.getColumns(null, "default", "orders", "cust%");
            assertTrue(columns.next());
            assertEquals("customer", columns.getString("COLUMN_NAME"));
            assertEquals(Types.VARCHAR, columns.getInt("DATA_TYPE"));
            assertFalse(columns.next());
        }
    }
}
