package com.ralrerix.impala.impala.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.impala.dsi.core.interfaces.IConnection;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.core.utilities.Variant;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.HiveServerType;
import com.ralrerix.impala.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.impala.hivecommon.TransportMode;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonConnection;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCCoercionHandler;
import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCPlaceholderTable;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveCommonColumnMetadata;
import com.ralrerix.impala.hivecommon.querytranslation.hql.HiveQueryTranslator;
import com.ralrerix.impala.impala.common.ImpalaJDBC42Driver;
import com.ralrerix.impala.impala.common.ImpalaJDBCObjectFactory;
import com.ralrerix.impala.jdbc.common.CustomNetworkHooksSettings;
import com.ralrerix.impala.jdbc.common.JDBCObjectFactory;
import com.ralrerix.impala.jdbc.common.ProxySettings;
import com.ralrerix.impala.jdbc.common.SConnection;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TProtocolVersion;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AESortSpec;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEProject;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESort;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEInsert;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEQuery;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.IAEStatement;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.impala.sqlengine.aeprocessor.metadatautil.AEMetadataCoercionHandler.CoercionOperation;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.hiveserver2.HiveServer2StandIn;

/**
 * The Impala driver against the HiveServer2 stand-in (stubs/hiveserver2, started as an Impala
 * daemon on a free port of 127.0.0.1). The connection checks a licence first, and none can be had:
 * past the gate, the test sets the connection up as establishConnection() does after the check
 * (its settings, and the HiveServer2 client of the driver's own client factory), then goes through
 * the driver's JDBC objects: native queries, rows through the driver's result set and buffers,
 * tables and columns through its metadata sources. Statement trees of the translation mode (its SQL
 * parser is not here) are built by hand and turned into the HiveQL the driver sends.
 */
