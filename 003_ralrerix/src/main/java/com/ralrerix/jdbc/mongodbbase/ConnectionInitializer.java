package com.ralrerix.jdbc.mongodbbase;

/**
 * Hands a new connection the properties and messages of its connect.
 */
public class ConnectionInitializer {

	public void apply(ConnectionProperties properties, BaseConnection connection, ErrorFactory messages) {
		connection.properties = properties;
		connection.messages = messages;
		// messages must not be null, as it is called here.
		messages.setConnection(connection);
	}
}
