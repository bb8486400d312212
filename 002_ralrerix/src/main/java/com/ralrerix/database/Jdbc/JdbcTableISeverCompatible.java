/*
 * Builds a table column by column in little-endian byte buffers and serializes it into one
 * off-heap block. Each appended cell adds its bytes to the column's data buffer, adds a length or
 * null marker to its return-size buffer, and bumps that column's row counter. createTable must run
 * after all cells are appended so that rowCount is set and checked. serialize then sizes the block
 * with calcByteArraySize and writes the header, column metadata, per-column sizes, return sizes
 * and data, in that order. Reading cells back and deserializing are not supported.
 */
package com.ralrerix.database.Jdbc;

import com.ralrerix.dataservice.common.DataType;
import com.ralrerix.dataservice.common.LittleEndianByteBuffer;
import com.ralrerix.dataservice.common.Utf8;
import com.ralrerix.dataservice.common.directmemutils.LittleEndianDirectMemoryBuffer;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

public class JdbcTableISeverCompatible extends JdbcTable {
	/**
	 * Byte widths that calcByteArraySize sums to mirror writeHeader: a 2-byte flag, a 1-byte
	 * marker (DATA_STREAM_FLAG_SIZE), a 2-byte complement, then a 4-byte version, column count and
	 * row count.
	 */
	private static final int HEADER_SIZE = (short) 2;
	private static final int DATA_STREAM_FLAG_SIZE = (short) 1;
	private static final int HEADER_COMP_SIZE = (short) 2;
	private static final int TABLE_VERSION_SIZE = 4;
	private static final int COLUMN_COUNT_SIZE = 4;
	private static final int ROW_COUNT_SIZE = 4;
	
	private static final int INT_SIZE = DataType.INTEGER.getSize();
	private static final int LONG_SIZE = DataType.LONGLONG.getSize();
	private static final int SHORT_SIZE = DataType.SHORT.getSize();
	/**
	 * Shared by every instance and every date or time cell; appendCellDataRowByRow sets its time
	 * and a write helper reads its fields right after, so those two steps must stay together. GMT
	 * makes the fields come out in UTC rather than the local zone.
	 */
	private static final Calendar CALENDAR = Calendar.getInstance(TimeZone.getTimeZone("GMT+0:00"));

	/**
	 * One buffer per column holding the raw cell bytes; its indices match the superclass column
	 * lists.
	 */
	private LittleEndianByteBuffer[] columnDataBuffer;
	/**
	 * One buffer per column holding each cell's byte length, or -1 for null, in row order.
	 */
	private LittleEndianByteBuffer[] columnReturnSizeBuffer;
	
	/**
	 * Swaps both buffers along with the superclass metadata, so a column's bytes stay with its
	 * name and type.
	 */
	@Override
	void swapColumn(int c1, int c2) {
		super.swapColumn(c1, c2);
		swapBuffer(columnDataBuffer,c1, c2);
		swapBuffer(columnReturnSizeBuffer,c1, c2);
	}
	
	@Override
	void completeAddColumn() {
	    // Buffers are allocated only on the first call; later calls keep the existing arrays.
	    if(columnDataBuffer==null){
	    	columnDataBuffer=new LittleEndianByteBuffer[columnCount];
	    	for(int i=0;i<columnCount;i++)
	    		columnDataBuffer[i]=new LittleEndianByteBuffer();
	    }
	    if(columnReturnSizeBuffer==null){
	    	columnReturnSizeBuffer=new LittleEndianByteBuffer[columnCount];
	    	for(int i=0;i<columnCount;i++)
	    		columnReturnSizeBuffer[i]=new LittleEndianByteBuffer();
	    }
	}
	
