/*
 * Reply for any tag that matches no known type; it keeps the raw tag text.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import java.io.IOException;
import java.net.Socket;

class UnknownResponse extends DSResponse {
	public UnknownResponse(String respText) {
		super(DSResponseType.UNKNOWN);
		// Stored here because UNKNOWN has null tag text, so getText falls back to this.
		this.respText = respText;
	}

	@Override
	public void read(Socket socket) throws IOException {
		// do nothing
	}
}
