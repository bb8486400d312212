package com.ralrerix.oracleutil;

/**
 * Console target of the debug trace: lines go to standard output.
 */
public class DebugTarget {
	private static String footprint = "$Revision: #1 $";

	public void println(String line) {
		// One line per call, ended by the platform line separator.
		System.out.println(line);
	}
}
