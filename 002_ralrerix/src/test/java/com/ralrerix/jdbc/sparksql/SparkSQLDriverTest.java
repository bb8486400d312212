package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.MainOutput;
import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbc.oraclebase.BaseConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.hiveserver2.HiveServer2StandIn;

/**
 * The SparkSQL driver against the HiveServer2 stand-in: SASL PLAIN login, session, schema and
 * server information through the Thrift CLI service; statements stay behind the connection lock.
 */
class SparkSQLDriverTest {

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
            c.close();

            SQLException schema = assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";DatabaseName=nosuch"));
            assertTrue(schema.getMessage().endsWith("The schema nosuch could not be used."), schema.getMessage());
        }
    }
}
