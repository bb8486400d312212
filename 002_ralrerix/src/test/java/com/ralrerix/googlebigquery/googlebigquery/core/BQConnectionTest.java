package com.ralrerix.googlebigquery.googlebigquery.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.googlebigquery.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.googlebigquery.dsi.core.utilities.Variant;
import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.MetadataSourceID;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.OrderType;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ParameterInputValue;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ParameterMetadata;
import com.ralrerix.googlebigquery.googlebigquery.client.BQClient;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.BQDataEngine;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.BQResultSet;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.bigquery.BigQueryStandIn;

/**
 * The BigQuery driver against the BigQuery stand-in (stubs/bigquery). connect() checks the licence
 * first, and no licence can be had: the tests past the gate set the connection up as connect()
 * does after that check (client, settings, OAuth) and run the driver's statement from there.
 */
class BQConnectionTest
{
    private static BigQueryStandIn s_standIn;

    private static int s_port;

    @BeforeAll
    static void startStandIn() throws Exception
    {
        // The project id must match the ProjectId setting and the catalog the metadata test
        // expects.
        s_standIn = new BigQueryStandIn("standin-project", null);
        s_port = s_standIn.start(0);
    }

    @AfterAll
    static void stopStandIn()
    {
        s_standIn.stop();
    }

    /**
     * MaxResults 2 makes any result of more than two rows span pages. OAuthType "2" with an access
     * token is what connectBehindGate expects as TOKEN.
     */
    private static ConnSettingRequestMap settings(String dialect)
    {
        ConnSettingRequestMap settings = new ConnSettingRequestMap();
        settings.setProperty("Host", new Variant("127.0.0.1"));
        settings.setProperty("Port", new Variant(String.valueOf(s_port)));
        settings.setProperty("ProjectId", new Variant("standin-project"));
        settings.setProperty("OAuthType", new Variant("2"));
        settings.setProperty("OAuthAccessToken", new Variant("token-of-the-test"));
        settings.setProperty("QueryDialect", new Variant(dialect));
        settings.setProperty("MaxResults", new Variant("2"));
        return settings;
    }

    private static BQConnection newConnection() throws ErrorException
    {
        // Every call builds a fresh driver environment, so the tests share no connection state.
        return (BQConnection) new BQDriver().createEnvironment().createConnection();
    }

    /** The connection as connect() leaves it after the licence check. */
    private static BQConnection connectBehindGate(String dialect) throws Exception
    {
        BQConnection connection = newConnection();
        ConnSettingRequestMap settings = settings(dialect);
        // The client field has no setter. It is filled the way connect() would fill it, from the
        // connection's own log and settings.
        Field client = BQConnection.class.getDeclaredField("m_client");
        client.setAccessible(true);
        client.set(connection, new BQClient(connection.getConnectionLog(), connection.getSettings()));
        // getConnectionOptions is private. Invoking it copies the settings map into the
        // connection's options, so it must run before those options are read below.
        Method options = BQConnection.class.getDeclaredMethod("getConnectionOptions", ConnSettingRequestMap.class);
        options.setAccessible(true);
        options.invoke(connection, settings);
        BQConnectionOptions o = connection.getSettings();
        // The token call below only fits the TOKEN mechanism. This assertion stops the setup if
        // OAuthType "2" maps to anything else.
        assertEquals(BQConnectionOptions.OAuthMechanism.TOKEN, o.m_OAuthType);
        connection.getClient().tokenMethodOAuth(o.m_OAuthAccessToken, o.m_OAuthRefreshToken, o.m_OAuthClientId,
            o.m_OAuthClientSecret, o.m_proxySettings);
        return connection;
    }

    /** Runs the query through the statement's data engine; the rows of the result set, each cell's value. */
    private static List<List<Object>> run(BQConnection connection, String sql) throws ErrorException
    {
        // Every call uses a new statement and an execution context with no parameter inputs.
        return run(connection.createStatement().createDataEngine().prepare(sql), new ExecutionContext());
    }

    private static List<List<Object>> run(IQueryExecutor executor, ExecutionContext context) throws ErrorException
    {
        ExecutionContexts contexts = new ExecutionContexts();
        contexts.add(context);
        executor.execute(contexts, null);
        // A single execution context was passed in, so the first result is the only one read.
        IResultSet rs = (IResultSet) executor.getResults().get(0).getResult();
        assertTrue(rs instanceof BQResultSet);
        List<List<Object>> rows = rows(rs);
        executor.close();
        return rows;
    }

