// Part of the SAP JCo stand-in (the library and the BW system it would reach).
package stubs.jco;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the JCo stand-in: one structure, table or parameter list. Its fields are described by a
 * {@link Meta}; a table holds rows of values and a current row, a structure exactly one row.
 * Field types: CHAR, NUM (digits kept as text), INT, F (floating point), D (date), T (time),
 * STRUCTURE and TABLE (a nested record). The two API faces (com.sap.conn.jco and com.sap.mw.jco)
 * extend this class and name the nested records and fields they hand out.
 */
public abstract class Record {
	/** Field layout of a record: name, type, length and decimals of each field. */
	public static class Meta {
		public final String mName;
		public final List<String> mNames = new ArrayList<String>();
		public final List<String> mTypes = new ArrayList<String>();
		public final List<Integer> mLengths = new ArrayList<Integer>();
		public final List<Integer> mDecimals = new ArrayList<Integer>();
		public final List<Meta> mNested = new ArrayList<Meta>();

		public Meta(String name) {
			mName = name;
		}

		public Meta add(String name, String type, int length, int decimals, Meta nested) {
			mNames.add(name);
			mTypes.add(type);
			mLengths.add(length);
			mDecimals.add(decimals);
			mNested.add(nested);
			return this;
		}

		public int indexOf(String name) {
			return mNames.indexOf(name);
		}
	}

	protected final Meta mMeta;
	protected final boolean mIsTable;
	protected final List<Object[]> mRows = new ArrayList<Object[]>();
	protected int mRow = -1;
	private final java.util.BitSet mInactive = new java.util.BitSet();
	private final java.util.BitSet mAssigned = new java.util.BitSet();

	protected Record(Meta meta, boolean table) {
		mMeta = meta;
		mIsTable = table;
		if (!table)
			appendRow();
	}

	/** A nested structure or table of the same API face. */
	protected abstract Record newRecord(Meta meta, boolean table);

	private Object initial(int i) {
		String type = mMeta.mTypes.get(i);
		switch (type) {
		case "INT": return Integer.valueOf(0);
		case "F": return Double.valueOf(0);
		case "NUM": return "0".repeat(mMeta.mLengths.get(i));
		case "D": case "T": return null;
		case "STRUCTURE": return newRecord(mMeta.mNested.get(i), false);
		case "TABLE": return newRecord(mMeta.mNested.get(i), true);
		default: return "";
		}
	}

	// ----- fields

	public Meta meta() {
		return mMeta;
	}

	public int getFieldCount() {
		return mMeta.mNames.size();
	}

	public int getNumColumns() {
		return getFieldCount();
	}

	public int indexOf(String name) {
		return mMeta.indexOf(name);
	}

	protected int index(String name) {
		int i = mMeta.indexOf(name);
		if (i < 0)
			throw new IllegalArgumentException("Field " + name + " not a member of " + mMeta.mName);
		return i;
	}

	public boolean hasField(String name) {
		return mMeta.indexOf(name) >= 0;
	}

	// ----- rows

	private Object[] current() {
		if (mRow < 0 || mRow >= mRows.size())
			throw new IllegalStateException("No current row in " + mMeta.mName);
		return mRows.get(mRow);
	}

	public void appendRow() {
		Object[] row = new Object[getFieldCount()];
		mRows.add(row);
		mRow = mRows.size() - 1;
		for (int i = 0; i < row.length; i++)
			row[i] = initial(i);
	}

	public void appendRows(int count) {
		for (int i = 0; i < count; i++)
			appendRow();
	}

	public int getNumRows() {
		return mIsTable ? mRows.size() : 1;
	}

	public boolean isEmpty() {
		return mRows.isEmpty();
	}

	public int getRow() {
		return mRow;
	}

	public void setRow(int row) {
		mRow = row;
	}

	public void firstRow() {
		mRow = 0;
	}

	public boolean nextRow() {
		if (mRow + 1 >= mRows.size())
			return false;
		mRow++;
		return true;
	}

	public void deleteAllRows() {
		mRows.clear();
		mRow = -1;
	}

	public void clear() {
		if (mIsTable)
			deleteAllRows();
		else
			for (int i = 0; i < getFieldCount(); i++)
				mRows.get(0)[i] = initial(i);
	}

	public void trimToRows() {
	}

	// ----- values

	public Object get(int i) {
		return current()[i];
	}

	public Object get(String name) {
		return get(index(name));
	}

	/** Stores a value converted to the field's type. */
	public void put(int i, Object value) {
		String type = mMeta.mTypes.get(i);
		Object v;
		if (value == null)
			v = initial(i);
		else if (type.equals("INT"))
			v = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		else if (type.equals("F"))
			v = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
		else if (type.equals("D") || type.equals("T"))
			v = value instanceof Date ? value : parse(value.toString(), type);
		else if (type.equals("STRUCTURE") || type.equals("TABLE"))
			v = value;
		else
			v = value.toString();
		// NUM values are stored exactly as given here, with no digit check and no padding to the
		// field length. JCo instead right-aligns them with leading zeros.
		current()[i] = v;
		mAssigned.set(i);
	}

