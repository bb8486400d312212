package com.ralrerix.jdbc.hive.network;

import com.ralrerix.jdbc.sparksql.network.NetworkConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;
import com.ralrerix.jdbc.sparksqlbase.BaseExceptionFactory;
import com.ralrerix.jdbc.sparksqlbase.BaseImplConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseWarnings;

import java.net.SocketException;
import java.sql.SQLException;

/**
 * The socket of a Hive connection (serverName, portNumber): the HiveServer2 drivers' network
 * connection. A transport opened to try a protocol reads with the given timeout (milliseconds;
 * negative: the login timeout).
 */
public class HiveTransport extends NetworkConnection {
    private static String footprint = "$Revision: #1 $";

    /** The protocol the transport speaks once chosen (7, 8: HiveServer1; 9: HiveServer2). */
    public int protocolType;

    public HiveTransport(BaseConnectionProperties properties, BaseWarnings warnings, BaseExceptionFactory exceptions,
            BaseImplConnection connection, int timeout) throws SQLException {
        // The base is opened with -1 so it keeps the login timeout; a timeout of zero or more then
        // replaces it.
        super(properties, warnings, exceptions, connection, -1);
        if (timeout >= 0) {
            try {
                setSoTimeout(timeout);
            } catch (SocketException e) {
                // A socket that refuses the timeout fails the connect as 6001 with SQLState 08001,
                // carrying the socket's message.
                throw exceptions.create(6001, new String[] {e.getMessage()}, "08001");
            }
        }
    }

    /**
     * The value is in milliseconds and goes straight to the base's read timeout.
     */
    public void setSoTimeout(int millis) throws SocketException {
        setTimeout(millis);
    }
}
