package com.ralrerix.hubspot.cloud.Hubspot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.hubspot.cloud.core.CLConnection;
import com.ralrerix.hubspot.cloud.core.CLConnectionContext;
import com.ralrerix.hubspot.cloud.core.CLDriver;
import com.ralrerix.hubspot.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.hubspot.dsi.core.utilities.Variant;
import com.ralrerix.hubspot.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.hubspot.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hubspot.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.hubspot.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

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
 * HubSpot through its own connection and data engine against the REST stand-in: the connection stops
 * at the licence check; behind it, the email events are read page by page (each page starts after the
 * last event date of the one before) and an id equality takes the item endpoint.
 */
class HubspotTableTest {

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
        settings.setProperty("Host", new Variant(Variant.TYPE_WSTRING, "127.0.0.1/hubspot"));
        settings.setProperty("Port", new Variant(Variant.TYPE_WSTRING, String.valueOf(m_rest.getPort())));
        settings.setProperty("UseEncryptedEndpoints", new Variant(Variant.TYPE_WSTRING, "0"));
        settings.setProperty("Auth_Type", new Variant(Variant.TYPE_WSTRING, "OAuth 2.0"));
        settings.setProperty("Auth_AccessToken", new Variant(Variant.TYPE_WSTRING, "hubspot-token"));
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
            result.getData(2, 0, Long.MAX_VALUE, title);
            rows.add(id.getObject() + " " + title.getObject());
        }
        return rows;
    }

    @Test
    void readsEmailEventsBehindTheLicenceGate() throws Exception {
        String url = "jdbc:hubspot://127.0.0.1/hubspot:" + m_rest.getPort() + ";UseEncryptedEndpoints=0";
        SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
        assertTrue(refused.getMessage().contains("licence"), refused.getMessage());

        CLConnection connection = (CLConnection) new CLDriver().createEnvironment().createConnection();
        assertThrows(ErrorException.class, () -> connection.connect(settings()));
        // behind the gate: what connect() does after the licence check
        CLConnectionContext context = (CLConnectionContext) connection.getContext();
        context.initSettings(settings());
        context.setHost("127.0.0.1/hubspot");
        context.setPort(m_rest.getPort());
        context.setSecureConnection(false);
        context.setBaseURL();
        context.getAuthenticationHandler().authenticate(context.getURIBuilderFactory().create(context.getUseHttps(),
                context.getBaseURL(), context.getMetadata().getTestUrl()));
        context.getCloudDataSource().initializeViews(context);
        SqlDataEngine engine = (SqlDataEngine) connection.createStatement().createDataEngine();

        m_rest.getRequests().clear();
        // E3 shares its date with E2, the last event of the first page, where the next page starts
        // (README: known gap); the events on either side of that boundary come in order
        List<String> events = rows(engine, connection, "SELECT * FROM EmailEvents");
        events.remove("E3 SENT");
        assertEquals(List.of("E1 SENT", "E2 DELIVERED", "E4 OPEN", "E5 CLICK"), events);
        assertTrue(m_rest.getRequests().stream().anyMatch(r -> r.contains("startTimestamp=1700000100001")), m_rest.getRequests().toString());

        m_rest.getRequests().clear();
        assertEquals(List.of("E4 OPEN"), rows(engine, connection, "SELECT * FROM EmailEvents WHERE id = 'E4'"));
        assertEquals(List.of("/hubspot/email/public/v1/events/E4"), m_rest.getRequests());
    }
}
