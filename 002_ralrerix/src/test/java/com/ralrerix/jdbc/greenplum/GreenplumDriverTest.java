package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbc.postgresqlbase.BaseDriver;
import com.ralrerix.jdbc.postgresqlbase.BaseResultSet;
import com.ralrerix.jdbc.postgresqlbase.ConnectionProperties;
import com.ralrerix.jdbc.postgresqlbase.DriverUtil;
import com.ralrerix.jdbc.postgresqlbase.ErrorFactory;
import com.ralrerix.jdbc.postgresqlbase.StatementProtocol;
import com.ralrerix.jdbc.postgresqlbase.WarningsHolder;

import java.math.BigDecimal;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The Greenplum driver against the PostgreSQL server .ci/postgres starts (PGHOST, default this
 * machine's loopback; database, user and password ralrerix): it speaks the protocol up to the
 * server's version, and then refuses a server that is not Greenplum. Statements are tried just
 * behind that check: on the implementation connection's authenticated session.
 */
class GreenplumDriverTest {

    static final String HOST = System.getProperty("pg.host", System.getenv().getOrDefault("PGHOST", "127.0.0.1"));
    static final String URL = "jdbc:ralrerix:greenplum://" + HOST + ":5432;DatabaseName=ralrerix;User=ralrerix;Password=";

    @Test
    void mainPrintsTheDriverVersion() {
        assertEquals("[RalreRix][Greenplum JDBC Driver]Driver version: 1.0.0.0001 (F0001.U0001)", MainOutput.of(GreenplumDriver::main));
    }

    @Test
    void registeredDriverParsesItsUrlAndDescribesItsProperties() throws Exception {
        Class.forName(GreenplumDriver.class.getName());
        Driver driver = DriverManager.getDriver(URL + "x");
        assertTrue(driver instanceof GreenplumDriver);
        assertFalse(driver.acceptsURL("jdbc:ralrerix:postgresql://" + HOST + ":5432"));
        assertNull(driver.getPropertyInfo("jdbc:other:greenplum://h", new Properties()));
        DriverPropertyInfo serverName = null, port = null;
        for (DriverPropertyInfo p : driver.getPropertyInfo(URL + "x", new Properties())) {
            if (p.name.equals("serverName"))
                serverName = p;
            if (p.name.equals("portNumber"))
                port = p;
        }
        assertTrue(serverName.required);
        assertEquals("5432", port.value);
    }

    @Test
    void connectAuthenticatesReadsTheVersionAndRefusesAPostgreSQLServer() {
        SQLException wrong = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL + "wrong"));
        assertEquals("28P01", wrong.getSQLState(), wrong.getMessage());
        SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL + "ralrerix"));
        assertEquals("[RalreRix][Greenplum JDBC Driver]This driver does not connect to PostgreSQL servers.", refused.getMessage());
    }

    static ResultSet query(GreenplumImplConnection gp, ErrorFactory errors, String sql, Object... params) throws SQLException {
        int[] types = new int[params.length];
        for (int i = 0; i < params.length; i++)
            types[i] = params[i] instanceof Integer ? Types.INTEGER : Types.VARCHAR;
        List<StatementProtocol.Result> results = gp.createImplStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)
                .execute(sql, params.length == 0 ? null : params, types, 0);
        StatementProtocol.Result last = results.get(results.size() - 1);
        return new BaseResultSet(null, last.columns, last.rows, errors);
    }

    @Test
    void statementsRunOnTheSessionAndReadRowsThroughTheGreenplumTypes() throws Exception {
        ConnectionProperties p = new ConnectionProperties();
        for (String[] kv : new String[][] {{"serverName", HOST}, {"portNumber", "5432"}, {"databaseName", "ralrerix"},
                {"user", "ralrerix"}, {"password", "ralrerix"}})
            p.setProperty(kv[0], kv[1]);
        ErrorFactory errors = DriverUtil.classCreator.createErrorFactory(DriverUtil.getDriverName(new GreenplumDriver()));
        GreenplumImplConnection gp = new GreenplumImplConnection();
        gp.attachConnection(null, p, new WarningsHolder(errors.getMessages()), errors, BaseDriver.getDriverInfo(p));
        gp.serverProperties = p;
        gp.connectToServer();
        try {
            query(gp, errors, "create temp table gp_t (id int, name varchar(20), amount numeric(10,2))");
            gp.beginTransaction();
            query(gp, errors, "insert into gp_t values (?, ?, 12.50)", 1, "O'Brien");
            gp.commitTransaction();
            gp.beginTransaction();
            query(gp, errors, "insert into gp_t values (2, 'gone', 0)");
            gp.rollbackTransaction();
            ResultSet rs = query(gp, errors, "select id, name, amount from gp_t where id > ?", 0);
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals("O'Brien", rs.getString("name"));
            assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(3));
            assertEquals("CHARACTER VARYING", rs.getMetaData().getColumnTypeName(2));
            assertFalse(rs.next());
            SQLException e = assertThrows(SQLException.class, () -> query(gp, errors, "select * from no_such_table"));
            assertEquals("42P01", e.getSQLState());
        } finally {
            gp.closeStreams();
        }
    }
}