	@Override
	void appendCellDataRowByRow(int columnIndex, Object data){
		// createTable compares this counter across columns to find ragged columns, so each call
		// counts as one row of this column.
		columnRows.set(columnIndex, columnRows.get(columnIndex)+1);
		
		DataType type=columnTypes.get(columnIndex);
		int size=type.getSize();
			
		if (data != null) {
			switch (type) {
			case BINARY: {
				// The return size is the byte count written as an int, and precision tracks the
				// longest value seen: values of 3 and 10 bytes leave precision 10.
				byte[] bd=(byte[])(byte[]) data;
				columnDataBuffer[columnIndex].write(bd);
				//write size
				columnReturnSizeBuffer[columnIndex].write(bd.length);
				//update precision
				if(columnIndex<columnPrecisions.size())
					setColumnPrecision(columnIndex, Math.max(columnPrecisions.get(columnIndex), bd.length));
			}
				break;
			case UTF8_STRING:{
				// writeString appends a zero terminator, but the returned size excludes it: "abc"
				// puts 4 bytes in the data buffer and records 3 as both size and precision
				// candidate.
				int sz=writeString(columnDataBuffer[columnIndex], data.toString());
				setColumnPrecision(columnIndex, Math.max(columnPrecisions.get(columnIndex), sz));
				columnReturnSizeBuffer[columnIndex].write(sz);
			}
				break;
			case NUMERIC:
				// Stored as an 8-byte double, so digits beyond double precision are lost.
				columnDataBuffer[columnIndex].write(((BigDecimal)data).doubleValue());
				columnReturnSizeBuffer[columnIndex].write((byte) size);
				break;
			case BIGDECIMAL:{
				int sz=writeString(columnDataBuffer[columnIndex], data.toString());
				columnReturnSizeBuffer[columnIndex].write((byte) sz);
				//update precision
				setColumnPrecision(columnIndex, Math.max(columnPrecisions.get(columnIndex), sz));
			}
				break;
			case DATE:
				CALENDAR.setTime((Date)data);
				writeDate(columnDataBuffer[columnIndex]);
				columnReturnSizeBuffer[columnIndex].write((byte) size);
				break;
			case TIME:
				CALENDAR.setTime((Time)data);
				writeTime(columnDataBuffer[columnIndex]);
				columnReturnSizeBuffer[columnIndex].write((byte) size);
				break;
			case DATETIME:
				// Writes the date and time shorts followed by an int of nanoseconds.
				CALENDAR.setTime((Timestamp)data);
				writeDateTime(columnDataBuffer[columnIndex]);
				columnReturnSizeBuffer[columnIndex].write((byte) size);
				break;
			default:
				// Other types go through the buffer's generic write, with the type's fixed size as
				// the return size.
				columnDataBuffer[columnIndex].write(data);
				columnReturnSizeBuffer[columnIndex].write((byte) size);
			}

		} else {
			//null data
			switch (type) {
			// A null binary cell writes no data bytes, only the -1 marker.
			case BINARY:
				columnReturnSizeBuffer[columnIndex].write(-1);
				break;
			case UTF8_STRING:
				// The lone zero byte keeps one terminator per row in the data buffer, as non-null
				// strings have.
				columnDataBuffer[columnIndex].write((byte) 0);
				columnReturnSizeBuffer[columnIndex].write(-1);				//-1 means null
				break;
			case BIGDECIMAL:
				columnDataBuffer[columnIndex].write((byte) 0);
				columnReturnSizeBuffer[columnIndex].write((byte) -1);
				break;
			default:
				// Writes size zero bytes in place of the value, so a null still takes the column's
				// fixed width.
				for(int i=0;i<size;i++)
				    columnDataBuffer[columnIndex].write((byte) 0);
				columnReturnSizeBuffer[columnIndex].write((byte) -1);
				break;
			}
		}
	}
	
	@Override
	void createTable(boolean rollBackToInit) throws Exception{
		// This check runs before the rollback branch, so rolling back a table with no columns also
		// throws.
		if(columnCount==0)
			throw new Exception("columnCount == 0");
		
		// Rollback keeps the buffer objects and only resets them, so completeAddColumn will reuse
		// them. columnCount is zeroed last because the reset loop needs it.
		if(rollBackToInit){
			columnNames.clear();
			columnTypes.clear();
			columnPrecisions.clear();
			columnScales.clear();
			columnRows.clear();
			for(int i=0;i<columnCount;i++){
				columnDataBuffer[i].reset();
				columnReturnSizeBuffer[i].reset();
			}
			columnCount=0;
			return;
		}
		
		// The row count comes from column 0 and every other column must match: counts 3, 3, 2
		// throw, naming column 2.
		rowCount=columnRows.get(0);
		for(int i=1;i<columnCount;i++){
			if(rowCount!=columnRows.get(i))
				throw new Exception("element sizes of column 0 and column "+i+" are different");
		}
	}
	
	@Override
	Object getCellData(int columnIndex, int rowIndex){
		throw new UnsupportedOperationException();
	}
	
