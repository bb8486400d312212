package com.ralrerix.oracleutil;

/**
 * What a connection hands down to its protocol layer: the debug trace it was opened with.
 */
public class ServerContext {
	private static String footprint = "$Revision: #1 $";

	public final DebugLogger debugLogger;

	public ServerContext(DebugLogger debugLogger) {
		// Final, so the trace stays the same for the whole life of the context.
		this.debugLogger = debugLogger;
	}
}
