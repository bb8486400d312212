/*
 * Builds a column-oriented table in memory one row at a time, writes it as a framed binary stream,
 * and reads such a stream back for row-by-row access. On the write side, addOneRow appends each
 * cell to a per-column byte buffer. It also keeps per-column size lists, maximum string lengths
 * and a running size estimate that full() compares with a cap. writeTable then emits a header,
 * column descriptions, buffer sizes, size lists and data buffers, in that order. On the read side,
 * deSerialize checks each header field and fills separate arrays that getRow decodes, so a table
 * filled by addOneRow cannot be read back through getRow.
 */
package com.ralrerix.dataservice.datasourcestream;

import com.ralrerix.dataservice.common.EndianUtil;
import com.ralrerix.dataservice.common.GeneralByteArrayOutputStream;
import com.ralrerix.dataservice.common.Utf8;
import com.ralrerix.dataservice.datasourcestream.exception.InvalidFileFormat;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * This class represents a data table object and it's fuctions The column
 * size/count and column metadata like column names and data types must be
 * specified before inserting data
 *
 */
public class SubTable {

	/**
	 * static variable
	 */
	private static final int SUB_TABLE_CAPACITY_BYTES = 5242880;
	/**
	 * Exclusive upper bound on a string column's precision for its per-row sizes to be written as
	 * single bytes; at 32 or more, or at precision 0, useByteReturnSize picks four-byte sizes.
	 */
	private static int useByteBoarder = 32;

	/**
	 * member variables
	 */
	public int estimatedBinarySize;
	private int columnCount;
	private String[] columnNames;
	private DataType[] columnDataTypes;
	/**
	 * One growing buffer per column; addOneRow appends each cell's encoded bytes, and writeTable
	 * copies them out after all size lists.
	 */
	private GeneralByteArrayOutputStream[] columnBinaries;
	/**
	 * Per-column size list whose meaning depends on type and mode: for string columns, each row's
	 * UTF-8 byte length or -1 for null; for other columns in optimized mode, only the indices of
	 * null rows; otherwise the type size or -1 per row.
	 */
	private ArrayList<ArrayList<Integer>> columnReturnSizes;
	/**
	 * For UTF-8 string columns, the longest value seen in bytes; other columns keep 0. After
	 * deSerialize it holds the precision read from the stream.
	 */
	private int[] columnPrecisions;
	/**
	 * Bytes counted into each column buffer, written ahead of the data so the reader can size its
	 * arrays.
	 */
	private long[] columnBufferSizes;
	private int rowCount;

	/**
	 * Read by both addOneRow and writeTable, so it must not change between the first row and the
	 * write.
	 */
	private boolean optimized = true;
	/**
	 * Byte order used for cell values and four-byte sizes on write; the reader decodes with
	 * byteorder instead.
	 */
	private ByteOrder nativeOder = ByteOrder.nativeOrder();
	private ByteOrder byteorder = ByteOrder.LITTLE_ENDIAN;
	/**
	 * Written into the metadata section; getCellImpl also uses it as bytes per character for
	 * STRING columns and to choose between UTF-16 and UTF-32.
	 */
	private int wideCharSize = 2;

	private short[] columnScales;
	/**
	 * Units are characters for STRING columns and bytes for UTF8_STRING columns.
	 */
	private long[][] startPointers;// for string column to get the element
									// starting point

	private int[][] columnReturnSizesForDeserial;
	/**
	 * Raw bytes of each column's data buffer as read by deSerialize; getCellImpl slices cells from
	 * it.
	 */
	private byte[][] data;

	/**
	 * Set from the flag byte in the metadata section; when true, string values are packed end to
	 * end and found through startPointers instead of fixed-width slots.
	 */
	private boolean compactStringColumn;

	/**
	 * SubTable constructor
	 */
	public SubTable() {

	}

