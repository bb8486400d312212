package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;

/**
 * Connects within the login timeout: the connect runs in its own thread; when the time is up the
 * connection is marked cancelled, its socket closed, and error 6123 (08001) raised.
 */
public class LoginTimeoutConnector {

    public void connect(final BaseConnection connection, int timeoutSeconds, int interruptTimeout, ErrorFactory errors)
            throws SQLException {
        // A one-element array lets the anonymous thread hand back its failure. It is read only
        // after join.
        final SQLException[] failure = new SQLException[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    connection.connectToServer();
                } catch (SQLException e) {
                    failure[0] = e;
                }
            }
        }, "login timeout connector");
        // As a daemon, a connect that hangs cannot keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
        try {
            // The long multiply avoids int overflow for large timeouts. A timeout of 0 makes join
            // wait until the connect ends.
            t.join(timeoutSeconds * 1000L);
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller. A thread still alive after this is
            // treated as timed out.
            Thread.currentThread().interrupt();
        }
        if (t.isAlive()) {
            // The connect thread is not stopped here. The cancel mark and the socket close are
            // what end it.
            connection.markCancelRequested();
            try {
                java.net.Socket s = connection.protocolConnection.getSocket();
                if (s != null)
                    s.close();
            } catch (Exception e) {
                // the connect thread ends on its own
            }
            // The thread is interrupted only for a positive interruptTimeout; otherwise only the
            // value's sign matters.
            if (interruptTimeout > 0)
                t.interrupt();
            throw errors.createException(6123, new String[] {String.valueOf(timeoutSeconds)}, "08001");
        }
        // The thread has ended here, so join makes its write to failure[0] visible.
        if (failure[0] != null)
            throw failure[0];
    }
}
