/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.Record;

public class JCoFunctionTemplate {
	private final String mName;
	private final Record.Meta[] mLists;

	JCoFunctionTemplate(String name, Record.Meta[] lists) {
		mName = name;
		mLists = lists;
	}

	public String getName() {
		return mName;
	}

	public JCoFunction getFunction() {
		return new JCoFunction(mName, mLists);
	}
}
