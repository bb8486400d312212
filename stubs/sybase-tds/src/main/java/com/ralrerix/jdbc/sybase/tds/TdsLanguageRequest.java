package com.ralrerix.jdbc.sybase.tds;

/**
 * Stand-in (TDS protocol layer): a language request (SQL text).
 */
public class TdsLanguageRequest extends TdsRequest {

    public TdsLanguageRequest(TdsConnection connection, Object ioStream, Object session, String sql) {
        super(connection, "language request");
    }
}
