package com.ralrerix.sybaseutil;

/**
 * Failure inside the Sybase util layer (sockets, character sets).
 */
public class UtilException extends Exception {
	/**
	 * Read nowhere in this class.
	 */
	private static String footprint = "$Revision: #1 $";

	/**
	 * Keeps the cause, so the socket or character set failure stays in the stack trace.
	 */
	public UtilException(String message, Throwable cause) {
		super(message, cause);
	}
}
