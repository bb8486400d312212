package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * Opens a connection within its login timeout: the connection attempts run on their own thread;
 * when the time is up first the connection is marked aborted (the attempts stop at the next
 * server) and error 6125 is thrown with SQLState HYT00.
 */
public class PrivilegedConnectionOpener {
	private static String footprint = "$Revision: #1 $";

	public void open(final BaseConnection connection, int timeoutSeconds, ErrorFactory errors) throws SQLException {
		// These are one-element arrays so the Runnable can hand its outcome back to the waiting
		// thread.
		final SQLException[] failure = new SQLException[1];
		final RuntimeException[] crash = new RuntimeException[1];
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					connection.connectWithRetries();
				} catch (SQLException e) {
					failure[0] = e;
				} catch (RuntimeException e) {
					crash[0] = e;
				}
			}
		}, "connect");
		// Daemon, so an attempt still running after the timeout does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		try {
			// A timeout of 0 makes join wait with no limit.
			t.join(timeoutSeconds * 1000L);
		} catch (InterruptedException e) {
			// Restores the interrupt flag. The check below then reports a still-running attempt as
			// a timeout.
			Thread.currentThread().interrupt();
		}
		// The timeout is checked first; any later outcome of the thread is not read.
		if (t.isAlive()) {
			connection.markAborted();
			throw errors.create(6125, new String[] { Integer.toString(timeoutSeconds) }, "HYT00");
		}
		if (failure[0] != null)
			throw failure[0];
		if (crash[0] != null)
			throw crash[0];
	}
}
