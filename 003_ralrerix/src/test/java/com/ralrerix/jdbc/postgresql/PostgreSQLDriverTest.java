package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.ralrerix.jdbc.extensions.DDBulkLoadFactory;
import com.ralrerix.jdbc.postgresqlbase.BaseConnection;
import com.ralrerix.jdbc.postgresqlbase.DriverFactory;
import com.ralrerix.jdbcx.postgresqlbase.BaseDataSource;
import com.ralrerix.jdbcx.postgresqlbase.BasePooledConnection;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The driver's jobs against the PostgreSQL server .ci/postgres starts (PGHOST, default this
 * machine's loopback; database, user and password ralrerix). Statements, result sets and metadata
 * are tried just behind the connection lock, through the factory BaseConnection calls after its
 * lock check.
 */
class PostgreSQLDriverTest {

    static final String HOST = System.getProperty("pg.host", System.getenv().getOrDefault("PGHOST", "127.0.0.1"));
    static final String URL = "jdbc:ralrerix:postgresql://" + HOST + ":5432;DatabaseName=ralrerix;User=ralrerix;Password=ralrerix";

    static BaseConnection connect(String extra) throws Exception {
        Class.forName("com.ralrerix.jdbc.postgresql.PostgreSQLDriver");
        return (BaseConnection) DriverManager.getConnection(URL + extra);
    }

    static Statement statement(BaseConnection c) throws SQLException {
        return DriverFactory.instance.createStatement(c, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, 2);
    }

    static PreparedStatement prepare(BaseConnection c, String sql) throws SQLException {
        return DriverFactory.instance.createPrepared(c, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, 2, false,
                null, null);
    }

    @Test
    void mainPrintsTheDriverVersion() {
        assertEquals("[RalreRix][PostgreSQL JDBC Driver]Driver version: 1.0.0.0001 (F0001.U0001)", MainOutput.of(PostgreSQLDriver::main));
    }

    @Test
    void connectionIsLockedAndRefusesStatementsWithTheBundleMessage() throws Exception {
        try (BaseConnection c = connect("")) {
            assertFalse(c.isClosed());
            SQLException e = assertThrows(SQLException.class, c::createStatement);
            assertEquals("[RalreRix][PostgreSQL JDBC Driver]This connection is locked: statements are not allowed.", e.getMessage());
            assertEquals(6050, e.getErrorCode());
            assertThrows(SQLException.class, () -> c.prepareStatement("select 1"));
            assertFalse(((ExtEmbeddedConnection) c).unlock("any code"));
            assertThrows(SQLException.class, c::createStatement);
        }
    }