	/**
	 * Keeps the names and types arrays by reference and prepares one empty buffer and size list
	 * per column; both arrays need at least iColumnCount entries.
	 */
	public SubTable(int iColumnCount, String[] iColumnNames,
			DataType[] iColumnDataTypes) {
		this.columnCount = iColumnCount;
		this.columnNames = iColumnNames;
		this.columnDataTypes = iColumnDataTypes;

		this.columnBinaries = new GeneralByteArrayOutputStream[this.columnCount];
		for (int k = 0; k < this.columnCount; k++) {
			columnBinaries[k] = new GeneralByteArrayOutputStream();
		}
		this.columnReturnSizes = new ArrayList<ArrayList<Integer>>(
				this.columnCount);
		for (int k = 0; k < this.columnCount; k++) {
			columnReturnSizes.add(new ArrayList<Integer>());
		}
		this.columnPrecisions = new int[this.columnCount];
		this.columnBufferSizes = new long[this.columnCount];

		this.rowCount = 0;

		this.estimatedBinarySize = 0;
	}

	/**
	 * Add a row of data into the sub table
	 */
	public void addOneRow(Object[] iRow) {	
		// iRow needs at least columnCount entries, and a null entry is a null cell; the casts
		// below require Strings for UTF8_STRING cells and Dates for DATE and TIME cells.
		for (int k = 0; k < this.columnCount; k++) {
			if (iRow[k]!=null){
				if (this.columnDataTypes[k] == DataType.UTF8_STRING) {
					byte[] b = Utf8.getBytesFor((String)iRow[k]);
					// For "abc" this adds 3 data bytes and a zero terminator, a size entry of 3, 4
					// buffer bytes and 8 estimated bytes, the extra 4 allowing for the size entry.
					this.columnBinaries[k].write(b);
					this.columnBinaries[k].write((byte) 0);
					this.columnReturnSizes.get(k).add(b.length);
					if (b.length > this.columnPrecisions[k]) {
						this.columnPrecisions[k] = b.length;
					}
					this.columnBufferSizes[k] += (b.length + (long) (1));
					this.estimatedBinarySize += b.length + 1 + 4;
				} else { 
					if (this.columnDataTypes[k] == DataType.DATE) {
						this.columnBinaries[k].writeDate((Date)iRow[k], nativeOder);
					} else if (this.columnDataTypes[k] == DataType.TIME) {
						this.columnBinaries[k].writeTime((Date)iRow[k], nativeOder);
					}else{
						this.columnBinaries[k].writeByteOrder(iRow[k], nativeOder);
					}
					// Non-string columns have no precision, so it is held at 0.
					this.columnPrecisions[k] = 0;					
					this.columnBufferSizes[k] += this.columnDataTypes[k].getSize();
					this.estimatedBinarySize += this.columnDataTypes[k].getSize();
					// In optimized mode non-null fixed-size cells add no size entry, leaving the
					// list with only null row indices.
					if (!optimized) {
						this.columnReturnSizes.get(k).add(this.columnDataTypes[k].getSize());
					}
				}
			}else{
				if (this.columnDataTypes[k] == DataType.UTF8_STRING) {
					// A null string still takes one terminator byte, and -1 marks it null in the
					// size list.
					this.columnBinaries[k].write((byte) 0);
					this.columnReturnSizes.get(k).add(-1);
					this.columnBufferSizes[k] += (long) (+1);
					this.estimatedBinarySize += 1 + 4;
				} else {
					// Null fixed-size cells are filled with zero bytes of the type's width, so
					// each row still sits at row times width.
					this.columnBinaries[k].write(new byte[this.columnDataTypes[k].getSize()]);
					if (optimized){
						// Records the null cell's row index; rowCount rises only after all
						// columns, so each column sees the same index. With nulls in rows 0 and 2
						// the list is [0, 2].
						this.columnReturnSizes.get(k).add(rowCount);
					}else{
						this.columnReturnSizes.get(k).add(-1);
					}
					this.columnPrecisions[k] = 0;
					this.columnBufferSizes[k] += this.columnDataTypes[k].getSize();
					this.estimatedBinarySize += this.columnDataTypes[k].getSize() + 4;
				}
			}
			
		}
		this.rowCount++;
	}