	@Override
	long serialize() {
		// The block is allocated off-heap at the computed size, and its native address is returned
		// without being released here, so the caller owns the memory. writeColumnName must run
		// before writeReturnSize because it raises an empty string column's precision from 0 to 1,
		// which places that column in the short-string compaction.
		long byteArraySize = calcByteArraySize();
		LittleEndianDirectMemoryBuffer byteBuffer = new LittleEndianDirectMemoryBuffer(byteArraySize);

		writeHeader(byteBuffer);
		writeColumnName(byteBuffer);
		// After the metadata come rowCount, a boolean flag, the HEADER_SIZE value as an int, and
		// one long per column giving its data byte count.
		byteBuffer.write(rowCount);
		byteBuffer.write(true);
		byteBuffer.write(Integer.valueOf(HEADER_SIZE));

	    for (int i = 0; i < columnCount; i++){
	    	byteBuffer.write(columnDataBuffer[i].size());
	    }
		// With no rows, return sizes and data are left out, which matches calcByteArraySize.
		if (rowCount > 0) {
			writeReturnSize(byteBuffer);
			writeData(byteBuffer);
		}
		return byteBuffer.getByteArrayAddr();
	}
	
	@Override
	void deserialize(InputStream is) throws Exception{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Throws instead of growing the list when the column has no precision entry.
	 */
	private void setColumnPrecision(int columnIndex, int precision){
		if(columnIndex<columnPrecisions.size())
			columnPrecisions.set(columnIndex, precision);
		else
			throw new ArrayIndexOutOfBoundsException();
	}
	
	/**
	 * Mirrors the writes in serialize. It measures the return-size buffers before writeReturnSize
	 * compacts them, so for short string columns the block can be larger than the bytes actually
	 * written.
	 */
	private long calcByteArraySize(){
		// header, column metadata, then row count, string flag, size marker and one data size per column
		long size=HEADER_SIZE + DATA_STREAM_FLAG_SIZE +
			 HEADER_COMP_SIZE + TABLE_VERSION_SIZE + COLUMN_COUNT_SIZE +
			 ROW_COUNT_SIZE + getMetaDataSize() +
			 (ROW_COUNT_SIZE + 1 + INT_SIZE + columnCount * LONG_SIZE);
		
		if(rowCount>0)
			size+=getReturnSizeBufferSize()+getColumnDataSize();
		
		return size;
	}
	
	private long getMetaDataSize(){
		long size=0;
		for(int i=0;i<columnCount;i++){
			// Per column: the name bytes, a length long and its complement, a one-byte terminator,
			// the type int, the precision int and a zero short, as writeColumnName emits them.
			size+=Utf8.getBytesFor(columnNames.get(i)).length+2*LONG_SIZE+DATA_STREAM_FLAG_SIZE+INT_SIZE+INT_SIZE+SHORT_SIZE;
		}
		return size;
	}
	
	private long getReturnSizeBufferSize(){
		long size=0;
		for(int i=0;i<columnCount;i++){
			// Each column adds a length long, its complement and the buffer bytes.
			size+=2*LONG_SIZE+columnReturnSizeBuffer[i].size();
		}
		return size;
	}
	
	private long getColumnDataSize(){
		long size=0;
		for(int i=0;i<columnCount;i++){
			// Empty data buffers are skipped here and in writeData, so a binary column holding
			// only nulls has no data section.
			if (columnDataBuffer[i].size() > 0) {
				size+=2*LONG_SIZE+columnDataBuffer[i].size();
			}
		}
		
		return size;
	}

	private void writeHeader(LittleEndianDirectMemoryBuffer byteBuffer) {
		
		int DATA_STREAM_FLAG = 1;
		byteBuffer.write((short) DATA_STREAM_FLAG);

		byte STREAM_CHECKSUM = (byte) 0xBE;
		byteBuffer.write(STREAM_CHECKSUM);

		// The complement of the flag 1 is -2 as a short, which lets a reader verify the flag
		// against it.
		short STREAM_FLAG_CHECKSUM = (short) ~DATA_STREAM_FLAG;
		byteBuffer.write(STREAM_FLAG_CHECKSUM);

		int TABLE_VERSION = 0x0000;
		byteBuffer.write(TABLE_VERSION);

		byteBuffer.write(columnCount);

		byteBuffer.write(rowCount);
	}

	private void writeColumnName(LittleEndianDirectMemoryBuffer byteBuffer) {
		for (int i = 0; i < columnCount; i++) {
			byte[] ColumnNameInBytes = Utf8.getBytesFor(columnNames.get(i));
			// "id" gives length 3 and, on the next line, complement -4.
			long ColumnNameLen = ColumnNameInBytes.length + 1; // includes null
																// terminator

			// write ColumnName Length, including null terminator,
			// UTF-8
			byteBuffer.write(ColumnNameLen);

			long ColumnNameLenComp = ~ColumnNameLen;
			byteBuffer.write(ColumnNameLenComp);

			// write ColumnName
			byteBuffer.write(ColumnNameInBytes);

			byte pendingZero = (byte) 0; // null terminator
			byteBuffer.write(pendingZero);

			// write DataType
			byteBuffer.write(columnTypes.get(i).getValue());
			
			// a string column without any non-empty value gets precision 1
			if(columnTypes.get(i)==DataType.UTF8_STRING &&
					columnPrecisions.get(i)==0)
				columnPrecisions.set(i, 1);
			// write Column Precision
			byteBuffer.write(columnPrecisions.get(i));

			// write pending data
			byteBuffer.write((short) 0);
		}
	}

	private void writeReturnSize(LittleEndianDirectMemoryBuffer byteBuffer) {
		for (int i = 0; i < columnCount; i++) {
			// short strings keep only the first byte of each 4-byte return size
			if(columnTypes.get(i)==DataType.UTF8_STRING &&
					columnPrecisions.get(i) >= 1 && columnPrecisions.get(i) < 32){
				// Keeping the first byte of each group works because the sizes are little-endian:
				// 5 is 05 00 00 00 and null -1 is FF FF FF FF. With precision under 32, that low
				// byte holds the whole value.
				LittleEndianByteBuffer tmp=new LittleEndianByteBuffer(rowCount);
				byte[] data=flattenArray(columnReturnSizeBuffer[i].toByteArray());
				for(int j=0;j<data.length;j+=4)
					tmp.write(data[j]);
				columnReturnSizeBuffer[i]=tmp;
			}
			long returnSizeBufferSize = columnReturnSizeBuffer[i].size();
			
			// Each return-size section is its length long, the complement of that length, then the
			// bytes.
			byteBuffer.write(returnSizeBufferSize);
			byteBuffer.write(~returnSizeBufferSize);
			byteBuffer.copyBuffer(columnReturnSizeBuffer[i]);
		}
	}

	private void writeData(LittleEndianDirectMemoryBuffer byteBuffer) {

		for (int i = 0; i < columnCount; i++) {
			long dataBufferSize = columnDataBuffer[i].size();
			if (dataBufferSize > 0) {
				// write size of dataBuffer
				byteBuffer.write(dataBufferSize);
				long dataBufferSizeComp = ~dataBufferSize;
				byteBuffer.write(dataBufferSizeComp);
				byteBuffer.copyBuffer(columnDataBuffer[i]);
			}
		}
	}

	/**
	 * Returns the UTF-8 length without the terminator, while the buffer grows by that length plus
	 * one.
	 */
	private int writeString(LittleEndianByteBuffer buffer, String data){
		byte[] strBytes = Utf8.getBytesFor(data);
		buffer.write(strBytes);
		// add null to tail
		buffer.write((byte) 0);
		return strBytes.length;
	}
	
	private void writeDate(LittleEndianByteBuffer buffer){
		buffer.write((short) CALENDAR.get(Calendar.YEAR));
		// Calendar months are zero-based, so March (2) is written as 3.
		buffer.write((short) (CALENDAR.get(Calendar.MONTH) + 1));
		buffer.write((short) CALENDAR.get(Calendar.DATE));
	}
	
	private void writeTime(LittleEndianByteBuffer buffer){
		buffer.write((short) CALENDAR.get(Calendar.HOUR_OF_DAY));
		buffer.write((short) CALENDAR.get(Calendar.MINUTE));
		buffer.write((short) CALENDAR.get(Calendar.SECOND));
	}
	
	private void writeDateTime(LittleEndianByteBuffer buffer){
		writeDate(buffer);
		writeTime(buffer);

		// Only millisecond resolution survives: 123 ms becomes 123000000 ns, and sub-millisecond
		// digits of a Timestamp are dropped.
		int nanoseconds = CALENDAR.get(Calendar.MILLISECOND) * 1000000;
		buffer.write(nanoseconds);
	}
	
	/**
	 * Concatenates the chunks in order into one array sized to their total length.
	 */
	private byte[] flattenArray(byte[][] data){
		int totalsize=0;
		int position=0;
		for(byte[] d : data)
			totalsize+=d.length;
		byte[] out=new byte[totalsize];
		for(byte[] d : data){
			System.arraycopy(d, 0, out, position, d.length);
			position+=d.length;
		}
		return out;
	}
}
