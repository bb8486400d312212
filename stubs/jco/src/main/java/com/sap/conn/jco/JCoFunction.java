/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.BwSystem;
import stubs.jco.Record;

/** A function module with its import, export and table parameter lists, run on a destination. */
public class JCoFunction {
	private final String mName;
	private final JCoParameterList mImports;
	private final JCoParameterList mExports;
	private final JCoParameterList mTables;

	JCoFunction(String name, Record.Meta[] lists) {
		mName = name;
		mImports = new JCoParameterList(lists[0]);
		mExports = new JCoParameterList(lists[1]);
		mTables = new JCoParameterList(lists[2]);
	}

	public String getName() {
		return mName;
	}

	public JCoParameterList getImportParameterList() {
		return mImports;
	}

	public JCoParameterList getExportParameterList() {
		return mExports;
	}

	public JCoParameterList getTableParameterList() {
		return mTables;
	}

	public void execute(JCoDestination destination) throws JCoException {
		try {
			BwSystem.get().execute(mName, mImports, mExports, mTables, destination.session());
		} catch (RuntimeException e) {
			throw new JCoException(e.getMessage());
		}
		destination.counted();
	}

	public String toXML() {
		return "<" + mName + ">" + mImports.toXML() + mExports.toXML() + mTables.toXML() + "</" + mName + ">";
	}
}