	/**
	 * check whether the sub table is empty or not
	 */
	public boolean empty() {
		return this.rowCount == 0;
	}

	/**
	 * check whether the size of the sub table hit a pre-defined limit
	 */
	public boolean full() {
		// The cap is 5242880 bytes, that is 5 × 1024 × 1024; the estimate leaves out the header
		// and column descriptions.
		return this.estimatedBinarySize >= SubTable.SUB_TABLE_CAPACITY_BYTES;
	}

	/**
	 * serialize the sub table into binary and output into an output stream
	 */
	public void serialize2(OutputStream outputStream) {
		// Emits the same layout as the no-argument form, with outputStream handed to the buffer
		// wrapper as its target.
		GeneralByteArrayOutputStream out = new GeneralByteArrayOutputStream(outputStream);
		writeTable(out);
	}
	
	public byte[] serialize2(){
		GeneralByteArrayOutputStream out = new GeneralByteArrayOutputStream();
		writeTable(out);
		return out.toByteArray();
	}
	
	/**
	 * Order: start marker, its complement and version 0; column and row counts; per column a
	 * framed zero-terminated UTF-8 name, type, precision and scale 0; the metadata section; then,
	 * only when rows exist, every size list followed by every data buffer.
	 */
	public void writeTable(GeneralByteArrayOutputStream out){
		// write begin data stream indicator
		short header = 1;
		// The marker 1, the byte 0xbe and the complement of 1 are the first three values
		// deSerialize checks.
		out.write(Short.valueOf(header));
		byte dataStreamFlag = (byte) 0xbe;
		out.write(dataStreamFlag);
		// write begin data stream comp indicator
		short headerComp = (short) ~header;
		out.write(Short.valueOf(headerComp));
		// write resultset version numer
		out.write(Integer.valueOf(0));
		// write column count
		out.write(Integer.valueOf(columnCount));
		// write row count
		out.write(Integer.valueOf(rowCount));

		// Column Header
		for (int k = 0; k < this.columnCount; k++) {
			byte[] bytes = Utf8.getBytesFor(columnNames[k]);
			// The length counts the zero terminator and is followed by its bitwise complement so
			// the reader can detect a corrupt count; for "id" that is 3 and then ~3, which is -4.
			long size = bytes.length + 1;
			out.write(Long.valueOf(size));
			out.write(Long.valueOf(~size));
			out.write(bytes);
			out.write((byte)0);
			out.write(Integer.valueOf(columnDataTypes[k].getValue()));
			// A UTF-8 column whose values were all null or empty has precision 0; raising it to 1
			// makes useByteReturnSize choose one-byte sizes. The field itself changes, so later
			// writes also see 1.
			if (columnDataTypes[k] == DataType.UTF8_STRING && columnPrecisions[k] == 0) {
				columnPrecisions[k] = 1;
			}
			out.write(Integer.valueOf(columnPrecisions[k]));
			out.write(Short.valueOf((short) 0));
		}

		// Column Metadata
		out.write(Integer.valueOf(rowCount));
		// Marks string columns as compact, which makes deSerialize compute startPointers instead
		// of using fixed-width slots.
		out.write(true);
		out.write(Integer.valueOf(wideCharSize));
		for (int k = 0; k < this.columnCount; k++) {
			out.write(Long.valueOf(columnBufferSizes[k]));
		}

		// row data
		if (rowCount > 0) { // serialize only when there is data
			for (int k = 0; k < this.columnCount; k++) {
				// Optimized non-string columns write an int count of null row indices and then the
				// indices, not one entry per row.
				if (this.columnDataTypes[k] != DataType.UTF8_STRING
						&& optimized) {
					out.write(Integer.valueOf(columnReturnSizes.get(k).size()));
					for (Integer curReturnSize : columnReturnSizes.get(k)) {
						out.write(curReturnSize);
					}
				} else {
					long size;
					// Otherwise each row gets an entry, one byte for fixed-size types and short
					// strings, four bytes in native order for longer strings; the framed length is
					// rowCount or rowCount × 4, so 10 rows at precision 40 give 40.
					boolean useByte = useByteReturnSize(columnDataTypes[k], columnPrecisions[k]);						
					if (useByte) {
						size = rowCount;
					} else {
						size = rowCount * 4;
					}
					out.write(Long.valueOf(size));
					out.write(Long.valueOf(~size));
					for (int k1 = 0; k1 < rowCount; k1++) {
						if (useByte) {
							// byteValue keeps the low eight bits, so -1 becomes 0xFF while sizes
							// up to 31 pass unchanged.
							out.write(columnReturnSizes.get(k).get(k1).byteValue());
						} else {
							out.writeByteOrder(columnReturnSizes.get(k).get(k1),
									nativeOder);
						}
					}
				}
			}

			// Data buffers follow all size lists rather than interleaving with them, matching the
			// reader's two separate passes.
			for (int k = 0; k < this.columnCount; k++) {
				long size = columnBufferSizes[k];
				out.write(Long.valueOf(size));
				out.write(Long.valueOf(~size));
				// Only getCount() bytes of the column buffer are written.
				out.write(columnBinaries[k].toWholeByteArray(), 0, columnBinaries[k].getCount());
			}

		}
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public int getColumnCount() {
		return this.columnCount;
	}

	public String[] getColumnNames() {
		return this.columnNames;
	}

	/**
	 * Replaces column count, row count and all column arrays from the stream, decoding with
	 * little-endian byteorder; any failed check throws InvalidFileFormat and leaves the object
	 * partly filled.
	 */
	public void deSerialize(InputStream inputstream) throws IOException,
			InvalidFileFormat {
		byte[] shortbuf = new byte[2];
		byte[] intbuf = new byte[4];
		byte[] longbuf = new byte[8];
		// verify the correctness of stream header

		readFully(inputstream, shortbuf, 0, shortbuf.length);
		short header = EndianUtil.byteArrayToShort(shortbuf, this.byteorder);
		if (header != 1) {
			throw new InvalidFileFormat("Invalid header flag");
		}
		byte streamFalg = (byte) inputstream.read();
		if (streamFalg != (byte) 0xbe) {
			throw new InvalidFileFormat("Invalid stream flag");
		}
		readFully(inputstream, shortbuf, 0, shortbuf.length);
		short headerComp = EndianUtil.byteArrayToShort(shortbuf, this.byteorder);
		if (headerComp != (short) ~header) {
			throw new InvalidFileFormat("Invalid header comp flag");
		}

		// verify version
		readFully(inputstream, intbuf, 0, intbuf.length);
		int version = EndianUtil.byteArrayToInt(intbuf, this.byteorder);
		if (version != 0) {
			throw new InvalidFileFormat("Invalid version flag");
		}

		// read the column count
		readFully(inputstream, intbuf, 0, intbuf.length);
		this.columnCount = EndianUtil.byteArrayToInt(intbuf, this.byteorder);
		if (this.columnCount < 0) {
			throw new InvalidFileFormat("Invalid column count");
		}

		// initialize the column member variables
		if (columnCount > 0) {
			this.columnNames = new String[this.columnCount];
			this.columnDataTypes = new DataType[this.columnCount];
			this.columnPrecisions = new int[this.columnCount];
			this.columnScales = new short[this.columnCount];
			this.columnBufferSizes = new long[this.columnCount];
			this.columnReturnSizesForDeserial = new int[this.columnCount][];
			this.data = new byte[this.columnCount][];
			this.startPointers = new long[this.columnCount][];
		}

		// read row count
		readFully(inputstream, intbuf, 0, intbuf.length);
		this.rowCount = EndianUtil.byteArrayToInt(intbuf, this.byteorder);
		// The upper bound keeps rowCount × 4, the size of each return-size buffer, within int
		// range.
		if (this.rowCount < 0 || this.rowCount > Integer.MAX_VALUE / 4) {
			throw new InvalidFileFormat("Invalid row count");
		}

		// read column name breakdown
		for (int k = 0; k < this.columnCount; k++) {
			readFully(inputstream, longbuf, 0, longbuf.length);
			long size = EndianUtil.byteArrayToLong(longbuf, this.byteorder);
			readFully(inputstream, longbuf, 0, longbuf.length);
			long sizeComp = EndianUtil.byteArrayToLong(longbuf, this.byteorder);
			// The stored size counts the terminator, so it must be at least 1 and its complement
			// must match.
			if (size != ~sizeComp || size < 1 || size - 1 > Integer.MAX_VALUE)
				throw new InvalidFileFormat("Invalid size flag for column: "
						+ k);
			byte[] strbytes = new byte[(int) size - 1];
			readFully(inputstream, strbytes, 0, strbytes.length);
			String stringVal = new String(strbytes);
			this.columnNames[k] = stringVal;
			inputstream.read(); // get rid of '\0' in the end
			readFully(inputstream, intbuf, 0, intbuf.length);
			// read column type
			this.columnDataTypes[k] = DataType.fromInt(EndianUtil
					.byteArrayToInt(intbuf, this.byteorder));
			// read column precision
			readFully(inputstream, intbuf, 0, intbuf.length);
			this.columnPrecisions[k] = EndianUtil.byteArrayToInt(intbuf,
					this.byteorder);
			// read column scale
			readFully(inputstream, shortbuf, 0, shortbuf.length);
			this.columnScales[k] = EndianUtil.byteArrayToShort(shortbuf,
					this.byteorder);
		}

		// read resultset meta data section
		readFully(inputstream, intbuf, 0, intbuf.length);
		// The int before this byte is skipped; this single byte is the compact-string flag.
		this.compactStringColumn = inputstream.read() != 0;

		for (int k = 0; k < this.columnCount; k++) {
			readFully(inputstream, longbuf, 0, longbuf.length);
			this.columnBufferSizes[k] = EndianUtil.byteArrayToLong(longbuf,
					this.byteorder);
			// Sizes above Integer.MAX_VALUE are rejected so the later int cast keeps the value.
			if (this.columnBufferSizes[k] < 0
					|| this.columnBufferSizes[k] > Integer.MAX_VALUE) {
				throw new InvalidFileFormat("Invalid buffer size for column: "
						+ k);
			}
		}

		// read the return size array
		for (int k = 0; k < this.columnCount; k++) {
			// Each column's sizes fill exactly rowCount × 4 bytes, possibly in several framed
			// chunks, each positive and no larger than what remains; with 3 rows, chunks of 8 and
			// 4 fill the 12 bytes.
			long totalSize = (long) rowCount * 4;
			byte[] ba = new byte[(int) totalSize];
			for (int off = 0; off < totalSize;) {
				readFully(inputstream, longbuf, 0, longbuf.length);
				long size = EndianUtil.byteArrayToLong(longbuf, this.byteorder);
				readFully(inputstream, longbuf, 0, longbuf.length);
				long sizeComp = EndianUtil.byteArrayToLong(longbuf,
						this.byteorder);
				if (size != ~sizeComp || size <= 0 || size > totalSize - off) {
					throw new InvalidFileFormat("Invalid return size");
				}
				readFully(inputstream, ba, off, (int) size);
				off += size;
			}

			// The buffer becomes one int per row, a negative value meaning null.
			this.columnReturnSizesForDeserial[k] = EndianUtil
					.byteArrayToIntArray(ba, this.byteorder);
			
			// Compact values sit end to end, each followed by a one-unit terminator, and a null
			// counts as length 0; UTF-8 sizes 3, -1, 2 give starts 0, 4, 5. STRING byte lengths
			// are first divided by wideCharSize.
			if (this.compactStringColumn
					&& (this.columnDataTypes[k] == DataType.STRING || this.columnDataTypes[k] == DataType.UTF8_STRING)) {
				this.startPointers[k] = new long[rowCount];
				long startPointer = 0;
				int returnSize;
				for (int row = 0; row < rowCount; row++) {
					this.startPointers[k][row] = startPointer;
					returnSize = this.columnReturnSizesForDeserial[k][row] >= 0 ? this.columnReturnSizesForDeserial[k][row]
							: 0;
					if (this.columnDataTypes[k] == DataType.STRING) {
						returnSize = returnSize / this.wideCharSize;
					}
					startPointer = startPointer + returnSize + 1;
				}
			}
		}

		// read the data buffer
		for (int k = 0; k < this.columnCount; k++) {
			// Data buffers use the same chunked, complement-checked framing, totalling the buffer
			// size from the metadata section.
			long totalSize = columnBufferSizes[k];
			byte[] ba = new byte[(int) totalSize];
			for (long off = 0; off < totalSize;) {
				readFully(inputstream, longbuf, 0, longbuf.length);
				long size = EndianUtil.byteArrayToLong(longbuf, this.byteorder);
				readFully(inputstream, longbuf, 0, longbuf.length);
				long sizeComp = EndianUtil.byteArrayToLong(longbuf,
						this.byteorder);
				if (size != ~sizeComp || size <= 0 || size > totalSize - off) {
					throw new InvalidFileFormat("Invalid return size");
				}
				readFully(inputstream, ba, (int) off, (int) size);
				off += size;
			}
			this.data[k] = ba;
		}
	}

	/**
	 * Reads only the arrays filled by deSerialize; row must lie between 0 and rowCount - 1.
	 */
	public Object[] getRow(int row) {
		if (row < 0 || row >= this.rowCount) {
			throw new IllegalArgumentException("Invalid row");
		}
		Object[] cells = new Object[this.columnCount];
		for (int k = 0; k < this.columnCount; k++) {
			cells[k] = getCellImpl(row, k);
		}
		return cells;
	}

	/**
	 * Fixed-size types are sliced at row times the type width and decoded with byteorder; unlisted
	 * types and null strings yield null.
	 */
	private Object getCellImpl(int row, int column) {
		switch (this.columnDataTypes[column]) {
		case UNSIGNED_INTEGER:
			return EndianUtil.byteArrayToInt(Arrays.copyOfRange(
					this.data[column], row * 4, (row + 1) * 4),
					this.byteorder);
		case SHORT:
			return EndianUtil.byteArrayToShort(Arrays.copyOfRange(
					this.data[column], row * 2, (row + 1) * 2), this.byteorder);
		case INTEGER:
			return EndianUtil.byteArrayToInt(Arrays.copyOfRange(
					this.data[column], row * 4, (row + 1) * 4), this.byteorder);
		case LONG:
			return EndianUtil.byteArrayToLong(Arrays.copyOfRange(
					this.data[column], row * 4, (row + 1) * 4), this.byteorder);
		case LONGLONG:
			return EndianUtil.byteArrayToLong(Arrays.copyOfRange(
					this.data[column], row * 8, (row + 1) * 8), this.byteorder);
		case FLOAT:
			return EndianUtil.byteArrayToFloat(Arrays.copyOfRange(
					this.data[column], row * 4, (row + 1) * 4), this.byteorder);
		case DOUBLE:
			return EndianUtil.byteArrayToDouble(Arrays.copyOfRange(
					this.data[column], row * 8, (row + 1) * 8), this.byteorder);
		case STRING:
			long offset = 0;
			if (this.compactStringColumn) {
				// Compact start pointers count characters, so multiplying by wideCharSize gives a
				// byte offset.
				offset = this.startPointers[column][row] * this.wideCharSize;
			} else {
				// Without compaction each row has a slot of precision characters plus a
				// terminator; with precision 5 and 2-byte characters, row 3 starts at 3 × 6 × 2 =
				// 36.
				offset = (long) row * (this.columnPrecisions[column] + 1) * this.wideCharSize;
			}

			String encoding;
			// With wideCharSize 2 and little-endian byteorder as initialised, this picks UTF-16LE.
			if (this.wideCharSize == 2 && this.byteorder == ByteOrder.LITTLE_ENDIAN) {
				encoding = "UTF-16LE";
			} else if (this.wideCharSize == 2
					&& this.byteorder == ByteOrder.BIG_ENDIAN) {
				encoding = "UTF-16BE";
			} else if (this.wideCharSize == 4
					&& this.byteorder == ByteOrder.LITTLE_ENDIAN) {
				encoding = "UTF-32LE";
			} else {
				encoding = "UTF-32BE";
			}

			// A negative size marks null; otherwise the size is the value's length in bytes.
			if (columnReturnSizesForDeserial[column][row] < 0) {
				return null;
			}
			byte[] bytes = Arrays.copyOfRange(this.data[column], (int) offset,
					(int) (offset + columnReturnSizesForDeserial[column][row]));
			try {
				return new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		case UTF8_STRING:
			offset = 0;
			if (this.compactStringColumn) {
				offset = this.startPointers[column][row];
			} else {
				// Without compaction each slot is taken as precision plus one, times 4 bytes.
				offset = (long) row * (this.columnPrecisions[column] + 1) * 4;
			}

			if (columnReturnSizesForDeserial[column][row] < 0) {
				return null;
			}
			bytes = Arrays.copyOfRange(this.data[column], (int) offset,
					(int) (offset + columnReturnSizesForDeserial[column][row]));
			try {
				// Every Java platform must support UTF-8, so the catch below only satisfies the
				// checked exception.
				return new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		case DATE:
		case TIME:
		case DATETIME:
			// each value takes 16 bytes: year, month, day, hour, minute, second as shorts
			int rangeFrom = row * 16;
			short year = EndianUtil.byteArrayToShort(Arrays.copyOfRange(
					this.data[column], rangeFrom, rangeFrom + 2), this.byteorder);
			short month = EndianUtil.byteArrayToShort(Arrays.copyOfRange(
					this.data[column], rangeFrom + 2, rangeFrom + 4), this.byteorder);
			short day = EndianUtil.byteArrayToShort(Arrays.copyOfRange(
					this.data[column], rangeFrom + 4, rangeFrom + 6), this.byteorder);
			short hour = EndianUtil.byteArrayToShort(Arrays.copyOfRange(
					this.data[column], rangeFrom + 6, rangeFrom + 8), this.byteorder);
			short minute = EndianUtil.byteArrayToShort(Arrays.copyOfRange(
					this.data[column], rangeFrom + 8, rangeFrom + 10), this.byteorder);
			short second = EndianUtil.byteArrayToShort(Arrays.copyOfRange(
					this.data[column], rangeFrom + 10, rangeFrom + 12), this.byteorder);
			Calendar cal = Calendar.getInstance();
			// Calendar months start at 0, hence month - 1; fields not set here, such as
			// milliseconds, keep the values Calendar.getInstance() gave.
			cal.set(year, month - 1, day, hour, minute, second);
			return cal.getTime();
		default:
			break;

		}
		return null;
	}

	/**
	 * Call before the first addOneRow: the flag changes what addOneRow records for fixed-size
	 * columns and how writeTable lays out their size lists, so switching midway mixes the two.
	 */
	public void setOptimized(boolean iOptimzied) {
		optimized = iOptimzied;
	}

	/**
	 * DataInputStream does not buffer, so a fresh wrapper per call consumes only the requested
	 * bytes; readFully throws EOFException if the stream ends before len bytes arrive.
	 */
	private static void readFully(InputStream in, byte[] b, int off, int len)
			throws IOException {
		new DataInputStream(in).readFully(b, off, len);
	}

	/**
	 * Fixed-size types always get one-byte entries, string types only for precision 1 to 31; any
	 * other type returns false, meaning four-byte entries.
	 */
	private boolean useByteReturnSize(DataType iDataType, int iPrecision) {
		switch (iDataType) {
		case UNSIGNED_INTEGER:
		case SHORT:
		case INTEGER:
		case LONG:
		case LONGLONG:
		case FLOAT:
		case DOUBLE:
		case DATE:
		case TIME:
		case DATETIME:
			return true;
		case STRING:
		case UTF8_STRING:
			if (iPrecision > 0 && iPrecision < useByteBoarder)
				return true;
			else
				return false;
		}
		return false;
	}
}
