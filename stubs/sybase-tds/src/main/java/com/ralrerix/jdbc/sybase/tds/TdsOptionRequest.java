package com.ralrerix.jdbc.sybase.tds;

import com.ralrerix.sybaseutil.IoSession;
import com.ralrerix.sybaseutil.IoStream;

import java.sql.SQLException;

/**
 * Stand-in for the TDS request that sets a session option.
 */
public class TdsOptionRequest extends TdsRequest {

    public TdsOptionRequest(TdsConnection connection, IoStream ioStream, IoSession session) {
        super(connection, ioStream, session);
    }

    public void setOption(byte option, Boolean value, Object messageHandler) throws SQLException {
        submit();
    }
}
