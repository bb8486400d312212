package com.ralrerix.spark.jdbc41;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.spark.dsi.core.interfaces.IConnection;
import com.ralrerix.spark.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.spark.dsi.core.utilities.Variant;
import com.ralrerix.spark.hivecommon.HiveJDBCSettings;
import com.ralrerix.spark.hivecommon.HiveServerType;
import com.ralrerix.spark.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.spark.hivecommon.TransportMode;
import com.ralrerix.spark.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.spark.jdbc.common.CustomNetworkHooksSettings;
import com.ralrerix.spark.jdbc.common.JDBCObjectFactory;
import com.ralrerix.spark.jdbc.common.ProxySettings;
import com.ralrerix.spark.jdbc.common.SSLSettings;
import com.ralrerix.spark.jdbc.jdbc41.JDBC41ObjectFactory;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TProtocolVersion;
import com.ralrerix.spark.spark.core.SparkJDBCDriver;
import com.ralrerix.spark.support.exceptions.ErrorException;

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
 * The Spark driver against the HiveServer2 stand-in answering as a Spark Thrift server
 * (on a free port of 127.0.0.1). Its licence check refuses; past the gate the test sets the
 * connection up as establishConnection() does after the check and runs a native query through
 * the driver's own HiveServer2 client and result set.
 */
class SparkDriverTest
{
    /**
     * Product name and version the server reports, so it answers as a Spark Thrift server.
     */
    private static final String DBMS = "Spark SQL";
    private static final String VERSION = "3.5.0";

    @Test
    void registeredDriverStopsAtTheLicenceGate() throws Exception
    {
        // Port 0 lets the server take a free port; getPort() returns the one it bound.
        try (HiveServer2StandIn server = new HiveServer2StandIn(0, DBMS, VERSION))
        {
            String url = "jdbc:spark://127.0.0.1:" + server.getPort() + "/default;UseNativeQuery=1";
            // DriverManager must resolve jdbc:spark to SparkDriver, so the refusal below comes
            // from this driver.
            assertTrue(DriverManager.getDriver(url) instanceof SparkDriver);
            SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
            assertTrue(refused.getMessage().contains("No valid license was found"), refused.getMessage());
        }
    }

    @Test
    void nativeQueryRowsThroughTheDriversClient() throws Exception
    {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0, DBMS, VERSION);
            Connection connection = connectBehindTheGate(server.getPort());
            Statement statement = connection.createStatement())
        {
            // The table is created through the driver, so the query below needs nothing seeded
            // beforehand.
            statement.execute("CREATE TABLE sales (region STRING, amount DOUBLE)");
            statement.execute("INSERT INTO sales VALUES ('north', 1.5), ('south', 2.5), ('north', 4.0)");
            List<String> rows = new ArrayList<>();
            try (ResultSet result = statement.executeQuery("SELECT region, SUM(amount) AS total FROM sales GROUP BY region ORDER BY region"))
            {
                // The alias must survive native mode as the column label, since the loop reads the
                // column by it.
                assertEquals("total", result.getMetaData().getColumnLabel(2));
                while (result.next())
                {
                    rows.add(result.getString(1) + " " + result.getDouble("total"));
                }
            }
            // north is 1.5 + 4.0 = 5.5 and south is 2.5, in ORDER BY region order.
            assertEquals(List.of("north 5.5", "south 2.5"), rows);

            List<String> columns = new ArrayList<>();
            // A null catalog is not used to narrow the search; "sal%" and "%" are LIKE patterns on
            // table and column names.
            try (ResultSet result = connection.getMetaData().getColumns(null, "default", "sal%", "%"))
            {
                while (result.next())
                {
                    columns.add(result.getString("TABLE_NAME") + "." + result.getString("COLUMN_NAME") + ":" + result.getInt("DATA_TYPE"));
                }
            }
            // 12 is java.sql.Types.VARCHAR for STRING and 8 is Types.DOUBLE, listed in declared
            // column order.
            assertEquals(List.of("sales.region:12", "sales.amount:8"), columns);
        }
    }

    /** The driver's JDBC connection, set up as establishConnection() leaves it past the licence check. */
    private static Connection connectBehindTheGate(int port) throws Exception
    {
        SparkJDBCDriver driver = new SparkJDBCDriver();
        IConnection dsiConnection = driver.createEnvironment().createConnection();
        ConnSettingRequestMap request = new ConnSettingRequestMap();
        request.put("Host", new Variant("127.0.0.1"));
        request.put("Port", new Variant(String.valueOf(port)));
        request.put("ConnSchema", new Variant("default"));
        request.put("DatabaseType", new Variant("Spark"));
        request.put("HiveServerType", new Variant("2"));
        request.put("UseNativeQuery", new Variant("1"));
        // Settings are taken from the request first, so connect() below can only fail at the
        // licence check.
        dsiConnection.updateConnectionSettings(request);
        // The refusal is asserted so the fields below are set only on a connection the check has
        // stopped.
        ErrorException refused = assertThrows(ErrorException.class, () -> dsiConnection.connect(request));
        assertTrue(refused.getMessage().contains("No valid license was found"), refused.getMessage());

        // These assignments follow what establishConnection() does after the check; host, port and
        // schema must match the server above.
        HiveJDBCCommonConnection connection = (HiveJDBCCommonConnection) dsiConnection;
        HiveJDBCSettings settings = connection.getSettings();
        settings.m_stripCatalogName = true;
        settings.m_fetchEndWaitTime = 5L;
        settings.m_setFetchSizeTakesPrecedence = true;
        // "AUTO" has the version parsed; the two column indexes set further down depend on it, so
        // this runs first.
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
        // m_hiveClient is private and only reflection sets it here; the client is built from the
        // finished settings, so this comes after them.
        Field client = HiveJDBCCommonConnection.class.getDeclaredField("m_hiveClient");
        client.setAccessible(true);
        client.set(connection, driver.getClientFactory().createClient(settings, connection.getConnectionLog(), connection.getWarningListener()));

        // newConnection is not public; it wraps the DSI connection as a java.sql.Connection under
        // the given URL.
        Method wrap = JDBCObjectFactory.class.getDeclaredMethod("newConnection", IConnection.class, String.class);
        wrap.setAccessible(true);
        return (Connection) wrap.invoke(new JDBC41ObjectFactory(), connection, "jdbc:spark://127.0.0.1:" + port + "/default");
    }
}
