// Stand-in for the MongoDB engine bridge: the adapter that opens an engine session for a driver
// connection (stubs/mongodb-engine). No MongoDB server can be had here and the engine would outgrow
// its callers: the session reaches the server named in the connection string over TCP and refuses.
package com.ralrerix.mongodbcloud.adapter;

import com.ralrerix.mongodbcloud.sql.persist.CloudSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.logging.Logger;

public class DriverAdapter {
	private final Logger logger;

	public DriverAdapter(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Opens a session for the settings; the private part holds what is kept out of the settings
	 * (the password). Always refuses with SQL state 08001 once the server is reached.
	 */
	public void connect(CloudSettings settings, String privatePart) throws SQLException {
		String connectionString = settings.getProperty("cloudconnectionstring");
		String host = valueOf(connectionString, "servername");
		String port = valueOf(connectionString, "portnumber");
		int portNumber;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException e) {
			throw new SQLException("Invalid port number: " + port, "08001");
		}
		logger.fine("connecting to " + host + ":" + portNumber);
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, portNumber), 10000);
		} catch (UnknownHostException e) {
			throw new SQLException("Unknown host: " + host, "08001", e);
		} catch (IOException e) {
			throw new SQLException("Error establishing socket to " + host + ":" + portNumber + ": " + e.getMessage(), "08001", e);
		}
		throw new SQLException("The MongoDB engine bridge is not available here (stand-in).", "08001");
	}

	/** The value of name=value in a ';'-separated string, names without regard to case. */
	static String valueOf(String connectionString, String name) {
		if (connectionString != null)
			for (String pair : connectionString.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(name))
					return pair.substring(eq + 1);
			}
		return null;
	}
}
