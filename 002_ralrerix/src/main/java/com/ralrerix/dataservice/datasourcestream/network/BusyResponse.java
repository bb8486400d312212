/*
 * Response for the server's BUSY tag, which has no payload after the tag.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import java.io.IOException;
import java.net.Socket;

class BusyResponse extends DSResponse {

	public BusyResponse() {
		super(DSResponseType.BUSY);
	}

	/**
	 * Nothing follows the tag, so nothing is read and the stream is left positioned at the next
	 * response.
	 */
	@Override
	public void read(Socket socket) throws IOException {
		// parse nothing
	}
}
