package com.ralrerix.jdbc.sparksqlbase;

/**
 * The session an open connection keeps with its server: what its services work in.
 */
public class BaseSessionHandle extends BaseServiceContext {
    /**
     * Hides nothing: the parent's field is private, so both fields exist separately.
     */
    private static String footprint = "$Revision: #1 $";
}
