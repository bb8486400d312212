/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.Record;

public class JCoFieldIterator {
	private final Record mRecord;
	private int mNext;

	JCoFieldIterator(Record record) {
		mRecord = record;
	}

	public void reset() {
		mNext = 0;
	}

	public boolean hasNextField() {
		return mNext < mRecord.getFieldCount();
	}

	public JCoField nextField() {
		if (!hasNextField())
			throw new java.util.NoSuchElementException("No more fields");
		return new JCoField(mRecord, mNext++);
	}
}
