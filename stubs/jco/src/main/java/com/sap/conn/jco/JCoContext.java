/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

/** Stateful sessions: every call of the stand-in already keeps its session, so these only mark it. */
public class JCoContext {
	public static void begin(JCoDestination destination) {
	}

	public static void end(JCoDestination destination) {
	}
}
