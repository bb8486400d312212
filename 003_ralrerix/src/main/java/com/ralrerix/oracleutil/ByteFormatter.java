package com.ralrerix.oracleutil;

/**
 * Bytes as hex digits, as the spy log shows LOB contents.
 */
public final class ByteFormatter {
	private static String footprint = "$Revision: #1 $";

	public static String format(byte[] bytes, int length) {
		// length must not exceed bytes.length; two digits per byte.
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = 0; i < length; i++)
			sb.append(HexUtil.toHex(bytes[i]));
		// Upper-cased at the end: byte 0x0a shows as "0A".
		return sb.toString().toUpperCase();
	}
}
