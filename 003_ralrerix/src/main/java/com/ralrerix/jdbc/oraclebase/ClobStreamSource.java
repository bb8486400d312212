package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.oracleutil.LobBuffer;

/**
 * Where the characters of a Clob or NClob the connection created are kept (two bytes each).
 */
public class ClobStreamSource extends BlobStreamSource {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Holds the same as a BlobStreamSource; ClobImpl reads its bytes as UTF-16BE, two per
	 * character.
	 */
	public ClobStreamSource(ErrorFactory errors, LobBuffer buffer) {
		super(errors, buffer);
	}
}
