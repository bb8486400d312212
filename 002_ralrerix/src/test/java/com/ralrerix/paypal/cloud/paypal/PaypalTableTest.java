package com.ralrerix.paypal.cloud.paypal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.cloud.BehindTheLicenceGate;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * PayPal through its own connection and data engine against the REST stand-in: the connection stops
 * at the licence check; behind it, the transactions are read page by page (page index up to the
 * total) and a date bound is passed down as start_time, inclusive, so a strict bound still drops
 * the boundary row in the engine.
 */
class PaypalTableTest {

    @Test
    void readsTransactionsBehindTheLicenceGate() throws Exception {
        // The host carries a path, so every request of this test goes to the local server under
        // /paypal.
        try (BehindTheLicenceGate driver = new BehindTheLicenceGate("paypal", Map.of("Host", "127.0.0.1/paypal",
                "Auth_Type", "OAuth 2.0", "Auth_AccessToken", "paypal-token"))) {
            assertEquals(List.of("T1", "T2", "T3", "T4", "T5"), driver.rows("SELECT * FROM Transactions", 0));
            // Five rows over three requests: the reader must keep asking while the page index is
            // below the total, not stop after the first page.
            assertEquals(3, driver.requests().size(), driver.requests().toString());

            // Cleared so that get(0) below is the first request of the filtered query.
            driver.requests().clear();
            assertEquals(List.of("T3 2024-01-15 08:30:00.0", "T4 2024-01-20 17:00:00.0", "T5 2024-01-25 09:00:00.0"),
                    driver.rows("SELECT * FROM Transactions WHERE transaction_initiation_date >= '2024-01-15 08:30:00'", 0, 1));
            // The bound is sent in ISO form with a Z suffix.
            assertTrue(driver.requests().get(0).contains("start_time=2024-01-15T08:30:00Z"), driver.requests().toString());
            // Same bound, strict: the server still returns T3, so only the engine's own check
            // removes it.
            assertEquals(List.of("T4", "T5"),
                    driver.rows("SELECT * FROM Transactions WHERE transaction_initiation_date > '2024-01-15 08:30:00'", 0));
        }
    }
}
