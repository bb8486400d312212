/*
 * Reply carrying a server error code after the EROR tag. The code is decoded into DSError for
 * DSSender's exception.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import com.ralrerix.dataservice.common.LittleEndianDataInputStream;

import java.io.IOException;
import java.net.Socket;

class ErrorResponse extends DSResponse {
	private DSError error;

	public ErrorResponse() {
		super(DSResponseType.ERROR);
		// Holds until read runs.
		this.error = DSError.UNKNOWN_ERROR;
	}

	public DSError getError() {
		return error;
	}

	@Override
	public void read(Socket socket) throws IOException {
		LittleEndianDataInputStream in = new LittleEndianDataInputStream(socket.getInputStream());
		int errorCode = in.readInt();
		// An unrecognised code makes fromInt return null, so getError can then yield null.
		error = DSError.fromInt(errorCode);
	}
}