    @Test
    void wrongPasswordIsReportedWithTheServerState() {
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
                "jdbc:ralrerix:postgresql://" + HOST + ":5432;DatabaseName=ralrerix;User=ralrerix;Password=wrong"));
        assertEquals("28P01", e.getSQLState());
        assertTrue(e.getMessage().startsWith("[RalreRix][PostgreSQL JDBC Driver][PostgreSQL]"), e.getMessage());
    }

    @Test
    void queryAndPreparedStatementReturnRowsOfTheCommonTypes() throws Exception {
        try (BaseConnection c = connect("")) {
            Statement s = statement(c);
            s.executeUpdate("create temp table t (id int, name varchar(20), amount numeric(10,2), ok boolean, born date, "
                    + "seen timestamp, b bytea, d double precision, big bigint)");
            PreparedStatement ins = prepare(c, "insert into t values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            ins.setInt(1, 1);
            ins.setString(2, "O'Brien ?");
            ins.setBigDecimal(3, new BigDecimal("12.50"));
            ins.setBoolean(4, true);
            ins.setDate(5, Date.valueOf("2024-02-29"));
            ins.setTimestamp(6, Timestamp.valueOf("2024-02-29 12:34:56.789"));
            ins.setBytes(7, new byte[] {1, 2, (byte) 255});
            ins.setDouble(8, 2.25);
            ins.setLong(9, 1L << 40);
            assertEquals(1, ins.executeUpdate());
            ins.setInt(1, 2);
            ins.setNull(2, Types.VARCHAR);
            assertEquals(1, ins.executeUpdate());

            PreparedStatement q = prepare(c, "select * from t where id = ? and '?' = '?'");
            q.setInt(1, 1);
            ResultSet rs = q.executeQuery();
            assertTrue(rs.next());
            assertEquals(Integer.valueOf(1), rs.getObject("id"));
            assertEquals("O'Brien ?", rs.getString("name"));
            assertEquals(new BigDecimal("12.50"), rs.getBigDecimal("amount"));
            assertEquals(Boolean.TRUE, rs.getObject("ok"));
            assertEquals(Date.valueOf("2024-02-29"), rs.getDate("born"));
            assertEquals(Timestamp.valueOf("2024-02-29 12:34:56.789"), rs.getTimestamp("seen"));
            assertEquals("[1, 2, -1]", java.util.Arrays.toString(rs.getBytes("b")));
            assertEquals(2.25, rs.getDouble("d"));
            assertEquals(Long.valueOf(1L << 40), rs.getObject("big"));
            assertEquals(Types.NUMERIC, rs.getMetaData().getColumnType(3));
            assertEquals(2, rs.getMetaData().getScale(3));
            assertFalse(rs.next());

            ResultSet two = s.executeQuery("select name from t where id = 2");
            assertTrue(two.next());
            assertNull(two.getString(1));
            assertTrue(two.wasNull());
        }
    }

    @Test
    void serverErrorKeepsTheConnectionUsable() throws Exception {
        try (BaseConnection c = connect("")) {
            Statement s = statement(c);
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("select * from no_such_table"));
            assertEquals("42P01", e.getSQLState());
            assertEquals("[RalreRix][PostgreSQL JDBC Driver][PostgreSQL]relation \"no_such_table\" does not exist", e.getMessage());
            ResultSet rs = s.executeQuery("select 41 + 1");
            assertTrue(rs.next());
            assertEquals(42, rs.getInt(1));
            assertThrows(SQLException.class, () -> s.executeUpdate("select 1"));
        }
    }

    @Test
    void manualTransactionsCommitAndRollBack() throws Exception {
        try (BaseConnection c = connect(""); BaseConnection other = connect("")) {
            Statement s = statement(c);
            s.executeUpdate("create table if not exists tx_t (id int)");
            s.executeUpdate("delete from tx_t");
            c.setAutoCommit(false);
            s.executeUpdate("insert into tx_t values (1)");
            c.rollback();
            s.executeUpdate("insert into tx_t values (2)");
            c.commit();
            s.executeUpdate("insert into tx_t values (3)");
            c.rollback();
            c.setAutoCommit(true);
            s.executeUpdate("insert into tx_t values (4)");
            ResultSet rs = statement(other).executeQuery("select string_agg(id::text, ',' order by id) from tx_t");
            assertTrue(rs.next());
            assertEquals("2,4", rs.getString(1));

            // work left pending by a pool handle is rolled back when the handle is closed
            Connection handle = new BasePooledConnection(c).getConnection();
            handle.setAutoCommit(false);
            s.executeUpdate("insert into tx_t values (5)");
            handle.close();
            rs = statement(other).executeQuery("select count(*) from tx_t where id = 5");
            assertTrue(rs.next());
            assertEquals(0, rs.getInt(1));
            s.executeUpdate("drop table tx_t");
        }
    }

    @Test
    void metadataListsTablesAndColumns() throws Exception {
        try (BaseConnection c = connect("")) {
            statement(c).executeUpdate("create temp table meta_t (id int not null, label varchar(30))");
            DatabaseMetaData md = c.getMetaData();
            assertEquals("PostgreSQL", md.getDatabaseProductName());
            ResultSet tables = md.getTables(null, "pg_temp%", "meta_t", new String[] {"TABLE"});
            assertTrue(tables.next());
            assertEquals("meta_t", tables.getString("TABLE_NAME"));
            assertFalse(md.getTables(null, "pg_temp%", "meta_t", new String[] {"VIEW"}).next());
            ResultSet cols = md.getColumns(null, "pg_temp%", "meta_t", "%");
            assertTrue(cols.next());
            assertEquals("id", cols.getString("COLUMN_NAME"));
            assertEquals(Types.INTEGER, cols.getInt("DATA_TYPE"));
            assertEquals("NO", cols.getString("IS_NULLABLE"));
            assertTrue(cols.next());
            assertEquals(Types.VARCHAR, cols.getInt("DATA_TYPE"));
            assertEquals(30, cols.getInt("COLUMN_SIZE"));
            assertEquals(2, cols.getInt("ORDINAL_POSITION"));
            assertFalse(cols.next());
        }
    }

    @Test
    void dataSourceAndItsPooledConnectionHandOutConnections() throws Exception {
        BaseDataSource ds = new BaseDataSource();
        ds.setServerName(HOST);
        ds.setPortNumber(5432);
        ds.setDatabaseName("ralrerix");
        ds.setUser("ralrerix");
        ds.setPassword("ralrerix");
        try (Connection c = ds.getConnection()) {
            assertEquals("ralrerix", c.getMetaData().getUserName());
        }
        PooledConnection pc = ds.getPooledConnection();
        AtomicInteger closed = new AtomicInteger();
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
                closed.incrementAndGet();
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
            }
        });
        Connection first = pc.getConnection();
        assertEquals("ralrerix", first.getCatalog());
        first.close();
        assertEquals(1, closed.get());
        assertThrows(SQLException.class, first::getCatalog);
        Connection second = pc.getConnection();
        assertFalse(second.isClosed());
        pc.close();
        assertThrows(SQLException.class, second::getCatalog);
    }

    @Test
    void spyAttributesInTheUrlLogCallsToAFile(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("spy.log");
        Class.forName("com.ralrerix.jdbc.postgresql.PostgreSQLDriver");
        try (Connection c = DriverManager.getConnection(URL + ";SpyAttributes=(log=(file)" + log + ";timestamp=no)")) {
            c.getMetaData().getTableTypes().next();
            assertThrows(SQLException.class, c::createStatement);
        }
        String text = new String(Files.readAllBytes(log), "UTF-8");
        assertTrue(text.matches("(?s).*spy>> Connection\\[\\d+\\]\\.getMetaData\\(\\)\nspy>> OK \\(DatabaseMetaData.*"), text);
        assertTrue(text.contains(".next()\nspy>> OK (true)"), text);
        assertTrue(text.contains("ErrorCode=6050 SQLState=HY000"), text);
    }

    @Test
    void bulkLoadThroughTheFactoryIsHeldByTheLock() throws Exception {
        try (BaseConnection c = connect("")) {
            com.ralrerix.jdbc.extensions.DDBulkLoad load = DDBulkLoadFactory.getInstance(c);
            load.setTableName("t");
            SQLException e = assertThrows(SQLException.class, () -> load.load(c.getMetaData().getTableTypes()));
            assertEquals(6050, e.getErrorCode());
        }
        SQLException closed = assertThrows(SQLException.class, () -> {
            BaseConnection c = connect("");
            c.close();
            DDBulkLoadFactory.getInstance(c);
        });
        assertTrue(closed.getMessage().contains("closed"), closed.getMessage());
    }
}
