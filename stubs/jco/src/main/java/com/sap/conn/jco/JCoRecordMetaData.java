/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.Record;

public class JCoRecordMetaData extends JCoMetaData {
	JCoRecordMetaData(Record record) {
		super(record);
	}

	public int getRecordLength() {
		return mRecord.recordLength();
	}

	public int getUnicodeRecordLength() {
		return 2 * mRecord.recordLength();
	}

	public int getUnicodeByteOffset(int index) {
		return mRecord.byteOffset(index);
	}
}
