package com.ralrerix.jdbc.oraclebase;

/**
 * The two texts statements report a connection failure with (messages 6186 and 6187), read once
 * from the first connection's messages.
 */
public class ErrorMessages {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Static, so every connection loaded with this class shares the two texts. Each is null until
	 * set.
	 */
	public static String primary;
	public static String secondary;
}
