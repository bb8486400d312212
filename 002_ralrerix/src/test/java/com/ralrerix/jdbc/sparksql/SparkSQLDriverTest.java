package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbc.oraclebase.BaseConnection;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.hiveserver2.HiveServer2StandIn;

/**
 * The SparkSQL driver against the HiveServer2 stand-in: SASL PLAIN login, session, schema and
 * server information through the Thrift CLI service; statements stay behind the connection lock.
 * Behind the lock (cleared in the test only), statements, prepared statements and the catalog
 * calls run on the stand-in's session.
 */
class SparkSQLDriverTest {

    /** Clears the connection lock of c, as no user can: the tries of statements begin behind it. */
    static Connection unlocked(Connection c) throws ReflectiveOperationException {
        Field lock = BaseConnection.class.getDeclaredField("tunnelLocked");
        lock.setAccessible(true);
        lock.set(c, false);
        return c;
    }

    @Test
    void mainPrintsTheDriverVersion() {
        String printed = MainOutput.of(SparkSQLDriver::main);
        assertTrue(printed.endsWith("[SparkSQL JDBC Driver]Driver version: 1.0.0.0001 (F0001.U0001)"), printed);
    }

    @Test
    void connectLogsInOpensTheSessionAndReadsTheServer() throws Exception {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0)) {
            String url = "jdbc:ralrerix:sparksql://127.0.0.1:" + server.getPort() + ";User=spark;Password=secret";
            Class.forName(SparkSQLDriver.class.getName());
            Driver driver = DriverManager.getDriver(url);
            assertTrue(driver instanceof SparkSQLDriver);
            assertFalse(driver.acceptsURL("jdbc:ralrerix:hive://127.0.0.1:10000"));
            String port = null;
            for (DriverPropertyInfo p : driver.getPropertyInfo(url, new Properties()))
                if (p.name.equals("portNumber"))
                    port = p.value;
            assertEquals("10000", port);

            Connection c = DriverManager.getConnection(url);
            SparkSQLImplConnection impl = (SparkSQLImplConnection) ((BaseConnection) c).driverConnection;
            assertEquals("default", impl.getSchema());
            assertEquals("Apache Hive", impl.productName);
            assertEquals(4, impl.majorVersion);
            assertNotNull(c.getWarnings(), "a server that is not Spark is used with a warning");
            SQLException locked = assertThrows(SQLException.class, c::createStatement);
            assertTrue(locked.getMessage().endsWith("This connection is locked: statements are not allowed."), locked.getMessage());
            assertThrows(SQLException.class, () -> c.prepareStatement("select 1"));
            c.close();

            SQLException schema = assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";DatabaseName=nosuch"));
            assertTrue(schema.getMessage().endsWith("The schema nosuch could not be used."), schema.getMessage());
        }
    }

    @Test
    void queriesPreparedStatementsAndTheCatalogRunBehindTheLock() throws Exception {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0);
                Connection c = unlocked(DriverManager.getConnection("jdbc:ralrerix:sparksql://127.0.0.1:" + server.getPort()
                        + ";User=ann;Password=pw;DatabaseName=default"))) {
            Statement s = c.createStatement();
            assertEquals(0, s.executeUpdate("create table items (id int, name string, price decimal(10,2), weight double)"));
            assertEquals(3, s.executeUpdate("insert into items values (1, 'pen', 1.50, 0.25), (2, 'ink', 7.25, null), (3, 'pad', 3.00, 0.5)"));

            ResultSet rs = s.executeQuery("select id, name, price, weight from items order by id");
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(4, md.getColumnCount());
            assertArrayEquals(new int[] {Types.INTEGER, Types.VARCHAR, Types.DECIMAL, Types.DOUBLE},
                    new int[] {md.getColumnType(1), md.getColumnType(2), md.getColumnType(3), md.getColumnType(4)});
            assertTrue(rs.next());
            assertEquals(1, rs.getInt("id"));
            assertEquals("pen", rs.getString(2));
            assertEquals(new BigDecimal("1.50"), rs.getBigDecimal("price"));
            assertEquals(0.25, rs.getDouble(4));
            assertTrue(rs.next());
            assertEquals(0.0, rs.getDouble("weight"));
            assertTrue(rs.wasNull());
            assertTrue(rs.next());
            assertFalse(rs.next());

            PreparedStatement ps = c.prepareStatement("select name from items where price > ? and name <> '?' order by id");
            ps.setBigDecimal(1, new BigDecimal("2.00"));
            ResultSet matching = ps.executeQuery();
            assertTrue(matching.next());
            assertEquals("ink", matching.getString(1));
            assertTrue(matching.next());
            assertEquals("pad", matching.getString(1));
            assertFalse(matching.next());

            ResultSet bytes = s.executeQuery("select X'0102'");
            assertTrue(bytes.next());
            assertArrayEquals(new byte[] {1, 2}, bytes.getBytes(1));

            SQLException bad = assertThrows(SQLException.class, () -> s.executeQuery("select * from nosuch"));
            assertEquals("42S02", bad.getSQLState());
            assertTrue(bad.getMessage().startsWith("[Examplesoft][SparkSQL JDBC Driver][SparkSQL]Table \"nosuch\" not found"), bad.getMessage());

            DatabaseMetaData meta = c.getMetaData();
            ResultSet tables = meta.getTables(null, "default", "it%", null);
            assertTrue(tables.next());
            assertEquals("items", tables.getString("TABLE_NAME"));
            assertEquals("TABLE", tables.getString("TABLE_TYPE"));
            assertFalse(tables.next());
            ResultSet columns = meta.getColumns(null, "default", "items", "%");
            StringBuilder found = new StringBuilder();
            while (columns.next())
                found.append(columns.getString("COLUMN_NAME")).append(':').append(columns.getInt("DATA_TYPE")).append(' ');
            assertEquals("id:4 name:12 price:3 weight:8 ", found.toString());
        }
    }
}
