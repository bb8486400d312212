/*
 * Reads one server reply from a socket. parse reads a fixed-length text tag, maps it to a
 * DSResponseType, builds the matching subclass, and lets that subclass read its own payload.
 * Callers then branch on getType and cast to the subclass to get its fields.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import com.ralrerix.dataservice.common.LittleEndianDataInputStream;

import java.io.IOException;
import java.net.Socket;

public abstract class DSResponse {
	protected DSResponseType respType;
	protected String respText;
	private static final int RESPONSE_LENGTH = 4;

	public DSResponse(DSResponseType type) {
		this.respType = type;
	}
	
	public DSResponseType getType() {
		return respType;
	}
	
	/**
	 * Known types report their fixed tag text; UNKNOWN has null tag text, so the raw text that was
	 * received is returned instead.
	 */
	public String getText() {
		return (respType != DSResponseType.UNKNOWN) ? respType.getText() : respText;
	}
		
	public abstract void read(Socket socket) throws IOException;
	
	public static DSResponse parse(Socket socket) throws IOException {
		LittleEndianDataInputStream in = new LittleEndianDataInputStream(socket.getInputStream());
		// The length of 4 matches the four-character tags in DSResponseType, such as "OKOK".
		String respText = in.readUTF8(RESPONSE_LENGTH);
		DSResponseType respType = DSResponseType.fromString(respText);
		DSResponse resp = null;
		switch (respType) {
		case BUSY:
			resp = new BusyResponse();
			break;
		case ERROR:
			resp = new ErrorResponse();
			break;
		case OFFSET:
			resp = new OffsetResponse();
			break;
		case OK:
			resp = new OKResponse();
			break;
		case UNKNOWN:
		default:
			resp = new UnknownResponse(respText);
			break;
		}
		// Runs only after the tag is consumed, so each subclass's read starts at its own payload.
		resp.read(socket);
		return resp;
	}
}
