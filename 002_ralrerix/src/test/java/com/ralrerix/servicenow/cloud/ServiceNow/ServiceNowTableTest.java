package com.ralrerix.servicenow.cloud.ServiceNow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.cloud.BehindTheLicenceGate;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * ServiceNow through its own connection and data engine against the REST stand-in: the connection
 * stops at the licence check; behind it, the incidents are read page by page (Link header) and a
 * state equality is passed down in the encoded query.
 */
class ServiceNowTableTest {

    @Test
    void readsIncidentsBehindTheLicenceGate() throws Exception {
        // The host carries a path, so every request of this test goes to the local server under
        // /servicenow.
        try (BehindTheLicenceGate driver = new BehindTheLicenceGate("servicenow", Map.of("Host", "127.0.0.1/servicenow",
                "Auth_Type", "Basic Authentication", "UID", "admin", "PWD", "standin"))) {
            assertEquals(List.of("a1 INC0001", "a2 INC0002", "a3 INC0003", "a4 INC0004", "a5 INC0005"),
                    driver.rows("SELECT * FROM incident", 0, 1));
            // Five incidents over three requests: paging must follow the Link header past the
            // first page.
            assertEquals(3, driver.requests().size(), driver.requests().toString());

            // Cleared so that get(0) below is the first request of the filtered query.
            driver.requests().clear();
            assertEquals(List.of("a1 INC0001", "a3 INC0003", "a5 INC0005"),
                    driver.rows("SELECT * FROM incident WHERE state = 'New'", 0, 1));
            // Three of five rows come back, and the equality appears in the encoded query of the
            // first request.
            assertTrue(driver.requests().get(0).contains("sysparm_query=state=New"), driver.requests().toString());
        }
    }
}
