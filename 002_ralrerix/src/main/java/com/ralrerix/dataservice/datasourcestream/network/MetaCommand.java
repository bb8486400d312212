/*
 * Encodes the META command announcing a table upload. It writes the tag, two length-prefixed UTF-8
 * strings (task id, then the requestId_tableName key), the table size and sequence number as ints,
 * and two boolean flags. The server is expected to answer with an offset.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import com.ralrerix.dataservice.common.LittleEndianDataOutputStream;
import com.ralrerix.dataservice.common.Utf8;

import java.io.IOException;
import java.net.Socket;

class MetaCommand extends DSCommand {
	private String requestId;
	private String taskId;
	private String tableName;
	private int tableSeqNum;
	private int tableSize;
	private boolean isCompressed;
	private boolean isOptimized4ReturnSize;

	public MetaCommand(String requestId, String taskId, String tableName, int tableSeqNum, int tableSize,
                       boolean isCompressed, boolean isOptimized4ReturnSize) {
		super(DSCommandType.META);
		this.requestId = requestId;
		this.taskId = taskId;
		this.tableName = tableName;
		this.tableSeqNum = tableSeqNum;
		this.tableSize = tableSize;
		this.isCompressed = isCompressed;
		this.isOptimized4ReturnSize = isOptimized4ReturnSize;
	}

	@Override
	public void send(Socket socket) throws IOException {
		LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(socket.getOutputStream());
		out.writeUTF(commandType.getName());
		// Each string is sent as a byte count followed by its UTF-8 bytes, so multibyte characters
		// are counted correctly.
		byte[] bytes = Utf8.getBytesFor(taskId);
		out.writeInt(bytes.length);
		out.write(bytes);
		bytes = Utf8.getBytesFor(requestId + "_" + tableName);
		out.writeInt(bytes.length);
		out.write(bytes);
		// Size comes before sequence number on the wire even though the constructor takes them in
		// the other order.
		out.writeInt(tableSize);
		out.writeInt(tableSeqNum);
		out.writeBoolean(isCompressed);
		out.writeBoolean(isOptimized4ReturnSize);
		out.flush();
	}
}
