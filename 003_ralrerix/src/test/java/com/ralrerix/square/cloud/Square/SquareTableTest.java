package com.ralrerix.square.cloud.Square;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.cloud.BehindTheLicenceGate;
import com.ralrerix.square.cloud.core.data.TimestampConverter;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLTimeStamp;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Square through its own connection and data engine against the REST stand-in: the connection stops
 * at the licence check; behind it, the Customers table is read page by page (cursor token in the body) and an id
 * equality takes the item endpoint.
 */
class SquareTableTest {

    @Test
    void readsCustomersBehindTheLicenceGate() throws Exception {
        try (BehindTheLicenceGate driver = new BehindTheLicenceGate("square", Map.of("Host", "127.0.0.1/square",
                "Auth_Type", "OAuth 2.0", "Auth_AccessToken", "square-token"))) {
            assertEquals(List.of("C1 Anna", "C2 Janis", "C3 Liga"), driver.rows("SELECT * FROM Customers", 0, 1));
            assertEquals(2, driver.requests().size(), driver.requests().toString());

            driver.requests().clear();
            assertEquals(List.of("C2 Janis"), driver.rows("SELECT * FROM Customers WHERE id = 'C2'", 0, 1));
            assertTrue(driver.requests().get(0).contains("/v2/customers/C2"), driver.requests().toString());
        }
    }

    @Test
    void epochSecondsTextIsReadAsSeconds() {
        TimestampConverter seconds = new TimestampConverter.UnixFormatTimestampConverter(CLTimeStamp.TimestampUnit.SECONDS);
        assertEquals(new Timestamp(1700000000000L), seconds.toTimestamp("1700000000"));
    }
}