	public void put(String name, Object value) {
		put(index(name), value);
	}

	private static Date parse(String text, String type) {
		try {
			return text.trim().isEmpty() ? null : new SimpleDateFormat(type.equals("D") ? "yyyyMMdd" : "HHmmss").parse(text.replace("-", "").replace(":", ""));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not a " + (type.equals("D") ? "date" : "time") + ": " + text);
		}
	}

	public String getString(int i) {
		Object v = get(i);
		if (v == null)
			return "";
		if (v instanceof Date)
			return new SimpleDateFormat(mMeta.mTypes.get(i).equals("D") ? "yyyy-MM-dd" : "HH:mm:ss").format((Date) v);
		return v.toString();
	}

	public String getString(String name) {
		return getString(index(name));
	}

	private double number(int i) {
		Object v = get(i);
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		String s = v == null ? "" : v.toString().trim();
		// Text that is not a number throws NumberFormatException in this stub, whereas JCo throws
		// its own conversion exception.
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	public int getInt(int i) {
		return (int) number(i);
	}

	public int getInt(String name) {
		return getInt(index(name));
	}

	public long getLong(int i) {
		return (long) number(i);
	}

	public long getLong(String name) {
		return getLong(index(name));
	}

	public short getShort(int i) {
		return (short) number(i);
	}

	public short getShort(String name) {
		return getShort(index(name));
	}

	public double getDouble(int i) {
		return number(i);
	}

	public double getDouble(String name) {
		return getDouble(index(name));
	}

	public Date getDate(int i) {
		Object v = get(i);
		return v instanceof Date ? (Date) v : parse(getString(i), "D");
	}

	public Date getDate(String name) {
		return getDate(index(name));
	}

	public Date getTime(int i) {
		Object v = get(i);
		return v instanceof Date ? (Date) v : parse(getString(i), "T");
	}

	public Date getTime(String name) {
		return getTime(index(name));
	}

	public Record nested(int i) {
		return (Record) get(i);
	}

	public Record nested(String name) {
		return nested(index(name));
	}

	/** Whether a value was stored in the field (of a structure or parameter list). */
	public boolean isAssigned(String name) {
		return mAssigned.get(index(name));
	}

	public void setActive(String name, boolean active) {
		mInactive.set(index(name), !active);
	}

	public boolean isActive(String name) {
		return !mInactive.get(index(name));
	}

	// ----- field descriptions

	public String name(int i) {
		return mMeta.mNames.get(i);
	}

	public String type(int i) {
		return mMeta.mTypes.get(i);
	}

	/** CHAR 0, D 1, T 3, NUM 6, F 7, INT 8, STRUCTURE 17, TABLE 99. */
	public int typeCode(int i) {
		switch (type(i)) {
		case "D": return 1;
		case "T": return 3;
		case "NUM": return 6;
		case "F": return 7;
		case "INT": return 8;
		case "STRUCTURE": return 17;
		case "TABLE": return 99;
		default: return 0;
		}
	}

	public int length(int i) {
		return mMeta.mLengths.get(i);
	}

	public int decimals(int i) {
		return mMeta.mDecimals.get(i);
	}

	/** Characters of one row. */
	public int recordLength() {
		int total = 0;
		for (int l : mMeta.mLengths)
			total += l;
		return total;
	}

	public int byteOffset(int field) {
		int total = 0;
		for (int i = 0; i < field; i++)
			total += 2 * length(i);
		return total;
	}

	// ----- XML

	public String toXML() {
		StringBuilder b = new StringBuilder();
		xml(b);
		return b.toString();
	}

	public void toXML(String fileName) {
		try (Writer w = new FileWriter(fileName)) {
			w.write(toXML());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	protected void xml(StringBuilder b) {
		b.append('<').append(mMeta.mName).append('>');
		int keep = mRow;
		for (int r = 0; r < mRows.size(); r++) {
			mRow = r;
			if (mIsTable)
				b.append("<item>");
			for (int i = 0; i < getFieldCount(); i++) {
				b.append('<').append(name(i)).append('>');
				Object v = get(i);
				if (v instanceof Record)
					((Record) v).xml(b);
				else
					b.append(getString(i).replace("&", "&amp;").replace("<", "&lt;"));
				b.append("</").append(name(i)).append('>');
			}
			if (mIsTable)
				b.append("</item>");
		}
		mRow = keep;
		b.append("</").append(mMeta.mName).append('>');
	}

	@Override
	public String toString() {
		return mMeta.mName + " [" + getNumRows() + " rows, " + getFieldCount() + " fields]";
	}
}
