package com.ralrerix.marketo.cloud.Marketo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.cloud.BehindTheLicenceGate;
import com.ralrerix.marketo.cloud.core.data.TimestampConverter;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLErrorHandling;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.marketo.dsi.core.impl.DSILogger;

import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Marketo through its own connection and data engine against the REST stand-in: the connection
 * stops at the licence check; behind it, the leads are read page by page (next page token) and a
 * company equality is passed down as the lead filter; an id equality takes the item endpoint.
 */
class MarketoTableTest {

    @Test
    void readsLeadsBehindTheLicenceGate() throws Exception {
        try (BehindTheLicenceGate driver = new BehindTheLicenceGate("marketo", Map.of("Host", "127.0.0.1/marketo",
                "Auth_Type", "OAuth 2.0", "Auth_AccessToken", "marketo-token"))) {
            assertEquals(List.of("101 anna@example.lv", "102 janis@example.lv", "103 liga@example.lv",
                    "104 peteris@example.lv", "105 ilze@example.lv"), driver.rows("SELECT * FROM Leads", 0, 1));
            assertEquals(3, driver.requests().size(), driver.requests().toString());

            driver.requests().clear();
            assertEquals(List.of("101 Zenvatra", "103 Zenvatra", "105 Zenvatra"),
                    driver.rows("SELECT * FROM Leads WHERE company = 'Zenvatra'", 0, 4));
            assertTrue(driver.requests().get(0).contains("filterType=company&filterValues=Zenvatra"), driver.requests().toString());

            driver.requests().clear();
            assertEquals(List.of("102 Ozols"), driver.rows("SELECT * FROM Leads WHERE id = 102", 0, 3));
            assertEquals(1, driver.requests().size(), driver.requests().toString());
            assertTrue(driver.requests().get(0).startsWith("/marketo/rest/v1/lead/102.json"), driver.requests().toString());
        }
    }

    @Test
    void errorSettingsWithoutAuthorizationErrorsFindNone() {
        MarketoExceptionHandler handler = new MarketoExceptionHandler(
                new CLErrorHandling(null, null, null, null, null, null), new DSILogger("marketo"));
        assertEquals(CLAuthorizationErrorType.UNKNOWN, handler.getAuthorizationErrorType("{\"errors\":[]}"));
    }

    @Test
    void projectionViewWithoutForeignKeysHasNone() {
        ICLTableMetadata source = (ICLTableMetadata) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ICLTableMetadata.class},
                (proxy, method, args) -> new CLFlags(true, true, false, false, false, false, false, false, false));
        CLProjectionViewMetadata view = new CLProjectionViewMetadata(new CLIdentifier("Marketo", "Marketo", "LeadsView"),
                source, List.of(), Map.of(), null, null);
        assertEquals(List.of(), view.getForeignKeys());
    }

    @Test
    void epochSecondsTextIsReadAsSeconds() {
        TimestampConverter seconds = new TimestampConverter.UnixFormatTimestampConverter(CLTimeStamp.TimestampUnit.SECONDS);
        assertEquals(new Timestamp(1700000000000L), seconds.toTimestamp("1700000000"));
    }
}
