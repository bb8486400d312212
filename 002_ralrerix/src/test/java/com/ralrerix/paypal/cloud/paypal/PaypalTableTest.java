package com.ralrerix.paypal.cloud.paypal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.paypal.cloud.core.CLConnection;
import com.ralrerix.paypal.cloud.core.CLConnectionContext;
import com.ralrerix.paypal.cloud.core.CLDriver;
import com.ralrerix.paypal.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.paypal.dsi.core.utilities.Variant;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.paypal.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.rest.RestStandIn;

/**
 * PayPal through its own connection and data engine against the REST stand-in: the connection stops
 * at the licence check; behind it, the transactions are read page by page (page index up to the
 * total) and a date bound is passed down as start_time, inclusive, so a strict bound still drops
 * the boundary row in the engine.
 */
class PaypalTableTest {

    private RestStandIn m_rest;

    @BeforeEach
    void start() throws Exception {
        m_rest = new RestStandIn(new File("../stubs/rest-standin/data"), 0);
    }

    @AfterEach
    void stop() {
        m_rest.stop();
    }

    private ConnSettingRequestMap settings() throws Exception {
        ConnSettingRequestMap settings = new ConnSettingRequestMap();
        settings.setProperty("Host", new Variant(Variant.TYPE_WSTRING, "127.0.0.1/paypal"));
        settings.setProperty("Port", new Variant(Variant.TYPE_WSTRING, String.valueOf(m_rest.getPort())));
        settings.setProperty("UseEncryptedEndpoints", new Variant(Variant.TYPE_WSTRING, "0"));
        settings.setProperty("Auth_Type", new Variant(Variant.TYPE_WSTRING, "OAuth 2.0"));
        settings.setProperty("Auth_AccessToken", new Variant(Variant.TYPE_WSTRING, "paypal-token"));
        return settings;
    }

    private static List<String> rows(SqlDataEngine engine, CLConnection connection, String sql) throws Exception {
        IQueryExecutor query = engine.prepare(sql);
        ExecutionContexts contexts = new ExecutionContexts();
        contexts.add(new ExecutionContext());
        query.execute(contexts, connection.getWarningListener());
        IResultSet result = (IResultSet) query.getResults().get(0).getResult();
        List<String> rows = new ArrayList<>();
        while (result.moveToNextRow()) {
            DataWrapper id = new DataWrapper();
            DataWrapper title = new DataWrapper();
            result.getData(0, 0, Long.MAX_VALUE, id);
            result.getData(1, 0, Long.MAX_VALUE, title);
            rows.add(id.getObject() + " " + title.getObject());
        }
        return rows;
    }

    @Test
    void readsTransactionsBehindTheLicenceGate() throws Exception {
        String url = "jdbc:paypal://127.0.0.1/paypal:" + m_rest.getPort() + ";UseEncryptedEndpoints=0";
        SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
        assertTrue(refused.getMessage().contains("licence"), refused.getMessage());

        CLConnection connection = (CLConnection) new CLDriver().createEnvironment().createConnection();
        assertThrows(ErrorException.class, () -> connection.connect(settings()));
        // behind the gate: what connect() does after the licence check
        CLConnectionContext context = (CLConnectionContext) connection.getContext();
        context.initSettings(settings());
        context.setHost("127.0.0.1/paypal");
        context.setPort(m_rest.getPort());
        context.setSecureConnection(false);
        context.setBaseURL();
        context.getAuthenticationHandler().authenticate(context.getURIBuilderFactory().create(context.getUseHttps(),
                context.getBaseURL(), context.getMetadata().getTestUrl()));
        context.getCloudDataSource().initializeViews(context);
        SqlDataEngine engine = (SqlDataEngine) connection.createStatement().createDataEngine();

        m_rest.getRequests().clear();
        assertEquals(List.of("T1 2024-01-05 10:00:00.0", "T2 2024-01-10 12:00:00.0", "T3 2024-01-15 08:30:00.0",
                "T4 2024-01-20 17:00:00.0", "T5 2024-01-25 09:00:00.0"), rows(engine, connection, "SELECT * FROM Transactions"));
        assertEquals(3, m_rest.getRequests().size(), m_rest.getRequests().toString());

        m_rest.getRequests().clear();
        assertEquals(List.of("T3 2024-01-15 08:30:00.0", "T4 2024-01-20 17:00:00.0", "T5 2024-01-25 09:00:00.0"),
                rows(engine, connection, "SELECT * FROM Transactions WHERE transaction_initiation_date >= '2024-01-15 08:30:00'"));
        assertTrue(m_rest.getRequests().get(0).contains("start_time=2024-01-15T08:30:00Z"), m_rest.getRequests().toString());
        assertEquals(List.of("T4 2024-01-20 17:00:00.0", "T5 2024-01-25 09:00:00.0"),
                rows(engine, connection, "SELECT * FROM Transactions WHERE transaction_initiation_date > '2024-01-15 08:30:00'"));
    }
}