    /** The rest of the result set's rows, each cell's value. */
    private static List<List<Object>> rows(IResultSet rs) throws ErrorException
    {
        List<List<Object>> rows = new ArrayList<>();
        while (rs.moveToNextRow())
        {
            List<Object> row = new ArrayList<>();
            for (int c = 0; c < rs.getSelectColumns().size(); c++)
            {
                DataWrapper cell = new DataWrapper();
                rs.getData(c, 0, -1, cell);
                row.add(cell.getObject());
            }
            rows.add(row);
        }
        return rows;
    }

    @Test
    void connectIsRefusedWithoutLicence() throws Exception
    {
        BQConnection connection = newConnection();
        // Without a licence, connect throws and leaves no client. That is why the other tests set
        // up behind the gate.
        assertThrows(ErrorException.class, () -> connection.connect(settings("SQL")));
        assertEquals(null, connection.getClient());
        String url = "jdbc:bigquery://127.0.0.1:" + s_port + ";ProjectId=standin-project;OAuthType=2;OAuthAccessToken=t";
        // DriverManager hands the jdbc:bigquery URL to the driver's JDBC 4.2 class. Connecting
        // through it fails the same gate, with SQLState "28000".
        assertTrue(java.sql.DriverManager.getDriver(url) instanceof com.ralrerix.googlebigquery.jdbc42.Driver);
        assertEquals("28000", assertThrows(java.sql.SQLException.class, () -> java.sql.DriverManager.getConnection(url)).getSQLState());
    }

