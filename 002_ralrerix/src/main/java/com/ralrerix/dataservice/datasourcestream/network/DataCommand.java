/*
 * Sends a table's bytes after the DATA tag, starting at a resume offset. The bytes go out in
 * chunks and are followed by a checksum.
 */
package com.ralrerix.dataservice.datasourcestream.network;

import com.ralrerix.dataservice.common.LittleEndianDataOutputStream;

import java.io.IOException;
import java.net.Socket;
import java.util.zip.CRC32;

class DataCommand extends DSCommand {
	private byte[] data;
	private int offset;
	
	private static final int CHUNK_SIZE = 16 * 1024;
	
	public DataCommand(byte[] data, int offset) {
		super(DSCommandType.DATA);
		this.data = data;
        this.offset = offset;
	}

	@Override
	public void send(Socket socket) throws IOException {
		// The CRC covers the whole array, not just the bytes from offset on.
		CRC32 crc32 = new CRC32();
		crc32.update(data);
		LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(socket.getOutputStream());
		out.writeUTF(commandType.getName());
		int total = data.length;
		int off = offset;
		int len = 0;
		// Example: 40000 bytes from offset 0 are sent as 16384, 16384 and 7232. An offset at or
		// past the length sends no data bytes.
		while (off < total) {
			len = (total - off < CHUNK_SIZE) ? total - off : CHUNK_SIZE;
			out.write(data, off, len);
			off += len;
		}
		// The low 32 bits of the CRC value are sent as a signed int.
		out.writeInt((int)crc32.getValue());
		out.flush();
	}
}
