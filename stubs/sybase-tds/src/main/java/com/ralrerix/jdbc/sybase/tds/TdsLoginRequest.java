package com.ralrerix.jdbc.sybase.tds;

import com.ralrerix.sybaseutil.IoSession;
import com.ralrerix.sybaseutil.IoStream;

import java.sql.SQLException;

/**
 * Stand-in for the TDS login. The socket to the server is open when it is submitted; the login
 * exchange is not spoken here, so it refuses (SQLState 08001).
 */
public class TdsLoginRequest extends TdsRequest {

    public int majorVersion;
    public int minorVersion;

    public TdsLoginRequest(TdsConnection connection, IoStream ioStream, IoSession session, Object connectProperties,
            String securityToken, String authenticationMethod, String servicePrincipalName, Object exceptions) {
        super(connection, ioStream, session);
    }

    public void submit() throws SQLException {
        java.net.Socket s = connection.getSocket();
        throw new SQLException("The TDS protocol is not available (stand-in): no Sybase login at "
                + s.getInetAddress().getHostAddress() + ":" + s.getPort() + ".", "08001");
    }

    public boolean hasCapability(int capability, boolean request) {
        return false;
    }

    public String getDatabaseName() {
        return null;
    }
}
