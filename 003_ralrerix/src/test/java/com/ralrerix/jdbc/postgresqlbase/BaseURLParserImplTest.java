package com.ralrerix.jdbc.postgresqlbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * The driver's URLs: server, port and properties; IPv6 hosts; values in parentheses holding ';';
 * the prefix test with null properties; foreign and broken URLs.
 */
class BaseURLParserImplTest {

    final BaseURLParser parser = new BaseURLParserImpl();

    @Test
    void serverPortAndProperties() throws SQLException {
        ConnectionProperties p = new ConnectionProperties();
        // Property names are matched without regard to case, so serverName, PORTNUMBER and
        // spyattributes read the same entries. A value in parentheses keeps its ';' and its inner
        // parentheses.
        assertTrue(parser.parseUrl("PostgreSQL",
                "jdbc:ralrerix:postgresql://db.example:6543;DatabaseName=sales;User=u;SpyAttributes=(log=(file)x.log;timestamp=no)", p));
        assertEquals("db.example", p.getProperty("serverName"));
        assertEquals("6543", p.getProperty("PORTNUMBER"));
        assertEquals("sales", p.getProperty("databaseName"));
        // The user is kept as a char array rather than as a string property.
        assertEquals("u", new String(p.getUserChars()));
        assertEquals("(log=(file)x.log;timestamp=no)", p.getProperty("spyattributes"));
    }

    @Test
    void ipv6HostAndMissingPort() throws SQLException {
        ConnectionProperties p = new ConnectionProperties();
        // The brackets are stripped from an IPv6 host, and the colons inside them do not split off
        // a port.
        assertTrue(parser.parseUrl("PostgreSQL", "jdbc:ralrerix:postgresql://[::1]:5432", p));
        assertEquals("::1", p.getProperty("serverName"));
        ConnectionProperties q = new ConnectionProperties();
        assertTrue(parser.parseUrl("PostgreSQL", "jdbc:ralrerix:postgresql://host", q));
        // A URL without a port leaves portNumber unset instead of filling in a default.
        assertNull(q.getProperty("portNumber"));
    }

    @Test
    void acceptsOnlyItsOwnPrefix() throws SQLException {
        // With null properties only the prefix decides, so "postgresqlx" and a foreign subprotocol
        // give false.
        assertTrue(parser.parseUrl("PostgreSQL", "jdbc:ralrerix:postgresql://h", null));
        assertFalse(parser.parseUrl("PostgreSQL", "jdbc:ralrerix:postgresqlx://h", null));
        assertFalse(parser.parseUrl("PostgreSQL", "jdbc:postgresql://h/db", null));
        // A non-numeric port, or a property without '=', makes parseUrl return false rather than
        // throw.
        assertFalse(parser.parseUrl("PostgreSQL", "jdbc:ralrerix:postgresql://h:54x2", new ConnectionProperties()));
        assertFalse(parser.parseUrl("PostgreSQL", "jdbc:ralrerix:postgresql://h;novalue", new ConnectionProperties()));
    }
}
