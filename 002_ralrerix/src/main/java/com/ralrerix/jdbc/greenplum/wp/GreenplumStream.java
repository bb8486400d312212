package com.ralrerix.jdbc.greenplum.wp;

import com.ralrerix.jdbc.postgresql.PostgreSQLImplConnection;
import com.ralrerix.jdbc.postgresql.wp.WireStream;

import java.sql.SQLException;

/**
 * The socket of a Greenplum connection: the PostgreSQL driver's wire stream to the server of the
 * connection's properties.
 */
public class GreenplumStream extends WireStream {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-visible because GreenplumMessageChannel registers its protocol with this connection.
     */
    final PostgreSQLImplConnection connection;

    public GreenplumStream(PostgreSQLImplConnection connection) throws SQLException {
        super(connection);
        // The superclass opens the stream from the connection; the connection is kept only for
        // that registration.
        this.connection = connection;
    }

    /** Switches to TLS after the server accepted the SSL request. */
    public void enableSsl() throws SQLException {
        startSsl();
    }
}
