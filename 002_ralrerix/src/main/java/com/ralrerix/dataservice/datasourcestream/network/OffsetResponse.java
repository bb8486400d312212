/*
 * Reply to META that tells the client where in its data to start sending.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import com.ralrerix.dataservice.common.LittleEndianDataInputStream;

import java.io.IOException;
import java.net.Socket;

class OffsetResponse extends DSResponse {
	private int offset;
	
	public OffsetResponse() {
		super(DSResponseType.OFFSET);
		// Stays zero until read replaces it with the server's value.
		offset = 0;
	}
	
	public int getOffset() {
		return offset;
	}
	
	@Override
	public void read(Socket socket) throws IOException {
		LittleEndianDataInputStream in = new LittleEndianDataInputStream(socket.getInputStream());
		// A single int after the OFFS tag, read through the little-endian stream.
		offset = in.readInt();
	}
}
