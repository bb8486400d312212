package com.ralrerix.jdbc.sparksqlbase;

/**
 * What a service object of a connection works in: its session.
 */
public class BaseServiceContext {
    /**
     * Private static: each subclass keeps its own, nothing is inherited.
     */
    private static String footprint = "$Revision: #1 $";
}
