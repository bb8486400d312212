package com.ralrerix.oracleutil;

import java.util.Arrays;

/**
 * Growable in-memory buffer holding the content of a Blob, Clob or NClob the connection creates.
 */
public class LobBuffer {
	private static String footprint = "$Revision: #1 $";

	private byte[] data = new byte[0];

	public long size() {
		return data.length;
	}

	public byte[] read(long pos, int len) {
		int from = (int) Math.min(pos, data.length);
		return Arrays.copyOfRange(data, from, (int) Math.min(data.length, from + (long) len));
	}

	public int write(long pos, byte[] bytes, int offset, int len) {
		int end = (int) pos + len;
		if (end > data.length)
			data = Arrays.copyOf(data, end);
		System.arraycopy(bytes, offset, data, (int) pos, len);
		return len;
	}

	public void truncate(long len) {
		data = Arrays.copyOf(data, (int) Math.min(len, data.length));
	}
}
