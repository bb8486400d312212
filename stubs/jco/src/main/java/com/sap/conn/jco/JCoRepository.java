/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.BwSystem;
import stubs.jco.Record;

public class JCoRepository {
	/** Null for a function the system does not hold. */
	public JCoFunctionTemplate getFunctionTemplate(String name) {
		Record.Meta[] lists = BwSystem.get().function(name);
		return lists == null ? null : new JCoFunctionTemplate(name, lists);
	}
}
