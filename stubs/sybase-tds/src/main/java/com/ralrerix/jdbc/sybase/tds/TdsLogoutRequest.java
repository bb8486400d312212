package com.ralrerix.jdbc.sybase.tds;

import com.ralrerix.sybaseutil.IoSession;
import com.ralrerix.sybaseutil.IoStream;

/**
 * Stand-in for the TDS logout; a session that never logged in has nothing to end.
 */
public class TdsLogoutRequest extends TdsRequest {

    public TdsLogoutRequest(TdsConnection connection, IoStream ioStream, IoSession session) {
        super(connection, ioStream, session);
    }

    public void submit() {
    }
}