class ImpalaDriverTest
{
    @Test
    void registeredDriverStopsAtTheLicenceGate() throws Exception
    {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0, "Impala", "impalad version 3.4.0"))
        {
            String url = "jdbc:impala://127.0.0.1:" + server.getPort() + "/default;UseNativeQuery=1";
            assertTrue(DriverManager.getDriver(url) instanceof com.ralrerix.impala.jdbc42.Driver);
            SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
            assertTrue(refused.getMessage().contains("No valid license was found"), refused.getMessage());
        }
    }

    @Test
    void nativeQueriesAndMetadataThroughTheDriversClient() throws Exception
    {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0, "Impala", "impalad version 3.4.0");
            Connection connection = connectBehindTheGate(server.getPort());
            Statement statement = connection.createStatement())
        {
            assertFalse(statement.execute("CREATE TABLE orders (id INT, customer STRING, amount DOUBLE)"));
            statement.execute("INSERT INTO orders VALUES (1, 'alpha', 10.5), (2, 'beta', 20.25), (3, 'gamma', 30.0)");

            List<String> rows = new ArrayList<>();
            try (ResultSet result = statement.executeQuery("SELECT id, customer, amount FROM orders WHERE id > 1 ORDER BY id"))
            {
                assertEquals("customer", result.getMetaData().getColumnName(2));
                while (result.next())
                {
                    rows.add(result.getInt(1) + " " + result.getString("customer") + " " + result.getDouble(3));
                }
            }
            assertEquals(List.of("2 beta 20.25", "3 gamma 30.0"), rows);

            DatabaseMetaData metadata = connection.getMetaData();
            List<String> tables = new ArrayList<>();
            try (ResultSet result = metadata.getTables(null, "default", "ord%", null))
            {
                while (result.next())
                {
                    tables.add(result.getString("TABLE_SCHEM") + "." + result.getString("TABLE_NAME"));
                }
            }
            assertEquals(List.of("default.orders"), tables);

            List<String> columns = new ArrayList<>();
            try (ResultSet result = metadata.getColumns(null, "default", "orders", "%"))
            {
                while (result.next())
                {
                    columns.add(result.getString("COLUMN_NAME") + ":" + result.getInt("DATA_TYPE"));
                }
            }
            assertEquals(List.of("id:4", "customer:12", "amount:8"), columns);

            // PushdownCatalogFunctionFilters=0: with no schema named, the driver searches every schema
            ((HiveJDBCCommonConnection) ((SConnection) connection).getDSIConnection()).getSettings().m_pushdownCatalogFunctionFilters = false;
            columns.clear();
            try (ResultSet result = metadata.getColumns(null, null, "orders", "%"))
            {
                while (result.next())
                {
                    columns.add(result.getString("COLUMN_NAME") + ":" + result.getInt("DATA_TYPE"));
                }
            }
            assertEquals(List.of("id:4", "customer:12", "amount:8"), columns);
        }
    }

    @Test
    void rowsComeInBlocksOfTheFetchSizeWithNullsAndTypesMapped() throws Exception
    {
        try (HiveServer2StandIn server = new HiveServer2StandIn(0, "Impala", "impalad version 3.4.0");
            Connection connection = connectBehindTheGate(server.getPort());
            Statement statement = connection.createStatement())
        {
            statement.execute("CREATE TABLE t (i INT, b BIGINT, d DECIMAL(10,2), f DOUBLE, s STRING, flag BOOLEAN, dt DATE, ts TIMESTAMP)");
            statement.execute("INSERT INTO t VALUES (1, 10, 1.25, 0.5, 'a', TRUE, DATE '2024-01-31', TIMESTAMP '2024-01-31 10:20:30.5'),"
                + " (2, NULL, NULL, NULL, NULL, NULL, NULL, NULL), (3, 30, 3.75, 1.5, 'c', FALSE, DATE '2024-03-01', TIMESTAMP '2024-03-01 00:00:00'),"
                + " (4, 40, 4.00, 2.5, 'd', TRUE, DATE '2024-04-01', TIMESTAMP '2024-04-01 12:00:00'), (5, 50, 5.50, 3.5, 'e', FALSE, DATE '2024-05-01', TIMESTAMP '2024-05-01 23:59:59')");
            // three fetches of two rows: the buffer asks for the next block as each one runs out
            statement.setFetchSize(2);
            try (ResultSet result = statement.executeQuery("SELECT * FROM t ORDER BY i"))
            {
                java.sql.ResultSetMetaData columns = result.getMetaData();
                List<Integer> types = new ArrayList<>();
                for (int i = 1; i <= columns.getColumnCount(); i++)
                {
                    types.add(columns.getColumnType(i));
                }
                assertEquals(List.of(java.sql.Types.INTEGER, java.sql.Types.BIGINT, java.sql.Types.DECIMAL, java.sql.Types.DOUBLE,
                    java.sql.Types.VARCHAR, java.sql.Types.BOOLEAN, java.sql.Types.DATE, java.sql.Types.TIMESTAMP), types);
                assertEquals(2, columns.getScale(3));

                assertTrue(result.next());
                assertEquals(10L, result.getLong(2));
                assertEquals(new java.math.BigDecimal("1.25"), result.getBigDecimal(3));
                assertEquals("a", result.getString(5));
                assertTrue(result.getBoolean(6));
                assertEquals(java.sql.Date.valueOf("2024-01-31"), result.getDate(7));
                assertEquals(java.sql.Timestamp.valueOf("2024-01-31 10:20:30.5"), result.getTimestamp(8));

                assertTrue(result.next());
                assertEquals(2, result.getInt(1));
                assertEquals(0L, result.getLong(2));
                assertTrue(result.wasNull());
                assertEquals(null, result.getString(5));
                assertEquals(null, result.getTimestamp(8));

                List<Integer> rest = new ArrayList<>();
                while (result.next())
                {
                    rest.add(result.getInt(1));
                }
                assertEquals(List.of(3, 4, 5), rest);
            }
        }
    }

    @Test
    void impalaUnionsOfTextAndNumbersStayText() throws Exception
    {
        new ImpalaJDBCDriver();
        HiveJDBCCoercionHandler handler = new HiveJDBCCoercionHandler(true, null);
        assertEquals(java.sql.Types.VARCHAR, handler.getOverriddenCoercionType(CoercionOperation.SET_OPERATION, java.sql.Types.VARCHAR, java.sql.Types.INTEGER));
        assertEquals(-10, handler.getOverriddenCoercionType(CoercionOperation.SET_OPERATION, java.sql.Types.DOUBLE, -10));
        assertEquals(null, handler.getOverriddenCoercionType(CoercionOperation.COMPARISON, java.sql.Types.VARCHAR, java.sql.Types.INTEGER));
        assertEquals(null, new HiveJDBCCoercionHandler(false, null).getOverriddenCoercionType(CoercionOperation.SET_OPERATION, java.sql.Types.VARCHAR, java.sql.Types.INTEGER));
    }

    @Test
    void insertWithColumnsFromAQueryNamesTheColumns() throws Exception
    {
        // INSERT INTO t (c, a) SELECT x, y FROM s: the query's rows go to c and a, not to a and b
        AETable target = table("t", "a", "b", "c");
        AETable source = table("s", "x", "y");
        AEInsert insert = new AEInsert(target, new AEValueExprList(new AEColumnReference(target, 2), new AEColumnReference(target, 0)),
            new AEProject(source, new AEValueExprList(new AEColumnReference(source, 0), new AEColumnReference(source, 1))));
        assertEquals("INSERT INTO TABLE `default`.`t` (`c`, `a`) SELECT * FROM `default`.`s` `s`", translate(insert));
    }

    @Test
    void orderByAListedColumnStaysInTheQueryItSorts() throws Exception
    {
        // SELECT x, y FROM s ORDER BY x: no outer select over a sorted subquery, whose order the server may drop
        AETable source = table("s", "x", "y");
        AESort sort = new AESort(new AEProject(source, new AEValueExprList(new AEColumnReference(source, 0), new AEColumnReference(source, 1))),
            List.of(new AESortSpec(0, true)));
        assertEquals("SELECT `s`.`x` `sx`, `s`.`y` `sy` FROM `default`.`s` `s` ORDER BY  `sx`  ASC", translate(new AEQuery(sort)));
    }

    /** A table of INTEGER columns in the schema default, as the driver's client opens it. */
    private static AETable table(String name, String... columns) throws Exception
    {
        ArrayList<HiveCommonColumnMetadata> metadata = new ArrayList<>();
        for (String column : columns)
        {
            HiveCommonColumnMetadata columnMetadata = new HiveCommonColumnMetadata(TypeMetadata.createTypeMetadata(java.sql.Types.INTEGER));
            columnMetadata.setSchemaName("default");
            columnMetadata.setTableName(name);
            columnMetadata.setName(column);
            metadata.add(columnMetadata);
        }
        return new AETable(new HiveJDBCPlaceholderTable(metadata));
    }

    /** The statement in HiveQL, as the translation mode sends it to the server. */
    private static String translate(IAEStatement statement) throws Exception
    {
        HiveJDBCSettings settings = new HiveJDBCSettings();
        settings.m_platformVersionUtils = new ImpalaJDBCServerVersionUtils();
        settings.m_serverVersion = settings.m_platformVersionUtils.parseServerVersion("AUTO");
        ExecutionContexts contexts = new ExecutionContexts();
        contexts.add(new ExecutionContext());
        return new HiveQueryTranslator().translate(statement, contexts, null, settings.m_platformVersionUtils, settings.m_serverVersion, settings, new ArrayList<>());
    }

    /** The driver's JDBC connection, set up as establishConnection() leaves it past the licence check. */
    static Connection connectBehindTheGate(int port) throws Exception
    {
        ImpalaJDBC42Driver driver = new ImpalaJDBC42Driver();
        IConnection dsiConnection = driver.createEnvironment().createConnection();
        ConnSettingRequestMap request = new ConnSettingRequestMap();
        request.put("Host", new Variant("127.0.0.1"));
        request.put("Port", new Variant(String.valueOf(port)));
        request.put("ConnSchema", new Variant("default"));
        request.put("DatabaseType", new Variant(ImpalaJDBC.CONN_DB_IMPALA_VALUE));
        request.put("HiveServerType", new Variant("2"));
        request.put("UseNativeQuery", new Variant("1"));
        dsiConnection.updateConnectionSettings(request);
        ErrorException refused = assertThrows(ErrorException.class, () -> dsiConnection.connect(request));
        assertTrue(refused.getMessage().contains("No valid license was found"), refused.getMessage());

        // what establishConnection() sets after the licence check, for these settings
        HiveJDBCCommonConnection connection = (HiveJDBCCommonConnection) dsiConnection;
        HiveJDBCSettings settings = connection.getSettings();
        settings.m_optimizedInsert = false;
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
        settings.m_serverSSLSettings = new com.ralrerix.impala.jdbc.common.SSLSettings();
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
        return (Connection) wrap.invoke(new ImpalaJDBCObjectFactory(), connection, "jdbc:impala://127.0.0.1:" + port + "/default");
    }
}
