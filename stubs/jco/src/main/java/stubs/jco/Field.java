package stubs.jco;

import java.util.Date;

/** Part of the JCo stand-in: one field of a record, read at the record's current row. */
public class Field {
	protected final Record mRecord;
	protected final int mIndex;

	protected Field(Record record, int index) {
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

	public int getInt() {
		return mRecord.getInt(mIndex);
	}

	public long getLong() {
		return mRecord.getLong(mIndex);
	}

	public short getShort() {
		return mRecord.getShort(mIndex);
	}

	public double getDouble() {
		return mRecord.getDouble(mIndex);
	}

	public Date getDate() {
		return mRecord.getDate(mIndex);
	}

	public Date getTime() {
		return mRecord.getTime(mIndex);
	}

	public void setValue(Object value) {
		mRecord.put(mIndex, value);
	}
}
