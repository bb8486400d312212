package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.oracleutil.LobBuffer;

/**
 * Where the bytes of a Blob the connection created are kept.
 */
public class BlobStreamSource {
	private static String footprint = "$Revision: #1 $";

	final ErrorFactory errors;
	/**
	 * Package-visible: BaseBlob and ClobImpl read and write it directly, from offset 0.
	 */
	final LobBuffer buffer;

	public BlobStreamSource(ErrorFactory errors, LobBuffer buffer) {
		this.errors = errors;
		this.buffer = buffer;
	}
}
