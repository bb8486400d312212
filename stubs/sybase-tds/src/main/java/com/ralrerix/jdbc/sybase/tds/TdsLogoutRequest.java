package com.ralrerix.jdbc.sybase.tds;

/**
 * Stand-in (TDS protocol layer): the logout request.
 */
public class TdsLogoutRequest extends TdsRequest {

    public TdsLogoutRequest(TdsConnection connection, Object ioStream, Object session) {
        super(connection, "logout");
    }
}
