package com.ralrerix.jdbc.sqlserver.tds;

import com.ralrerix.jdbc.sqlserver.TdsInput;
import com.ralrerix.jdbc.sqlserver.TdsOutput;

import java.net.Socket;
import java.sql.SQLException;

/**
 * Stand-in (SQL Server TDS protocol layer): the TDS login. The socket to the server is open when
 * it is sent; the login exchange is not spoken here, so it refuses (SQLState 08001).
 */
public class TdsLoginRequest extends TdsRequest {

    public TdsLoginRequest(TdsConnection connection, TdsOutput output, TdsInput input, Object warnings,
            Object loginContext, String databaseName, String applicationName, String programId, String netAddress,
            String workstationId, Object connectProperties) {
        super(connection, output, input);
    }

    public void login(Object credentials) throws SQLException {
        Socket s = connection.socket;
        throw new SQLException("The TDS protocol is not available (stand-in): no SQL Server login at "
                + s.getInetAddress().getHostAddress() + ":" + s.getPort() + ".", "08001");
    }
}
