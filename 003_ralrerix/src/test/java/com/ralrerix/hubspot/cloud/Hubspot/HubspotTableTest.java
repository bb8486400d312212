package com.ralrerix.hubspot.cloud.Hubspot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.cloud.BehindTheLicenceGate;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * HubSpot through its own connection and data engine against the REST stand-in: the connection stops
 * at the licence check; behind it, the email events are read page by page (each page starts after the
 * last event date of the one before) and an id equality takes the item endpoint.
 */
class HubspotTableTest {

    @Test
    void readsEmailEventsBehindTheLicenceGate() throws Exception {
        try (BehindTheLicenceGate driver = new BehindTheLicenceGate("hubspot", Map.of("Host", "127.0.0.1/hubspot",
                "Auth_Type", "OAuth 2.0", "Auth_AccessToken", "hubspot-token"))) {
            assertEquals(List.of("E1 SENT", "E2 DELIVERED", "E3 SENT", "E4 OPEN", "E5 CLICK"),
                    driver.rows("SELECT * FROM EmailEvents", 0, 2));
            assertTrue(driver.requests().stream().anyMatch(r -> r.contains("startTimestamp=1700000100001")), driver.requests().toString());

            driver.requests().clear();
            assertEquals(List.of("E4 OPEN"), driver.rows("SELECT * FROM EmailEvents WHERE id = 'E4'", 0, 2));
            assertEquals(List.of("/hubspot/email/public/v1/events/E4"), driver.requests());
        }
    }
}
