package com.ralrerix.jdbc.sqlserver.tds;

import com.ralrerix.jdbc.sqlserver.TdsInput;
import com.ralrerix.jdbc.sqlserver.TdsOutput;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;

/**
 * Stand-in (SQL Server TDS protocol layer): a TDS connection to serverName (host, or
 * host\instance) on portNumber. It opens the TCP connection as the real layer does, and reports an
 * unknown host or a refused port as it would (08001); no login ever succeeds here
 * (TdsLoginRequest), so it never carries requests.
 */
public class TdsConnection {

    public final Socket socket;
    public long transactionDescriptor;
    public boolean implicitTransactionsOn;
    private final TdsInput input;
    private final TdsOutput output;

    public TdsConnection(String serverName, String portNumber, String password, String authenticationMethod,
            String encryptionMethod, int replyBufferSize, int packetSize, int connectionFlags, String codePageOverride,
            Object connectProperties, Object warnings, Object exceptions, Object baseConnection) throws SQLException {
        String host = serverName.indexOf('\\') < 0 ? serverName : serverName.substring(0, serverName.indexOf('\\'));
        if (portNumber == null || portNumber.isEmpty())
            throw new SQLException("The TDS protocol is not available (stand-in): the port of the named instance "
                    + serverName + " cannot be looked up.", "08001");
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(portNumber.trim())));
        } catch (IOException | IllegalArgumentException e) {
            throw new SQLException("Error establishing socket to host and port: " + host + ":" + portNumber + ". Reason: "
                    + e, "08001", e);
        }
        input = new TdsInput(socket);
        output = new TdsOutput(socket);
    }

    public TdsInput getInput() {
        return input;
    }

    public TdsOutput getOutput() {
        return output;
    }

    /** The login's security context (none without a login exchange). */
    public Object getLoginContext() {
        return null;
    }

    public int getServerVersion() {
        return 0;
    }

    public int getTdsVersion() {
        return 0;
    }

    public String getDatabaseName() throws SQLException {
        throw notLoggedIn();
    }

    public void reset() throws SQLException {
        throw notLoggedIn();
    }

    public void close() throws SQLException {
        try {
            socket.close();
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), "08S01", e);
        }
    }

    SQLException notLoggedIn() {
        return new SQLException("The TDS protocol is not available (stand-in): the session is not logged in.", "08003");
    }
}
