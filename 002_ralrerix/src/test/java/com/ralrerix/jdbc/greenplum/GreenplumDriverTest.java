package com.ralrerix.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The Greenplum driver against the PostgreSQL server .ci/postgres starts (PGHOST, default this
 * machine's loopback; database, user and password ralrerix): it speaks the protocol up to the
 * server's version, and then refuses a server that is not Greenplum.
 */
class GreenplumDriverTest {

    static final String HOST = System.getProperty("pg.host", System.getenv().getOrDefault("PGHOST", "127.0.0.1"));
    static final String URL = "jdbc:ralrerix:greenplum://" + HOST + ":5432;DatabaseName=ralrerix;User=ralrerix;Password=";

    @Test
    void mainPrintsTheDriverVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            GreenplumDriver.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("[RalreRix][Greenplum JDBC Driver]Driver version: 1.0.0.0001 (F0001.U0001)", printed.toString().trim());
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
}
