/*
 * Wraps either a live JDBC ResultSet or an already filled JdbcTable and copies rows from it into a
 * new JdbcTable, which fetch serializes and fetchAsJdbcTable returns as is. Each public column
 * getter takes a one-based index like JDBC and branches on mInitedWithJdbcTable; in table mode it
 * reads the wrapped table at the index minus one. JDBC type codes are mapped to DataType values.
 * Callers can force columns to big-decimal strings or 64-bit integers through zero-based column
 * sets, which both the type mapping and the fetch loops consult. A cancel flag stops the fetch and
 * skip loops between rows.
 */
package com.ralrerix.database.Jdbc;

import com.ralrerix.dataservice.common.DataType;
import com.ralrerix.dataservice.common.directmemutils.MemoryAllocator;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JdbcResultSet {
	private ResultSet mResultSet;
	private ResultSetMetaData mResultSetMetadata;
	/**
	 * Set by cancel, read by the fetch and skip loops before each row and passed to createTable;
	 * nothing here clears it, so once set, every later fetch on this instance adds no rows.
	 */
	private boolean mAttempCancel;
	private Set<Integer> mBigDecimalColumns;//zero-based indexes of columns returned as BigDecimal strings
	private Set<Integer> mInt64Columns;//zero-based indexes of columns returned as int64
	private int[] mSwapColumns;//if mSwapColumns[0] == mSwapColumns[1], do nothing.
	private JdbcTable mJdbcTable;
	private boolean mInitedWithJdbcTable = false;
	/**
	 * Table mode only: the index of the next row of mJdbcTable to copy or skip, carried across
	 * fetch and skipRows calls so they page through the table.
	 */
	private int mJdbcTableCurRow;
	private boolean mTrimTrailingSpaces = false;


	public static final Logger LOGGER = Logger
			.getLogger(JdbcResultSet.class.getName());

	/**
	 * Clamps the precision to [0, 32000]; string-like types with no precision
	 * get a default of 256.
	 */
	private static int adjustPrecision(int columnPrecision, int jdbcNativeType) {
		int result = 0;
		if (columnPrecision < 0) {
			result = 0;
		} else if (columnPrecision > 32000) {
			result = 32000;
		} else {
			result = columnPrecision;
		}
		// Example: a VARCHAR column with display size 0 maps to UTF8_STRING and gets 256, one of
		// 50000 gets 32000, and a negative precision becomes 0; numeric types with precision 0
		// keep 0.
		if (result == 0
				&& (jdbcNativeType == DataType.UTF8_STRING.getValue()
				|| jdbcNativeType == DataType.STRING.getValue() || jdbcNativeType == DataType.BIGDECIMAL
				.getValue())) {
			result = 256;

		}
		return result;
	}

	/**
	 * Swaps the two given columns in every fetched table.
	 * Column indexes start from 0.
	 * @param resultSet
	 * @param swapColumns
	 * @throws SQLException
	 */
	public JdbcResultSet(ResultSet resultSet, int[] swapColumns) throws SQLException {
		this(resultSet);
		// The array is kept by reference and read only at the end of each fetch, where elements 0
		// and 1 name the two zero-based columns to swap.
		this.mSwapColumns = swapColumns;
	}


	public JdbcResultSet(final ResultSet resultSet) throws SQLException {
		mResultSet = resultSet;
		// The metadata object is fetched once here and reused by every column getter in result-set
		// mode.
		mResultSetMetadata = mResultSet.getMetaData();
		mAttempCancel = false;
	}

	public JdbcResultSet(final JdbcTable jdbcTable) throws SQLException {
		// Table mode leaves mResultSet and mResultSetMetadata unset, and getResultSet then returns
		// null.
		mJdbcTable = jdbcTable;
		mJdbcTableCurRow = 0;
		mInitedWithJdbcTable = true;
		mAttempCancel = false;
	}

	/***
	 * Result sets of drivers flagged by JdbcSpecialhandling are closed asynchronously
	 */
	public void close() throws SQLException {
		MemoryAllocator.free();
		// The path is chosen by the driver's ResultSet class name; JdbcSpecialhandling picks the
		// asynchronous close for names containing "redshift".
		if (JdbcSpecialhandling.needCloseAsync(mResultSet.getClass().getName())) {
			closeAsync();
		} else {
			closeSync();
		}
	}

	public void closeSync() throws SQLException {
		mResultSet.close();
	}

	public void closeAsync() {
		// The close runs on a new thread, so this method returns at once and any SQLException from
		// the driver is dropped; the caller cannot learn whether the close succeeded.
		new Thread() {
			public void run() {
				try {
					closeSync();
				} catch (SQLException e) {
					// throw away
				}
			}
		}.start();
	}

	public long getMetaTable() throws Exception {
		// Builds a server compatible table with one row describing each result column and returns
		// the value of its serialize call.
		JdbcTable returnTable = JdbcTable.createJdbcTable(true);
		// add fixed meta table 5 columns: name, type, precision, scale, columnTypeName
		returnTable.addColumn(DataType.UTF8_STRING, "name");
		returnTable.addColumn(DataType.INTEGER, "type");
		returnTable.addColumn(DataType.INTEGER, "precision");
		returnTable.addColumn(DataType.INTEGER, "scale");
		returnTable.addColumn(DataType.UTF8_STRING, "columntypename");
		returnTable.completeAddColumn();

		for (int i = 1; i <= this.getColumnCount(); i++) {
			int precision = 0;
			int scale = 0;
			// If reading precision or scale throws, whichever was not yet assigned stays 0 and the
			// row is still written; name, type and type name are read outside the try, so their
			// failures still propagate.
			try {
				precision = adjustPrecision(getColumnPrecision(i),
						getColumnType(i).getValue());
				scale = getColumnScale(i);
			} catch (Exception e) {
			}

			// Cells go to columns 0 to 4 in the order they were added above, so each loop pass
			// forms one row.
			returnTable.appendCellDataRowByRow(0, getColumnName(i));
			returnTable.appendCellDataRowByRow(1, getColumnType(i).getValue());
			returnTable.appendCellDataRowByRow(2, precision);
			returnTable.appendCellDataRowByRow(3, scale);
			returnTable.appendCellDataRowByRow(4, getColumnTypeName(i));
			LOGGER.log(
					Level.FINE,
					String.format(
							"colum %d, name %s, type %d, precision %d, scale %d, columntypename %s",
							i, getColumnName(i), getColumnType(i).getValue(),
							precision, scale, getColumnTypeName(i)));
		}

		returnTable.createTable(mAttempCancel);
		return returnTable.serialize();
	}

	/**
	 * Fetches up to rowCountToReturn rows into a server compatible table and
	 * returns its serialized form. Fetching stops when the row count is
	 * reached, the rows are exhausted or the fetch is cancelled.
	 * A row count of 0 means no limit.
	 */

	public long fetch(final long rowCountToReturn) throws Exception {
		// A negative count is left as is; the loop test rowsFetched < rowCount then fails at once
		// and the table has no rows.
		long rowCount =  rowCountToReturn;
		LOGGER.log(Level.FINE, "fetch rows " + rowCount);
		if (rowCount == 0) { // 0 means no limit
			rowCount = Long.MAX_VALUE;
		}
		// Both modes build a server compatible table (true) before serializing; fetchAsJdbcTable
		// passes false instead.
		if (mInitedWithJdbcTable) {
			return _fetchByTable(rowCount, true).serialize();
		} else {
			return _fetch(rowCount, true).serialize();
		}
	}

	//fetch into JdbcTable, instead serialize and de-serialize
	public JdbcTable fetchAsJdbcTable(final long rowCountToReturn) throws Exception {
		long rowCount =  rowCountToReturn;
		if (rowCount == 0) { // 0 means no limit
			rowCount = Long.MAX_VALUE;
		}
		if (mInitedWithJdbcTable) {
			return _fetchByTable(rowCount, false);
		} else {
			return _fetch(rowCount, false);
		}
	}


	private JdbcTable _fetchByTable(final long rowCountToReturn, boolean createServerCompatibleTable) throws Exception {
		JdbcTable retnTable = JdbcTable.createJdbcTable(createServerCompatibleTable);
		for (int columnIndex = 0; columnIndex < getColumnCount(); ++columnIndex) {
			// In table mode getColumnPrecision and getColumnScale both return -1, and here, unlike
			// in _fetch, they go to addColumn without adjustPrecision.
			retnTable.addColumn(getColumnType(columnIndex + 1), getColumnName(columnIndex + 1), getColumnPrecision(columnIndex + 1), getColumnScale(columnIndex + 1));
		}
		retnTable.completeAddColumn();
		int rowsFetched = 0;
		while (rowsFetched < rowCountToReturn
				&& (mJdbcTableCurRow < mJdbcTable.getRowCount() && !mAttempCancel)) {
			for (int columnIndex = 0; columnIndex < getColumnCount(); ++columnIndex) {
				Object jdbcCell = mJdbcTable.getCellData(columnIndex, mJdbcTableCurRow);
				if (jdbcCell == null) {
					retnTable.appendCellDataRowByRow(columnIndex, null);
				} else if (mBigDecimalColumns != null && mBigDecimalColumns.contains(columnIndex)){
					retnTable.appendCellDataRowByRow(columnIndex, jdbcCell.toString());
				} else if (mInt64Columns != null && mInt64Columns.contains(columnIndex)) {
					// The cell text goes through BigDecimal, dropping any fraction toward zero:
					// "12.7" becomes 12 and "-3.9" becomes -3; a value outside the long range
					// makes Long.parseLong throw and the fetch fails.
					retnTable.appendCellDataRowByRow(columnIndex, Long.parseLong((new BigDecimal(jdbcCell.toString())).toBigInteger().toString()));
				}
				 else {
					retnTable.appendCellDataRowByRow(columnIndex, jdbcCell);
				}
			}
			mJdbcTableCurRow++;
			rowsFetched++;
		}
		// The swap is applied after all rows are appended and before createTable.
		if (mSwapColumns != null) {
			retnTable.swapColumn(mSwapColumns[0], mSwapColumns[1]);
		}
		retnTable.createTable(mAttempCancel);
		return retnTable;
	}

	//createServerCompatibleTable selects the I-Server compatible table format
	private JdbcTable _fetch(final long rowCountToReturn, boolean createServerCompatibleTable) throws Exception {
		JdbcTable retnTable = JdbcTable.createJdbcTable(createServerCompatibleTable);
		for (int columnIndex = 0; columnIndex < getColumnCount(); ++columnIndex) {
			retnTable.addColumn(getColumnType(columnIndex + 1), getColumnName(columnIndex + 1),
					adjustPrecision(getColumnPrecision(columnIndex + 1), getColumnType(columnIndex + 1).getValue()), getColumnScale(columnIndex + 1));
		}
		retnTable.completeAddColumn();
		int rowsFetched = 0;
		// The count test comes before next(), so once the limit is reached the cursor stays put
		// and the next call starts at the first unread row; next() is tested before the cancel
		// flag, so a row reached just as cancel is set is passed over without being appended.
		while (rowsFetched < rowCountToReturn
				&& next() && !mAttempCancel) {
			for (int columnIndex = 0; columnIndex < getColumnCount(); ++columnIndex) {
				// getObject reads by the mapped DataType, so a big decimal column already arrives
				// as a String and an int64 column as a Long before the conversions below.
				Object jdbcCell = getObject(columnIndex + 1);
				if (jdbcCell == null) {
					retnTable.appendCellDataRowByRow(columnIndex, null);
				} else if (mBigDecimalColumns != null && mBigDecimalColumns.contains(columnIndex)){
					retnTable.appendCellDataRowByRow(columnIndex, jdbcCell.toString());
				} else if (mInt64Columns != null && mInt64Columns.contains(columnIndex)) {
					retnTable.appendCellDataRowByRow(columnIndex, Long.parseLong((new BigDecimal(jdbcCell.toString())).toBigInteger().toString()));
				}
				  else {
					retnTable.appendCellDataRowByRow(columnIndex, jdbcCell);
				}
			}
			rowsFetched++;
		}
		if (mSwapColumns != null) {
			retnTable.swapColumn(mSwapColumns[0], mSwapColumns[1]);
		}
		retnTable.createTable(mAttempCancel);
		return retnTable;
	}

	/**
	 * Returns how many rows were actually skipped, which is fewer than rowsToSkip when rows run
	 * out or cancel is set; in result-set mode skipped rows are consumed with next() and cannot be
	 * revisited.
	 */
	public int skipRows(int rowsToSkip) throws Exception {
		int rowsSkipped = 0;
		if (mInitedWithJdbcTable) {
			while (rowsSkipped < rowsToSkip
					&& (mJdbcTableCurRow < mJdbcTable.getRowCount() && !mAttempCancel)) {
				rowsSkipped++;
				mJdbcTableCurRow++;
			}
		} else {
			while (rowsSkipped < rowsToSkip
					&& next() && !mAttempCancel) {
				rowsSkipped++;
			}
		}
		return rowsSkipped;
	}

	public void cancel() {
		// Only sets the flag; a query already running in the driver is not interrupted, and the
		// loops see the flag at their next row test.
		mAttempCancel = true;
	}

	public int getColumnCount() throws SQLException {
		if (mInitedWithJdbcTable) {
			return mJdbcTable.getColumnCount();
		} else {
			return mResultSetMetadata.getColumnCount();
		}
	}

	public String getColumnName(final int columnIndex) throws SQLException {
		if (mInitedWithJdbcTable) {
			return mJdbcTable.getColumnName(columnIndex - 1);
		} else {
			// Uses the column label, so an alias given in the query is returned rather than the
			// underlying column name.
			return mResultSetMetadata.getColumnLabel(columnIndex);
		}
	}

	// for string columns this returns the display size, i.e. the number of characters
	public int getColumnPrecision(int columnIndex) throws Exception {
		if (mInitedWithJdbcTable) {
			// Table mode has no precision or scale and reports -1 for both; getMetaTable turns
			// this into 0, or 256 for string types, through adjustPrecision.
			return -1;
		} else {
			if (getColumnType(columnIndex) == DataType.STRING || getColumnType(columnIndex) == DataType.UTF8_STRING) {
				return mResultSetMetadata.getColumnDisplaySize(columnIndex);
			} else {
				return mResultSetMetadata.getPrecision(columnIndex);
			}
		}
	}

	public int getColumnScale(int columnIndex) throws SQLException {
		if (mInitedWithJdbcTable) {
			return -1;
		} else {
			return mResultSetMetadata.getScale(columnIndex);
		}
	}

	public DataType getColumnType(int columnIndex) throws Exception {
		if (mInitedWithJdbcTable) {
			return mJdbcTable.getColumnType(columnIndex - 1);
		} else {
			// The mapping is rerun on every call and reads the current big decimal and int64
			// flags, so setColumnToBigDecimal and setColumnToInt64 take effect for any fetch
			// started after them.
			return JdbcDataTypeToVariantDataType(
					mResultSetMetadata.getColumnType(columnIndex), columnIndex);
		}
	}

	//some database use column type name too specify more precise type than SQL defined types
	//for example postgreSql returns type "citext", "json" etc
	public String getColumnTypeName(int columnIndex) throws Exception {
		if (mInitedWithJdbcTable) {
			return "";
		} else {
			return mResultSetMetadata.getColumnTypeName(columnIndex);
		}
	}

	private boolean next() throws SQLException {
		return mResultSet.next();
	}

	private String trimTrailingSpaces(final String str) {
		if (str == null) {
			return null;
		}

		int len = str.length();
		// Only the space character is removed, not tabs or other whitespace: "ab  " becomes "ab"
		// and "   " becomes "", and a string with nothing to trim is returned as the same
		// instance.
		while ((len > 0) && (str.charAt(len - 1) == ' ')) {
			len--;
		}

		if (len == str.length()) {
			return str;
		} else {
			return str.substring(0, len);
		}
	}

	private Object getObject(final int columnIndex) throws Exception {
		Object result = null;
		DataType type = getColumnType(columnIndex);
		switch (type) {
		case STRING:
			case UTF8_STRING:
			case BIGDECIMAL:
				// BIGDECIMAL columns are read as text, so the driver's decimal digits pass through
				// unchanged; trimming applies to them too when enabled.
				result = mResultSet.getString(columnIndex);
				if(mTrimTrailingSpaces){
				result  = trimTrailingSpaces((String)result);
				}
			break;
		case INTEGER: {
			try {
				result = mResultSet.getInt(columnIndex);
			} catch (Exception e) {
				// A failed int read is logged, and the cell stays null instead of failing the
				// fetch.
				LOGGER.log(Level.SEVERE, "error in getObject " + e.getMessage());
			}

			break;
		}
		case SHORT:
			// BIT is a boolean to some drivers, which refuse getShort on it; it goes on as 0/1.
			result = mResultSetMetadata.getColumnType(columnIndex) == java.sql.Types.BIT
					? (short) (mResultSet.getBoolean(columnIndex) ? 1 : 0) : mResultSet.getShort(columnIndex);
			break;

		case LONGLONG:
			result = mResultSet.getLong(columnIndex);
			break;

		case BINARY:
			result = mResultSet.getBytes(columnIndex);
			break;
		case DATE:
			try {
				// Dates are read with the shared UTC calendar; a driver that throws
				// UnsupportedOperationException for the calendar overload is read without it,
				// which JDBC resolves in the JVM's default time zone.
				result = mResultSet.getDate(columnIndex, JdbcConnection.UTC_Calendar);
			} catch (UnsupportedOperationException e) {
				result = mResultSet.getDate(columnIndex);
			}
			break;
		case TIME:
			try {
				result = mResultSet.getTime(columnIndex, JdbcConnection.UTC_Calendar);
			} catch (UnsupportedOperationException e) {
				result = mResultSet.getTime(columnIndex);
			}
			break;
		case DATETIME:
			try {
				result = mResultSet.getTimestamp(columnIndex, JdbcConnection.UTC_Calendar);
			} catch (UnsupportedOperationException e) {
				result = mResultSet.getTimestamp(columnIndex);
			}
			break;
		case DOUBLE:
			result = mResultSet.getDouble(columnIndex);
			break;

		default: {
			// Among the types the mapping produces, BOOLEAN and NUMERIC have no case above and
			// reach here, so the driver's own Java object is passed on, a BigDecimal for NUMERIC
			// under JDBC.
			result = mResultSet.getObject(columnIndex);
			break;
		}
		}

		// Needed because getInt, getShort, getLong, getDouble and getBoolean return 0 or false for
		// SQL NULL; wasNull reports on the last column read, which is this one.
		if (mResultSet.wasNull()) {
			result = null;
		}

		return result;
	}

	/**
	 * col is zero-based. The flag changes the mapped type to BIGDECIMAL only for numeric JDBC
	 * types, but the fetch loops turn any non-null cell of a flagged column into its toString
	 * text.
	 */
	public void setColumnToBigDecimal(final int col) {
		if (mBigDecimalColumns == null) {
			mBigDecimalColumns = new HashSet<Integer>();
		}
		mBigDecimalColumns.add(col);
	}
	/**
	 * col is zero-based; for numeric JDBC types the column maps to LONGLONG unless it is also
	 * flagged big decimal, and the fetch loops convert each non-null cell through BigDecimal to a
	 * long.
	 */
	public void setColumnToInt64(final int col) {
		if (mInt64Columns == null) {
			mInt64Columns = new HashSet<Integer>();
		}
		mInt64Columns.add(col);
	}


	private boolean isPostgreSqlMoneyType(int columnIndex) throws Exception {
		// Matches only the PostgreSQL driver's PgResultSet class by full name, ignoring case,
		// together with a column type name of money; such a column is then read as text.
		return mResultSet.getClass().getName()
				.equalsIgnoreCase("org.postgresql.jdbc.PgResultSet")
				&& "money".equalsIgnoreCase(mResultSetMetadata
				.getColumnTypeName(columnIndex));
	}

	private DataType JdbcDataTypeToVariantDataType(int jdbcType, int columnIndex) throws Exception {
		// columnIndex is one-based here, so the zero-based flag sets are probed with columnIndex -
		// 1.
		boolean isBigDecimal = false;
		if (mBigDecimalColumns != null
				&& mBigDecimalColumns.contains(columnIndex - 1)) {
			isBigDecimal = true;
		}
		boolean isInt64 = false;
		if (mInt64Columns != null
				&& mInt64Columns.contains(columnIndex - 1)) {
			isInt64 = true;
		}
		switch (jdbcType) {
		case -102: // vendor-specific timestamp types
		case -101:
		case java.sql.Types.TIMESTAMP:
			return DataType.DATETIME;

		case java.sql.Types.NCHAR:
		case java.sql.Types.CHAR:
		case java.sql.Types.OTHER:
		case java.sql.Types.CLOB:
			return DataType.UTF8_STRING;

		case java.sql.Types.NVARCHAR:
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.NCLOB:
			return DataType.UTF8_STRING;

		case java.sql.Types.BIT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BIGINT:
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
		case java.sql.Types.DOUBLE:
			// Overrides apply in this order: big decimal, then int64, then PostgreSQL money, and
			// only then the per-type choice below.
			if (isBigDecimal) {
				return DataType.BIGDECIMAL;
			}
			if (isInt64) {
				return DataType.LONGLONG;
			}
			if (isPostgreSqlMoneyType(columnIndex)) {
				return DataType.UTF8_STRING;
			}
			// Example: with setColumnToInt64(2), a DECIMAL third column maps to LONGLONG; without
			// flags it maps to NUMERIC, and a REAL column maps to DOUBLE.
			switch (jdbcType) {
			case java.sql.Types.BIT:
			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
				return DataType.SHORT;
			case java.sql.Types.BIGINT:  // bigint is a Long Long integer
				return DataType.LONGLONG;
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
				return DataType.NUMERIC;
			case java.sql.Types.INTEGER:
				return DataType.INTEGER;
			default:
				return DataType.DOUBLE;
			}

		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.BINARY:
		case java.sql.Types.BLOB:
			return DataType.BINARY;

		case java.sql.Types.BOOLEAN:
			return DataType.BOOLEAN;

		case java.sql.Types.DATE:
			return DataType.DATE;

		case java.sql.Types.TIME:
			return DataType.TIME;

		default:
			// Any code not listed, such as ARRAY or STRUCT, falls back to a string type and is
			// read with getString.
			return DataType.UTF8_STRING;
		}
	}

	public ResultSet getResultSet() {
		return mResultSet;
	}

	/**
	 *
	 * Set trim trailing space flag for resultset.
	 *
	 * @param isTrim
	 */
	public void setmTrimTrailingSpaces(boolean isTrim) {
		// Read only by getObject in result-set mode; table-mode fetches copy cells unchanged.
		this.mTrimTrailingSpaces = isTrim;
	}

}
