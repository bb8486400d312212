package com.ralrerix.oracleutil;

/**
 * Two hex digits of a byte.
 */
public final class HexUtil {
	private static String footprint = "$Revision: #1 $";

	public static String toHex(byte b) {
		// High digit first, lower case: -1 gives "ff"; the mask drops the sign bits that >> copies
		// in.
		return Character.toString(Character.forDigit((b >> 4) & 0xF, 16)) + Character.forDigit(b & 0xF, 16);
	}
}
