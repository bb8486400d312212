package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;

/**
 * Parses the driver's URLs, jdbc:ralrerix:&lt;driver&gt;://host[:port][;name=value]...,
 * where a value in parentheses may hold ';', into
 * serverName, portNumber and the named properties. A bracketed host ([::1]) may hold an IPv6
 * address. With null properties only the prefix is checked.
 */
public class BaseURLParserImpl implements BaseURLParser {

    public boolean parseUrl(final String driverName, final String shortUrl, final ConnectionProperties properties)
            throws SQLException {
        if (shortUrl == null)
            return false;
        String prefix = "jdbc:ralrerix:" + driverName;
        // The match ignores case. The next check requires the prefix to end here or be followed by
        // ':', so driver "pg" rejects "jdbc:ralrerix:pgx".
        if (!shortUrl.regionMatches(true, 0, prefix, 0, prefix.length()))
            return false;
        String rest = shortUrl.substring(prefix.length());
        if (rest.length() > 0 && rest.charAt(0) != ':')
            return false;
        // With null properties the check ends here, before "://" is required.
        if (properties == null)
            return true;
        if (!rest.startsWith("://"))
            return false;
        rest = rest.substring(3);
        int semi = rest.indexOf(';');
        String server = semi == -1 ? rest : rest.substring(0, semi);
        String attrs = semi == -1 ? "" : rest.substring(semi + 1);

        String host = server;
        String port = null;
        if (server.startsWith("[")) {
            int close = server.indexOf(']');
            if (close == -1)
                return false;
            host = server.substring(1, close);
            if (server.length() > close + 1) {
                if (server.charAt(close + 1) != ':')
                    return false;
                port = server.substring(close + 2);
            }
        } else {
            // The last colon splits host from port: "h:1:5432" gives host "h:1" and port "5432".
            // An IPv6 host therefore needs brackets.
            int colon = server.lastIndexOf(':');
            if (colon != -1) {
                host = server.substring(0, colon);
                port = server.substring(colon + 1);
            }
        }
        if (host.length() == 0)
            return false;
        // This is set before the port and pairs are checked, so a later false return still leaves
        // serverName set.
        properties.setProperty("serverName", host);
        if (port != null && port.length() > 0) {
            for (int i = 0; i < port.length(); i++)
                if (!Character.isDigit(port.charAt(i)))
                    return false;
            properties.setProperty("portNumber", port);
        }
        // a value in parentheses, such as SpyAttributes=(log=(file)x;logTName=yes), keeps its ';'
        java.util.List<String> pairs = new java.util.ArrayList<String>();
        int depth = 0, start = 0, open = -1;
        for (int i = 0; i <= attrs.length(); i++) {
            char c = i < attrs.length() ? attrs.charAt(i) : ';';
            if (i == attrs.length() && depth > 0) {
                // an unmatched '(' is taken as a plain character
                i = open;
                depth = 0;
                continue;
            }
            if (c == '(') {
                if (depth++ == 0)
                    open = i;
            } else if (c == ')')
                depth--;
            else if (c == ';' && depth <= 0) {
                pairs.add(attrs.substring(start, i));
                start = i + 1;
            }
        }
        for (String pair : pairs) {
            if (pair.trim().length() == 0)
                continue;
            int eq = pair.indexOf('=');
            // A pair with no '=' or with an empty name fails the whole URL. Names are trimmed;
            // values are not.
            if (eq <= 0)
                return false;
            properties.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1));
        }
        return true;
    }
}
