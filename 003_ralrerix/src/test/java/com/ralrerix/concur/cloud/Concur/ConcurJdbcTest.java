package com.ralrerix.concur.cloud.Concur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.node.TextNode;
import com.ralrerix.concur.cloud.core.data.TimestampConverter;
import com.ralrerix.concur.cloud.core.data.payload.XWWWFormEncodeUtils;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLErrorHandling;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.concur.cloud.core.exceptions.CLJsonExceptionHandler;
import com.ralrerix.concur.dsi.core.impl.DSILogger;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.jdbc42.CLJDBCDataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.rest.RestStandIn;

/**
 * The Concur driver registered with DriverManager connects to the REST stand-in (base URL
 * from the Host and Port settings), and SELECT * FROM Reports runs through concur's own connection,
 * data engine and table to the rows, page after page; filters on pass-down columns go to the
 * service (query parameter, item endpoint), others stay with the engine.
 */
class ConcurJdbcTest {

    private static final String REPORTS = "/concur/api/v3.0/expense/reports";

    private RestStandIn m_server;

    @BeforeEach
    void start() throws Exception {
        m_server = new RestStandIn(new File("../stubs/rest-standin/data"), 0);
    }

    @AfterEach
    void stop() {
        m_server.stop();
    }

    private String url() {
        return "jdbc:concur://127.0.0.1/concur:" + m_server.getPort()
            + ";UseEncryptedEndpoints=0;Auth_Type=OAuth 2.0;Auth_AccessToken=concur-token";
    }

    private List<String> ids(String sql) throws Exception {
        return ids(DriverManager.getConnection(url()), sql);
    }

    private static List<String> ids(Connection connection, String sql) throws Exception {
        List<String> ids = new ArrayList<>();
        try (Connection conn = connection;
             Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                ids.add(rs.getString("ID"));
            }
        }
        return ids;
    }

    /** The data requests, after the connection's test request. */
    private List<String> dataRequests() {
        List<String> requests = m_server.getRequests();
        assertEquals(REPORTS, requests.get(0));
        return requests.subList(1, requests.size());
    }

    @Test
    void selectStarReadsEveryReportPageByPage() throws Exception {
        assertEquals(List.of("R1", "R2", "R3", "R4", "R5"), ids("SELECT * FROM Reports"));
        assertEquals(List.of(REPORTS + "?limit=2", REPORTS + "?offset=2&limit=2", REPORTS + "?offset=4&limit=2"),
            dataRequests());
    }

    @Test
    void filtersOnPassdownColumnsGoToTheService() throws Exception {
        assertEquals(List.of("R1", "R3"), ids("SELECT * FROM Reports WHERE ApprovalStatusCode = 'A_APPR'"));
        assertEquals(List.of(REPORTS + "?limit=2&approvalStatusCode=A_APPR"), dataRequests());
    }

    @Test
    void equalityOnTheIdTakesTheItemEndpoint() throws Exception {
        assertEquals(List.of("R3"), ids("SELECT * FROM Reports WHERE ID = 'R3'"));
        assertEquals(List.of(REPORTS + "/R3"), dataRequests());
    }

    @Test
    void theDataSourceConnectsThroughTheSameDriver() throws Exception {
        CLJDBCDataSource dataSource = new CLJDBCDataSource();
        dataSource.setURL(url());
        assertEquals(List.of("R3"), ids(dataSource.getConnection(), "SELECT * FROM Reports WHERE ID = 'R3'"));
    }

    @Test
    void otherFiltersStayWithTheEngine() throws Exception {
        assertEquals(List.of("R1", "R3", "R5"), ids("SELECT * FROM Reports WHERE Total > 300"));
        assertTrue(dataRequests().stream().noneMatch(r -> r.contains("Total")));
    }

    @Test
    void aNegatedFilterOnAPassdownColumnKeepsTheOtherRows() throws Exception {
        assertEquals(List.of("R2", "R4", "R5"), ids("SELECT * FROM Reports WHERE NOT (ApprovalStatusCode = 'A_APPR')"));
    }

    @Test
    void errorSettingsWithoutAuthorizationErrorsFindNone() {
        CLJsonExceptionHandler handler = new CLJsonExceptionHandler(new CLErrorHandling(null, null, null, null, null), new DSILogger("concur"));
        assertEquals(CLAuthorizationErrorType.UNKNOWN, handler.getAuthorizationErrorType("{\"errors\":[]}"));
    }

    @Test
    void projectionViewWithoutForeignKeysHasNone() {
        ICLTableMetadata source = (ICLTableMetadata) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICLTableMetadata.class},
            (proxy, method, args) -> new CLFlags(true, true, false, false, false, false, false, false, false));
        CLProjectionViewMetadata view = new CLProjectionViewMetadata(new CLIdentifier("Concur", "Concur", "ReportsView"),
            source, List.of(), Map.of(), null, null);
        assertEquals(List.of(), view.getForeignKeys());
    }

    @Test
    void epochSecondsTextIsReadAsSeconds() {
        TimestampConverter seconds = new TimestampConverter.UnixFormatTimestampConverter(CLTimeStamp.TimestampUnit.SECONDS);
        assertEquals(new Timestamp(1700000000000L), seconds.toTimestamp("1700000000"));
    }

    @Test
    void aZeroTimestampIsNoValue() {
        TimestampConverter format = new TimestampConverter.StringFormatTimestampConverter("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd");
        assertNull(format.toTimestamp(new TextNode("0")));
    }

    @Test
    void binaryValuesGoIntoAFormBodyAsBase64() throws Exception {
        DataWrapper value = new DataWrapper();
        value.setVarBinary(new byte[] {1, 2, (byte) 0xff});
        XWWWFormEncodeUtils form = new XWWWFormEncodeUtils();
        form.write("data", value, null, Map.of(), null);
        assertEquals("data=AQL%2F", form.serialize(false));
    }
}
