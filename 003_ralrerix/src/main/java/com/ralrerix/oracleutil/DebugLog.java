package com.ralrerix.oracleutil;

/**
 * The debug trace a connection is opened with (BaseDriver.createDebugLogger).
 */
public class DebugLog extends DebugLogger {
	/**
	 * Adds nothing to DebugLogger: lines go to the targets added.
	 */
	private static String footprint = "$Revision: #1 $";
}
