package com.ralrerix.jdbc.sparksqlbase;

/**
 * The session an open connection keeps with its server.
 */
public class BaseSessionHandle {
    private static String footprint = "$Revision: #1 $";
}
