package com.ralrerix.shopify.cloud.Shopify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.cloud.BehindTheLicenceGate;

import com.ralrerix.shopify.cloud.core.CLConnection;
import com.ralrerix.shopify.cloud.core.CLConnectionContext;
import com.ralrerix.shopify.cloud.core.CLDriver;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Shopify through its own connection and data engine against the REST stand-in: the connection stops
 * at the licence check; behind it, the Products table is read page by page (Link header) and a
 * vendor equality is passed down as a query parameter; an id equality takes the item endpoint, whose
 * record sits under the item root.
 */
class ShopifyTableTest {

    @Test
    void readsProductsBehindTheLicenceGate() throws Exception {
        try (BehindTheLicenceGate driver = new BehindTheLicenceGate("shopify", Map.of("Host", "127.0.0.1/shopify",
                "Auth_Type", "OAuth 2.0", "Auth_AccessToken", "shopify-token"))) {
            // Five products arrive over three requests, each page fetched from the previous
            // response's Link header.
            assertEquals(List.of("11 Linen towel", "12 Rye bread", "13 Wool socks", "14 Amber ring", "15 Linen shirt"),
                    driver.rows("SELECT * FROM Products", 0, 1));
            // The request list is the failure message, so a wrong count shows the URLs that were
            // called.
            assertEquals(3, driver.requests().size(), driver.requests().toString());

            // Clearing the list leaves only this query's requests for the next check.
            driver.requests().clear();
            assertEquals(List.of("11 Linen towel", "13 Wool socks", "15 Linen shirt"),
                    driver.rows("SELECT * FROM Products WHERE vendor = 'Audums'", 0, 1));
            // The vendor equality goes out as a query parameter on the first request.
            assertTrue(driver.requests().get(0).contains("vendor=Audums"), driver.requests().toString());

            driver.requests().clear();
            assertEquals(List.of("13 Wool socks Audums Clothes 9.0"), driver.rows("SELECT * FROM Products WHERE id = 13", 0, 1, 2, 3, 4));
            // An id equality asks for the single-item endpoint instead of paging the list.
            assertTrue(driver.requests().get(0).contains("/products/13.json"), driver.requests().toString());
        }
    }

    @Test
    void baseUrlPutsAPortOtherThanTheSchemesBetweenHostAndPath() throws Exception {
        // Building the base URL needs only the connection context; no connect call is made.
        CLConnection connection = (CLConnection) new CLDriver().createEnvironment().createConnection();
        CLConnectionContext context = (CLConnectionContext) connection.getContext();
        // Each case is host, port, secure flag ("1" means secure) and expected base URL. A port
        // goes between host and path only when it differs from 80 or 443 for the scheme and the
        // host has no port of its own. A scheme prefix is removed.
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
