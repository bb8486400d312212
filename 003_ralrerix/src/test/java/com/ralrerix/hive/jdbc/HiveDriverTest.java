package com.ralrerix.hive.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.hive.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;
import com.ralrerix.hiveserver2.dsi.core.interfaces.IConnection;
import com.ralrerix.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.hiveserver2.dsi.core.utilities.Variant;
import com.ralrerix.hiveserver2.hive.core.Hive2JDBCDriver;
import com.ralrerix.hiveserver2.hive.jdbc42.HiveJDBC42ObjectFactory;
import com.ralrerix.hiveserver2.hivecommon.HiveJDBCSettings;
import com.ralrerix.hiveserver2.hivecommon.HiveServerType;
import com.ralrerix.hiveserver2.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.hiveserver2.hivecommon.TransportMode;
import com.ralrerix.hiveserver2.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.hiveserver2.hivecommon.core.IHadoopStatement;
import com.ralrerix.hiveserver2.jdbc.common.CustomNetworkHooksSettings;
import com.ralrerix.hiveserver2.jdbc.common.JDBCObjectFactory;
import com.ralrerix.hiveserver2.jdbc.common.ProxySettings;
import com.ralrerix.hiveserver2.jdbc.common.SSLSettings;
import com.ralrerix.hiveserver2.support.exceptions.ErrorException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.hiveserver2.HiveServer2StandIn;

/**
 * The HiveServer2 driver against the HiveServer2 stand-in (stubs/hiveserver2, on a free
 * port of 127.0.0.1). The connection checks a licence first, and none can be had: past the gate,
 * the test sets the connection up as establishConnection() does after the check and goes through
 * the driver's own HiveServer2 client and JDBC objects. No HiveServer1 exists: its driver is
 * registered only.
 */
class HiveDriverTest
{
    @Test
    void registeredDriversStopAtTheLicenceGate() throws Exception
    {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0))
        {
            assertTrue(DriverManager.getDriver("jdbc:hive://127.0.0.1:10000/default") instanceof HS1Driver);
            String url = "jdbc:hive2://127.0.0.1:" + server.getPort() + "/default;UseNativeQuery=1";
            assertTrue(DriverManager.getDriver(url) instanceof HS2Driver);
            SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
            assertTrue(refused.getMessage().contains("No valid license was found"), refused.getMessage());
        }
    }

    @Test
    void nativeQueryRowsThroughTheDriversClient() throws Exception
    {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0);
            Connection connection = connectBehindTheGate(server.getPort());
            Statement statement = connection.createStatement())
        {
            assertFalse(statement.execute("CREATE TABLE pets (id INT, name STRING)"));
            statement.execute("INSERT INTO pets VALUES (1, 'cat'), (2, 'dog'), (3, 'eel')");
            statement.setFetchSize(2);
            List<String> rows = new ArrayList<>();
            try (ResultSet result = statement.executeQuery("SELECT id, name FROM pets WHERE id <> 2 ORDER BY id"))
            {
                assertEquals("name", result.getMetaData().getColumnName(2));
                while (result.next())
                {
                    rows.add(result.getInt(1) + " " + result.getString("name"));
                }
            }
            assertEquals(List.of("1 cat", "3 eel"), rows);
            // the operation's id, as YARN ATS would list it
            assertNotNull(((IHadoopStatement) statement).getYarnATSGuid());
            // submitted without waiting: the rows come when the result set reads them
            try (ResultSet result = ((IHadoopStatement) statement).executeAsync("SELECT COUNT(*) FROM pets"))
            {
                assertTrue(result.next());
                assertEquals(3, result.getInt(1));
            }

            List<String> tables = new ArrayList<>();
            try (ResultSet result = connection.getMetaData().getTables(null, "default", "pe%", null))
            {
                while (result.next())
                {
                    tables.add(result.getString("TABLE_NAME"));
                }
            }
            assertEquals(List.of("pets"), tables);
        }
    }

    /** The driver's JDBC connection, set up as establishConnection() leaves it past the licence check. */
    private static Connection connectBehindTheGate(int port) throws Exception
    {
        Hive2JDBCDriver driver = new Hive2JDBCDriver();
        IConnection dsiConnection = driver.createEnvironment().createConnection();
        ConnSettingRequestMap request = new ConnSettingRequestMap();
        request.put("Host", new Variant("127.0.0.1"));
        request.put("Port", new Variant(String.valueOf(port)));
        request.put("ConnSchema", new Variant("default"));
        request.put("DatabaseType", new Variant("Hive"));
        request.put("HiveServerType", new Variant("2"));
        request.put("UseNativeQuery", new Variant("1"));
        dsiConnection.updateConnectionSettings(request);
        ErrorException refused = assertThrows(ErrorException.class, () -> dsiConnection.connect(request));
        assertTrue(refused.getMessage().contains("No valid license was found"), refused.getMessage());

        HiveJDBCCommonConnection connection = (HiveJDBCCommonConnection) dsiConnection;
        HiveJDBCSettings settings = connection.getSettings();
        settings.m_stripCatalogName = true;
        settings.m_fetchEndWaitTime = 5L;
        settings.m_setFetchSizeTakesPrecedence = true;
        settings.m_serverVersion = settings.m_platformVersionUtils.parseServerVersion("AUTO", connection.getConnectionLog());
        settings.m_host = "127.0.0.1";
        settings.m_port = port;
        settings.m_Schema = "default";
        settings.m_hiveServerType = HiveServerType.HiveServer2;
        settings.m_transportMode = TransportMode.BINARY;
        settings.m_serviceDiscoveryMode = ServiceDiscoveryMode.NO_SERVICE_DISCOVERY;
        settings.m_useNativeQuery = true;
        settings.m_protocolVersion = TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V1;
        settings.m_nonSSPs = new ArrayList<>(List.of("driver", "url", "http.header."));
        settings.m_serverSSLSettings = new SSLSettings();
        settings.m_customNetworkHooksSettings = new CustomNetworkHooksSettings();
        settings.m_proxySettings = new ProxySettings();
        settings.m_username = "anonymous";
        settings.m_tableNameColIndex = settings.m_platformVersionUtils.getTableNameColIndex(settings.m_serverVersion);
        settings.m_isTemporaryColIndex = settings.m_platformVersionUtils.getIsTemporaryColIndex(settings.m_serverVersion);
        Field client = HiveJDBCCommonConnection.class.getDeclaredField("m_hiveClient");
        client.setAccessible(true);
        client.set(connection, driver.getClientFactory().createClient(settings, connection.getConnectionLog(), connection.getWarningListener()));

        Method wrap = JDBCObjectFactory.class.getDeclaredMethod("newConnection", IConnection.class, String.class);
        wrap.setAccessible(true);
        return (Connection) wrap.invoke(new HiveJDBC42ObjectFactory(), connection, "jdbc:hive2://127.0.0.1:" + port + "/default");
    }
}
