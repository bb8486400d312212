package com.ralrerix.eloqua.cloud.Eloqua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.cloud.BehindTheLicenceGate;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Eloqua through its own connection and data engine against the REST stand-in: the connection stops
 * at the licence check; behind it, the contacts are read page by page (page index up to the total)
 * and a country equality is passed down as a search expression.
 */
class EloquaTableTest {

    @Test
    void readsContactsBehindTheLicenceGate() throws Exception {
        try (BehindTheLicenceGate driver = new BehindTheLicenceGate("eloqua", Map.of("Host", "127.0.0.1/eloqua",
                "Auth_Type", "Basic Authentication", "UID", "Company\\admin", "PWD", "standin"))) {
            assertEquals(List.of("1 anna@example.lv", "2 janis@example.lv", "3 mara@example.ee", "4 liga@example.lv",
                    "5 jonas@example.lt"), driver.rows("SELECT * FROM Contacts", 0, 1));
            assertEquals(3, driver.requests().size(), driver.requests().toString());

            driver.requests().clear();
            assertEquals(List.of("1 anna@example.lv", "2 janis@example.lv", "4 liga@example.lv"),
                    driver.rows("SELECT * FROM Contacts WHERE country = 'LV'", 0, 1));
            assertTrue(driver.requests().get(0).contains("search=country='LV'"), driver.requests().toString());
        }
    }
}
