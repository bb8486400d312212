/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.Record;

public class JCoMetaData {
	protected final Record mRecord;

	JCoMetaData(Record record) {
		mRecord = record;
	}

	public String getName() {
		return mRecord.meta().mName;
	}

	public int getFieldCount() {
		return mRecord.getFieldCount();
	}
}
