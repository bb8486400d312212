/*
 * Stores a table column by column. Each column has a header, an integer type code from
 * MSTRDataType and its own list of values, kept at the same index in three parallel lists. Columns
 * are added first, then rows are appended one value per column, and the row count is read from the
 * first column. Row-based readers ignore out-of-range indices or return null for them, while
 * column-based readers pass the index straight to the lists.
 */
package com.ralrerix.database.cloud.GAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GAnalyticsResultSet {
	//-----------------------------------------------------------------
    private static Log sCurrentClassLog = LogFactory.getLog(GAnalyticsResultSet.class);
    //-----------------------------------------------------------------
    private List<ArrayList<Object>> mDefaultTable;
    private List<Integer> mColumnTypes;
    private List<String> mColumnHeaders;

    //-----------------------------------------------------------------
    public GAnalyticsResultSet() {
    	mDefaultTable = new ArrayList<ArrayList<Object>>();
    	mColumnTypes = new ArrayList<Integer>();
    	mColumnHeaders = new ArrayList<String>();
    }
    //-----------------------------------------------------------------
	public void AddColumn(String name, int columnType) {
		// we don't want to show prefix "ga:"
		if (name.startsWith("ga:")) {
			// replace removes every "ga:" in the name, not only the leading one; "ga:date" becomes
			// "date".
			name = name.replace("ga:", "");
		}
		// A column added after rows already exist starts empty, so its length differs from the
		// others; add all columns before the first row.
		mColumnHeaders.add(name);
		mColumnTypes.add(columnType);
		mDefaultTable.add(new ArrayList<Object>());
	}
	//-----------------------------------------------------------------
	public void  AddColumn(String name, int columnType, Object[] data) {
		// Unlike the first overload, this one and the next keep any "ga:" prefix in the name.
		mColumnHeaders.add(name);
		mColumnTypes.add(columnType);
		// The array is copied into a new list, so later changes to the array do not reach the
		// table.
		mDefaultTable.add(new  ArrayList<Object>(Arrays.asList(data)));
	}
	//-----------------------------------------------------------------
	public void AddColumn(String name, int columnType, ArrayList<Object> data) {
		mColumnHeaders.add(name);
		mColumnTypes.add(columnType);
		// The given list itself becomes the column, so rows appended later also show up in the
		// caller's list, and the caller's changes show up here.
		mDefaultTable.add(data);
	}
	//-----------------------------------------------------------------
	public void AddRow(Object[] data) {
		// A row with more values than columns is dropped without notice; with fewer values, the
		// missing trailing cells become null. Example: with 3 columns, {a, b} stores a, b, null.
		if (GetColumnCount() < data.length) {
			return;
		}
		int ii=0;
		for (ii=0; ii<data.length; ii++)
			mDefaultTable.get(ii).add(data[ii]);

		// pad the remaining columns with null
		for (; ii<mDefaultTable.size(); ii++) {
			mDefaultTable.get(ii).add(null);
		}
	}
	//-----------------------------------------------------------------
	// add sub element-by-element
    public void AddRow(ArrayList<Object> data) {
    	AddRow(data.toArray());
	}
	//-----------------------------------------------------------------
	public String GetColumnName(int columnIndex) {
	    return mColumnHeaders.get(columnIndex);
    }
	//-----------------------------------------------------------------
	public String[] GetColumnsName() {
		String[] retColumnHeaders = null;
		// Returns null, not an empty array, when there are no columns; GetColumnTypes does the
		// same.
		if (GetColumnCount() > 0) {
			retColumnHeaders = new String[GetColumnCount()];
			for (int ii=0; ii<mColumnHeaders.size(); ii++) {
				retColumnHeaders[ii] = mColumnHeaders.get(ii);
			}
		}
		return retColumnHeaders;
	}
	//-----------------------------------------------------------------
	public int GetColumnType(int columnIndex) {
	    return mColumnTypes.get(columnIndex);
    }
	//-----------------------------------------------------------------
	public int[] GetColumnTypes() {
		int retCols = 0;
		int[] retColumnTypes = null;
		retCols = mColumnTypes.size();
		if (retCols > 0) {
			retColumnTypes = new int[retCols];
			for (int ii=0; ii<retCols; ii++) {
				retColumnTypes[ii] = mColumnTypes.get(ii);
			}
		}
		return retColumnTypes;
	}
	//-----------------------------------------------------------------
	public int GetColumnCount() {
		return mColumnHeaders.size();
	}
	//-----------------------------------------------------------------
	public Object[] GetColumn(int columnIndex) {
		// The index is not range-checked, so a bad index throws from the list.
		return (mDefaultTable.get(columnIndex).toArray());
	}
	//-----------------------------------------------------------------
	public boolean IsEmpty() {
		if (mDefaultTable.isEmpty()) {
			return true;
		}
		// Only the first column is checked; all columns are assumed to have the same length.
		return (mDefaultTable.get(0).size() > 0 ? false : true);
	}
	//-----------------------------------------------------------------
	public int GetRowCount() {
		if (mDefaultTable.isEmpty()) {
			return 0;
		}
		return mDefaultTable.get(0).size();
	}
	//-----------------------------------------------------------------
	public Object[] GetRow(int rowIndex) {
		Object[] retRow = new Object[GetColumnCount()];
		GetRow(rowIndex, retRow);
		return retRow;
	}
	//-----------------------------------------------------------------
	public void GetRow(int rowIndex, Object[] outRow) {
		// A row index out of range leaves outRow untouched, so the array from GetRow(int) stays
		// all null. outRow must not be longer than the column count, or the column lookup throws.
		if (rowIndex < 0 || rowIndex >=  GetRowCount()) {
			return;
		} else {
			for (int ii=0; ii<outRow.length; ii++) {
				outRow[ii] = mDefaultTable.get(ii).get(rowIndex);
			}
		}
	}
	//-----------------------------------------------------------------
	public Object GetValueAt(int rowIndex, int columnIndex) {
		// Null is returned both for indices out of range and for cells padded by AddRow, so the
		// two cases look the same to callers.
		if (rowIndex < 0 || rowIndex >=  GetRowCount() || 
		   columnIndex < 0 || columnIndex >= GetColumnCount()) {
			return null;
		} else {
			return mDefaultTable.get(columnIndex).get(rowIndex);
		}
	}
	//-----------------------------------------------------------------
	public void RemoveRow(int rowIndex) {
		// Removes the cell at rowIndex from every column, so later rows shift up by one; an index
		// out of range does nothing.
		if (rowIndex >=0 && rowIndex < GetRowCount()) {
			for (ArrayList<Object> column : mDefaultTable) {
				column.remove(rowIndex);
			}
		}
	}
	//-----------------------------------------------------------------
	public void ClearTable() {
		// Removes the columns' data but keeps headers, types and the empty columns, so
		// GetColumnCount still counts them and rows can be added again.
		for (ArrayList<Object> column : mDefaultTable) {
			// Headers, types and the emptied columns stay, so GetColumnCount still counts them and
			// rows can be added again.
			column.clear();
		}
	}

	//-----------------------------------------------------------------
	// Data type codes used for the result columns
    public class MSTRDataType {
        public static final int MSI_INTEGER           = 1;
        public static final int MSI_UNSIGNED_INTEGER  = 2;
        public static final int MSI_SHORT             = 21;
        public static final int MSI_LONG              = 22;
        public static final int MSI_LONGLONG          = 34;
        public static final int MSI_DOUBLE            = 6;
        public static final int MSI_FLOAT             = 7;
        public static final int MSI_DATE              = 14;
        public static final int MSI_TIME              = 15;
        public static final int MSI_DATETIME          = 16;
        public static final int MSI_STRING            = 9;
        public static final int MSI_MBCS_STRING       = 23;
        public static final int MSI_UTF8_STRING       = 33;
        public static final int MSI_BINARY            = 11;
        public static final int MSI_BIGDECIMAL        = 30;
        public static final int MSI_CELLFMTDATA       = 31;
        public static final int MSI_INVALID           = -1;
    }
	//-----------------------------------------------------------------
}
