package com.ralrerix.shopify.cloud.Shopify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.shopify.cloud.core.CLConnection;
import com.ralrerix.shopify.cloud.core.CLConnectionContext;
import com.ralrerix.shopify.cloud.core.CLDriver;
import com.ralrerix.shopify.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.shopify.dsi.core.utilities.Variant;
import com.ralrerix.shopify.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.shopify.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.shopify.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.shopify.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.shopify.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.shopify.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.shopify.support.exceptions.ErrorException;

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
 * Shopify through its own connection and data engine against the REST stand-in: the connection stops
 * at the licence check; behind it, the Products table is read page by page (Link header) and a
 * vendor equality is passed down as a query parameter.
 */
class ShopifyTableTest {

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
        settings.setProperty("Host", new Variant(Variant.TYPE_WSTRING, "127.0.0.1/shopify"));
        settings.setProperty("Port", new Variant(Variant.TYPE_WSTRING, String.valueOf(m_rest.getPort())));
        settings.setProperty("UseEncryptedEndpoints", new Variant(Variant.TYPE_WSTRING, "0"));
        settings.setProperty("Auth_Type", new Variant(Variant.TYPE_WSTRING, "OAuth 2.0"));
        settings.setProperty("Auth_AccessToken", new Variant(Variant.TYPE_WSTRING, "shopify-token"));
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
    void readsProductsBehindTheLicenceGate() throws Exception {
        String url = "jdbc:shopify://127.0.0.1/shopify:" + m_rest.getPort() + ";UseEncryptedEndpoints=0";
        SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
        assertTrue(refused.getMessage().contains("licence"), refused.getMessage());

        CLConnection connection = (CLConnection) new CLDriver().createEnvironment().createConnection();
        assertThrows(ErrorException.class, () -> connection.connect(settings()));
        // behind the gate: what connect() does after the licence check
        CLConnectionContext context = (CLConnectionContext) connection.getContext();
        context.initSettings(settings());
        context.setHost("127.0.0.1/shopify");
        context.setPort(m_rest.getPort());
        context.setSecureConnection(false);
        context.setBaseURL();
        context.getAuthenticationHandler().authenticate(context.getURIBuilderFactory().create(context.getUseHttps(),
                context.getBaseURL(), context.getMetadata().getTestUrl()));
        context.getCloudDataSource().initializeViews(context);
        SqlDataEngine engine = (SqlDataEngine) connection.createStatement().createDataEngine();

        m_rest.getRequests().clear();
        assertEquals(List.of("11 Linen towel", "12 Rye bread", "13 Wool socks", "14 Amber ring", "15 Linen shirt"),
                rows(engine, connection, "SELECT * FROM Products"));
        assertEquals(3, m_rest.getRequests().stream().filter(r -> r.contains("products.json")).count(), m_rest.getRequests().toString());

        m_rest.getRequests().clear();
        assertEquals(List.of("11 Linen towel", "13 Wool socks", "15 Linen shirt"),
                rows(engine, connection, "SELECT * FROM Products WHERE vendor = 'Audums'"));
        assertTrue(m_rest.getRequests().get(0).contains("vendor=Audums"), m_rest.getRequests().toString());
    }

    @Test
    void baseUrlPutsAPortOtherThanTheSchemesBetweenHostAndPath() throws Exception {
        CLConnection connection = (CLConnection) new CLDriver().createEnvironment().createConnection();
        CLConnectionContext context = (CLConnectionContext) connection.getContext();
        String[][] cases = { { "127.0.0.1/shopify", "8089", "0", "127.0.0.1:8089/shopify" },
                { "http://127.0.0.1/shopify", "80", "0", "127.0.0.1/shopify" },
                { "127.0.0.1/shopify", "443", "1", "127.0.0.1/shopify" },
                { "127.0.0.1:9000/shopify", "8089", "1", "127.0.0.1:9000/shopify" } };
        for (String[] c : cases) {
            context.setHost(c[0]);
            context.setPort(Integer.parseInt(c[1]));
            context.setSecureConnection("1".equals(c[2]));
            context.setBaseURL();
            assertEquals(c[3], context.getBaseURL(), String.join(" ", c));
        }
    }
}
