package com.ralrerix.jdbc.sybase.tds;

import java.sql.SQLException;

/**
 * Stand-in (TDS protocol layer): the request that sets a session option.
 */
public class TdsOptionRequest extends TdsRequest {

    public TdsOptionRequest(TdsConnection connection, Object ioStream, Object session) {
        super(connection, "option request");
    }

    public void setOption(byte option, Boolean value, Object messageHandler) throws SQLException {
        submit();
    }
}
