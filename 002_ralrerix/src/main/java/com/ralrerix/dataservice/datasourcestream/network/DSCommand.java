/*
 * Base for client commands. Each subclass fixes its DSCommandType and writes its own wire encoding
 * to a socket in send.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import java.io.IOException;
import java.net.Socket;

public abstract class DSCommand {
	protected DSCommandType commandType;

	public DSCommand(DSCommandType type) {
		this.commandType = type;
	}
	
	public DSCommandType getType() {
		return commandType;
	}

	public abstract void send(Socket socket) throws IOException;
}