    @Test
    void standardSqlQueryWithEscapesReadsEveryPage() throws Exception
    {
        BQConnection connection = connectBehindGate("SQL");
        // three rows in pages of two (MaxResults): the buffer manager fetches the second page
        List<List<Object>> rows = run(connection,
            "SELECT id, {fn UCASE(customer)} AS who, price, created FROM sales.orders"
                + " WHERE ordered >= {d '2024-01-06'} AND customer <> '{fn not an escape}' ORDER BY id {limit 3}");
        // {limit 3} becomes a LIMIT, and the braces inside the quoted literal are left alone. The
        // date filter starts the rows at id 2.
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList(BigInteger.valueOf(2), "BOB", new BigDecimal("7.25")), rows.get(0).subList(0, 3));
        // A TIMESTAMP column reads back as java.sql.Timestamp at the same UTC instant. A NULL one
        // reads back as null.
        assertEquals(Timestamp.from(java.time.Instant.parse("2024-01-06T11:30:00Z")), rows.get(0).get(3));
        assertEquals("CID", rows.get(1).get(1));
        assertEquals(null, rows.get(2).get(3));
        // a query BigQuery refuses fails the prepare with the driver's error, its text from the driver's bundle
        ErrorException refused = assertThrows(ErrorException.class, () -> run(connection, "SELECT nosuch FROM sales.orders"));
        assertEquals("EXEC_JOB_EXECUTION_ERR", refused.getMessageKey());
        assertEquals("[RalreRix]BigQuery could not run the query job.", refused.getMessage());
    }

    @Test
    void queryWithAliasStartingWithDmlWordOnNewLine() throws Exception
    {
        BQConnection connection = connectBehindGate("SQL");
        // "updated" starts a line but is an alias: the query runs as a query, not as an UPDATE
        List<List<Object>> rows = run(connection, "SELECT id AS\nupdated FROM sales.orders ORDER BY id");
        // All four rows come back, with each INT64 id as a BigInteger.
        assertEquals(Arrays.asList(List.of(BigInteger.valueOf(1)), List.of(BigInteger.valueOf(2)), List.of(BigInteger.valueOf(3)),
            List.of(BigInteger.valueOf(4))), rows);
    }

    @Test
    void standardSqlQueryWithParameters() throws Exception
    {
        BQConnection connection = connectBehindGate("SQL");
        IQueryExecutor executor = connection.createStatement().createDataEngine()
            .prepare("SELECT customer FROM sales.orders WHERE amount > ? AND paid = ? ORDER BY id");
        // the parameters and their types come from the dry run of the query
        ArrayList<ParameterMetadata> parameters = new ArrayList<>();
        // populateParameters fills the list passed in, in the order of the ? markers.
        executor.populateParameters(parameters);
        assertEquals(Arrays.asList(Types.DOUBLE, Types.BOOLEAN),
            Arrays.asList((int) parameters.get(0).getTypeMetadata().getType(), (int) parameters.get(1).getTypeMetadata().getType()));
        ExecutionContext context = new ExecutionContext();
        DataWrapper amount = new DataWrapper();
        amount.setDouble(5);
        context.addInput(new ParameterInputValue(parameters.get(0), amount));
        DataWrapper paid = new DataWrapper();
        paid.setBoolean(true);
        context.addInput(new ParameterInputValue(parameters.get(1), paid));
        // Only the rows with amount > 5 and paid true remain, in id order.
        assertEquals(Arrays.asList(List.of("Ann"), List.of("Cid")), run(executor, context));
    }

    @Test
    void legacySqlQueryWithEscapes() throws Exception
    {
        // "BIG_QUERY" selects legacy SQL, where a bracketed [project:dataset.table] name is
        // accepted.
        BQConnection connection = connectBehindGate("BIG_QUERY");
        List<List<Object>> rows = run(connection,
            "SELECT {fn LCASE(customer)} AS who, amount FROM [standin-project:sales.orders]"
                + " WHERE paid AND ordered < {d '2024-02-02'} ORDER BY amount");
        // The rows are sorted by amount: 12.5, then 30.0.
        assertEquals(Arrays.asList(Arrays.asList("ann", 12.5), Arrays.asList("cid", 30.0)), rows);
    }

    private static List<List<Object>> metadata(BQConnection connection, MetadataSourceID id, String... restrictions)
        throws ErrorException
    {
        BQDataEngine engine = (BQDataEngine) connection.createStatement().createDataEngine();
        // Restrictions are given as catalog, schema, table, column. "\\" is the escape character
        // in the patterns.
        IResultSet rs = engine.makeNewMetadataResult(id, new ArrayList<>(Arrays.asList(restrictions)), "\\", "`", false,
            OrderType.NONE);
        List<List<Object>> rows = rows(rs);
        rs.close();
        return rows;
    }

    @Test
    void metadataListsDatasetsTablesAndColumns() throws Exception
    {
        BQConnection connection = connectBehindGate("SQL");
        // The catalog is the project. A schema row reads (dataset, project).
        assertEquals(List.of(List.of("standin-project")), metadata(connection, MetadataSourceID.CATALOG_ONLY));
        assertEquals(List.of(Arrays.asList("sales", "standin-project")),
            metadata(connection, MetadataSourceID.CATALOG_SCHEMA_ONLY, "standin-project", "%"));

        // A null catalog and the pattern "sal%" list every table of the sales dataset, in name
        // order.
        List<List<Object>> tables = metadata(connection, MetadataSourceID.TABLES, null, "sal%", "%", null);
        assertEquals(Arrays.asList("customers", "orders"), Arrays.asList(tables.get(0).get(2), tables.get(1).get(2)));
        assertEquals(Arrays.asList("standin-project", "sales", "customers", "TABLE"), tables.get(0).subList(0, 4));

        // a table named, and a table pattern that leaves "customers" out (its schema name with an
        // escape that the driver drops), list the same columns
        List<List<Object>> columns = metadata(connection, MetadataSourceID.COLUMNS, "standin-project", "sales", "orders", "%");
        // A null column pattern lists every column, the same as "%".
        assertEquals(columns, metadata(connection, MetadataSourceID.COLUMNS, "standin-project", "sa\\les", "ord_rs", null));
        List<Object> names = new ArrayList<>();
        for (List<Object> column : columns)
        {
            names.add(column.get(3));
        }
        assertEquals(Arrays.asList("id", "customer", "amount", "price", "paid", "ordered", "created"), names);
        // DATA_TYPE and TYPE_NAME of id, and with COLUMN_SIZE and DECIMAL_DIGITS of price; ORDINAL_POSITION of created
        assertEquals(Arrays.asList(Types.BIGINT, "INT64"), Arrays.asList(((Number) columns.get(0).get(4)).intValue(), columns.get(0).get(5)));
        assertEquals(Arrays.asList(Types.NUMERIC, "NUMERIC", 38, 9), Arrays.asList(((Number) columns.get(3).get(4)).intValue(),
            columns.get(3).get(5), ((Number) columns.get(3).get(6)).intValue(), ((Number) columns.get(3).get(8)).intValue()));
        assertEquals(7, ((Number) columns.get(6).get(16)).intValue());
        // A schema pattern that matches nothing gives an empty result, not an error.
        assertFalse(metadata(connection, MetadataSourceID.TABLES, null, "nosuch", "%", null).iterator().hasNext());
    }
}
