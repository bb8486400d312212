package com.ralrerix.eloqua.cloud.Eloqua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.eloqua.cloud.core.CLConnection;
import com.ralrerix.eloqua.cloud.core.CLConnectionContext;
import com.ralrerix.eloqua.cloud.core.CLDriver;
import com.ralrerix.eloqua.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.eloqua.dsi.core.utilities.Variant;
import com.ralrerix.eloqua.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.eloqua.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.eloqua.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.eloqua.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.eloqua.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.eloqua.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.eloqua.support.exceptions.ErrorException;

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
 * Eloqua through its own connection and data engine against the REST stand-in: the connection stops
 * at the licence check; behind it, the contacts are read page by page (page index up to the total)
 * and a country equality is passed down as a search expression.
 */
class EloquaTableTest {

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
        settings.setProperty("Host", new Variant(Variant.TYPE_WSTRING, "127.0.0.1/eloqua"));
        settings.setProperty("Port", new Variant(Variant.TYPE_WSTRING, String.valueOf(m_rest.getPort())));
        settings.setProperty("UseEncryptedEndpoints", new Variant(Variant.TYPE_WSTRING, "0"));
        settings.setProperty("Auth_Type", new Variant(Variant.TYPE_WSTRING, "Basic Authentication"));
        settings.setProperty("UID", new Variant(Variant.TYPE_WSTRING, "Company\\admin"));
        settings.setProperty("PWD", new Variant(Variant.TYPE_WSTRING, "standin"));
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
    void readsContactsBehindTheLicenceGate() throws Exception {
        String url = "jdbc:eloqua://127.0.0.1/eloqua:" + m_rest.getPort() + ";UseEncryptedEndpoints=0";
        SQLException refused = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
        assertTrue(refused.getMessage().contains("licence"), refused.getMessage());

        CLConnection connection = (CLConnection) new CLDriver().createEnvironment().createConnection();
        assertThrows(ErrorException.class, () -> connection.connect(settings()));
        // behind the gate: what connect() does after the licence check
        CLConnectionContext context = (CLConnectionContext) connection.getContext();
        context.initSettings(settings());
        context.setHost("127.0.0.1/eloqua");
        context.setPort(m_rest.getPort());
        context.setSecureConnection(false);
        context.setBaseURL();
        context.getAuthenticationHandler().authenticate(context.getURIBuilderFactory().create(context.getUseHttps(),
                context.getBaseURL(), context.getMetadata().getTestUrl()));
        context.getCloudDataSource().initializeViews(context);
        SqlDataEngine engine = (SqlDataEngine) connection.createStatement().createDataEngine();

        m_rest.getRequests().clear();
        assertEquals(List.of("1 anna@example.lv", "2 janis@example.lv", "3 mara@example.ee", "4 liga@example.lv",
                "5 jonas@example.lt"), rows(engine, connection, "SELECT * FROM Contacts"));
        assertEquals(3, m_rest.getRequests().size(), m_rest.getRequests().toString());

        m_rest.getRequests().clear();
        assertEquals(List.of("1 anna@example.lv", "2 janis@example.lv", "4 liga@example.lv"),
                rows(engine, connection, "SELECT * FROM Contacts WHERE country = 'LV'"));
        assertTrue(m_rest.getRequests().get(0).contains("search=country='LV'"), m_rest.getRequests().toString());
    }
}
