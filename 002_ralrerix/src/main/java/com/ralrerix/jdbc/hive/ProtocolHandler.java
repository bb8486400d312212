package com.ralrerix.jdbc.hive;

import com.ralrerix.jdbc.hive.network.HiveTransport;
import com.ralrerix.jdbc.hive.network.NetworkStatementHelper;
import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;

import java.net.SocketTimeoutException;
import java.sql.SQLException;

/**
 * The protocol a Hive connection speaks with its server on a transport: login, the answer to it,
 * the session, the statements it runs and its closing.
 */
public abstract class ProtocolHandler {
    private static String footprint = "$Revision: #1 $";

    /**
     * Its retryable flag is set by failed() and read by whoever handles the failure.
     */
    public final NetworkStatementHelper statementHelper = new NetworkStatementHelper();
    protected final HiveTransport transport;
    protected final ProtocolStatement statement;

    protected ProtocolHandler(HiveTransport transport, ProtocolStatement statement) {
        this.transport = transport;
        this.statement = statement;
    }

    /**
     * Called before checkConnection, which reads the answer to it.
     */
    public abstract void login(BaseConnectionProperties properties) throws SQLException;

    /** Reads the server's answer to the login; true when it accepted. */
    public abstract boolean checkConnection() throws SQLException;

    /** Checks the server answers statements (HiveServer1). */
    public abstract void verify() throws SQLException;

    public abstract void openSession() throws SQLException;

    public abstract void useDatabase(String database) throws SQLException;

    public abstract void execute(String sql) throws SQLException;

    public abstract void close() throws SQLException;

    /** Notes whether a failure may be tried again: a read that timed out. */
    protected SQLException failed(SQLException e) {
        Throwable cause = e.getCause();
        // Only the cause and the cause's cause are checked. e -> cause -> SocketTimeoutException
        // counts; a timeout one level deeper does not. Any other failure sets retryable back to
        // false.
        statementHelper.retryable = cause instanceof SocketTimeoutException
                || (cause != null && cause.getCause() instanceof SocketTimeoutException);
        // Returns e itself, so that callers can write throw failed(e).
        return e;
    }
}
