/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.Record;

/** One field of a record, read at the record's current row. */
public class JCoField {
	private final Record mRecord;
	private final int mIndex;

	JCoField(Record record, int index) {
		mRecord = record;
		mIndex = index;
	}

	public String getName() {
		return mRecord.name(mIndex);
	}

	public int getType() {
		return mRecord.typeCode(mIndex);
	}

	public String getTypeAsString() {
		return mRecord.type(mIndex);
	}

	public int getLength() {
		return mRecord.length(mIndex);
	}

	public int getByteLength() {
		return 2 * mRecord.length(mIndex);
	}

	public int getDecimals() {
		return mRecord.decimals(mIndex);
	}

	public String getString() {
		return mRecord.getString(mIndex);
	}

	public Object getValue() {
		return mRecord.get(mIndex);
	}
}
