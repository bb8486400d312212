package com.ralrerix.jdbc.sybase.tds;

import com.ralrerix.sybaseutil.IoSession;
import com.ralrerix.sybaseutil.IoStream;

import java.sql.SQLException;

/**
 * Stand-in for a TDS request on a connection: it is submitted and its reply processed, which
 * needs a logged-in session.
 */
public class TdsRequest {

    protected final TdsConnection connection;
    protected final IoStream ioStream;
    protected final IoSession session;

    protected TdsRequest(TdsConnection connection, IoStream ioStream, IoSession session) {
        this.connection = connection;
        this.ioStream = ioStream;
        this.session = session;
    }

    public void submit() throws SQLException {
        throw connection.notLoggedIn();
    }

    public void processReply(Object messageHandler) throws SQLException {
        throw connection.notLoggedIn();
    }

    public void close() {
    }
}
