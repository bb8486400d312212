package com.ralrerix.jdbc.hive;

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
 * The Hive driver against the HiveServer2 stand-in: with the protocol left to the driver it tries
 * HiveServer1 and HiveServer2 at once and keeps HiveServer2 (SASL PLAIN login, session, schema,
 * server information through the Thrift CLI service); statements stay behind the connection lock.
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
}
