package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;

/**
 * Strategy interface for parsing the database engine specific url string.
 * 
 */
public interface BaseURLParser {

        /**
         * BaseDriver calls parseUrl with null properties just to test acceptance, so
         * implementations must allow null and then fill nothing.
         */
        public static final String footprint = "$Revision: #1 $";

        /**
         * Parse the database engine specific portion of a JDBC URL. jdbc:&lt;short-name&gt;:&lt;short-url&gt; Given a short-url in parameter the implementation sets the actual
         * connection properties in the second argument. The return value is true when parsing succeedes, false if it
         * fails.
         * 
         * @param driverName  The name of the driver that's required to open a connection (e.g. "PostgreSQL")
         * @param shortUrl    The database engine specific part of the JDBC url.
         * @param properties  The destination for url properties.
         * @return <code>true</code> if parsing was successful, <code>false</code> otherwise
         */
        public boolean parseUrl(final String driverName, final String shortUrl, final ConnectionProperties properties)
            throws SQLException;
}
