/*
 * Encodes the DROP command: the tag, then a length-prefixed UTF-8 table key.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import com.ralrerix.dataservice.common.LittleEndianDataOutputStream;
import com.ralrerix.dataservice.common.Utf8;

import java.io.IOException;
import java.net.Socket;

class DropCommand extends DSCommand {

	private String requestId;
	private String tableName;

	public DropCommand(String requestId, String tableName) {
		super(DSCommandType.DROP);
		this.requestId = requestId;
		this.tableName = tableName;
	}

	@Override
	public void send(Socket socket) throws IOException {
		LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(socket.getOutputStream());
		out.writeUTF(commandType.getName());
		// The key joins requestId and tableName with an underscore, the same form MetaCommand
		// sends. The length written is in bytes, not chars.
		byte[] bytes = Utf8.getBytesFor(requestId + "_" + tableName);
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}
}
