/*
 * Reply for the OKOK tag, which is the success signal and carries no payload.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import java.io.IOException;
import java.net.Socket;

class OKResponse extends DSResponse {

	public OKResponse() {
		super(DSResponseType.OK);
	}

	@Override
	public void read(Socket socket) throws IOException {
		// parse nothing
	}

}
