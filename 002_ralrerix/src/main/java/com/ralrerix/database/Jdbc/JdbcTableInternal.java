/*
 * Holds a table as Java objects for reading back. Cells either arrive one at a time into
 * per-column lists, which createTable copies into one column-major array, or deserialize parses a
 * little-endian stream straight into that array. getCellData finds a cell at
 * columnIndex*rowCount+rowIndex, so both paths must leave the cells ordered column by column.
 * Every read helper shares the small scratch arrays, and serialize is not supported.
 */
package com.ralrerix.database.Jdbc;

import com.ralrerix.dataservice.common.DataType;
import com.ralrerix.dataservice.common.EndianUtil;
import com.ralrerix.dataservice.common.Utf8;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

public class JdbcTableInternal extends JdbcTable {

	/**
	 * Scratch buffers reused by every read; each read overwrites them, so a value must be decoded
	 * before the next read.
	 */
	private byte[] shortbuf=new byte[2];
	private byte[] intbuf=new byte[4];
	private byte[] longbuf=new byte[8];
	private byte[] bytebuf=new byte[1];
	private ByteOrder byteorder=ByteOrder.LITTLE_ENDIAN;
	/**
	 * Per-column lists filled during row-by-row appends; only createTable turns them into
	 * cellValues.
	 */
	private ArrayList<ArrayList<Object>> cellValuesList;
	/**
	 * Flat column-major cells: all of column 0, then all of column 1, and so on.
	 */
	private Object[] cellValues;
	
	@Override
	void swapColumn(int c1, int c2) {
		super.swapColumn(c1, c2);
		swapList(cellValuesList,c1, c2);
	}
	
	@Override
	void completeAddColumn() {		
	    // The lists are created on the first call only.
	    if(cellValuesList==null){
	    	cellValuesList=new ArrayList<ArrayList<Object>>();
	    	for(int i=0;i<columnCount;i++)
	    		cellValuesList.add(new ArrayList<Object>());
	    }
	}
	
	@Override
	public void appendCellDataRowByRow(int columnIndex, Object data) {
		// There is no type check or row counter here; createTable compares the list sizes instead.
		cellValuesList.get(columnIndex).add(data);
	}

	@Override
	public void createTable(boolean rollBackToInit) throws Exception{
		if(columnCount==0)
			throw new Exception("columnCount == 0");
		
		// Rollback empties the lists and metadata but keeps the list objects, and leaves
		// cellValues as it was.
		if(rollBackToInit){
			columnNames.clear();
			columnTypes.clear();
			columnPrecisions.clear();
			columnScales.clear();
			columnRows.clear();
			for(int i=0;i<columnCount;i++)
				cellValuesList.get(i).clear();
			columnCount=0;
			return;
		}
		
		rowCount=cellValuesList.get(0).size();
		for(int i=1;i<columnCount;i++){
			if(rowCount!=cellValuesList.get(i).size())
				throw new Exception("element sizes of column 0 and column "+i+" are different");
		}
		
		//continuously store data
		cellValues= new Object[rowCount*columnCount];
		// Column i occupies indices i*rowCount up to i*rowCount+rowCount-1, so with 3 rows column
		// 1 starts at 3.
		int pointer=0;
		for(int i=0;i<columnCount;i++){
			System.arraycopy(cellValuesList.get(i).toArray(), 0, cellValues, pointer, rowCount);
			pointer+=rowCount;
		}
	}
	
	@Override
	public Object getCellData(int columnIndex, int rowIndex){
		Object data=null;
		if(columnIndex<columnCount){
			// With rowCount 4, column 2 row 1 is cell 9. Any index outside the array yields null
			// rather than an exception.
			int i=columnIndex*rowCount+rowIndex;
			if(i>=0&&i<cellValues.length)
				data=cellValues[i];
		}
		return data;
	}
	
	@Override
	long serialize() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void deserialize(InputStream is) throws Exception{
		// The stream opens with a short flag, the 0xBE marker byte and the flag's complement; a
		// mismatch in either aborts before anything is stored.
		short flag=readShort(is);
		byte signature=readByte(is);
		
		if(flag!=~readShort(is) || signature!=(byte)0xBE)
			throw new Exception("corrupt stream");

		// All names come before all types, with one type byte per column.
		columnCount=readInt(is);
		if(columnCount<=0)
			throw new Exception("columnCount <= 0");
		for(int i=0;i<columnCount;i++){
			String colName=readString(is);
			columnNames.add(colName);
		}
		for(int i=0;i<columnCount;i++){
			byte type=readByte(is);
			// The byte is sign-extended before lookup, so bytes above 0x7F arrive as negative
			// codes.
			columnTypes.add(DataType.fromInt((int)type));
		}
		
		if(columnCount != columnNames.size() || columnCount != columnTypes.size())
			throw new Exception("columnCount != columnNames.size() || columnCount == columnTypes.size()");
		
		int lReadCount=0;
		// Cells are stored as runs. An INVALID type byte stands for one null cell and has no
		// count. Any other type is followed by a short count, which must be positive and fit
		// within the cells still expected. With a total of 4, a run of 3 INTEGER values followed
		// by one INVALID byte yields three ints and a null.
		int lCellTotalCount=readInt(is);
		if(lCellTotalCount<0)
			throw new Exception("lCellTotalCount < 0");
		ArrayList<Object> values=new ArrayList<Object>();

		while(lReadCount<lCellTotalCount){
			DataType dataType = DataType.fromInt((int)readByte(is));
			
			if(dataType==DataType.INVALID){
				values.add(null);
				lReadCount+=1;
				continue;
			}
			
			int i=0;
			
			short lCurrentCellCount= (short) readShort(is);
			if(lCurrentCellCount<=0)
				throw new Exception("lCurrentCellCount <= 0");
			if(lCurrentCellCount>lCellTotalCount-lReadCount)
				throw new Exception("lReadCount + lCurrentCellCount > lCellTotalCount");
			
			while(i<lCurrentCellCount){
				switch(dataType){
					case STRING:
					case UTF8_STRING:
					case BIGDECIMAL:{
						String data=readString(is);
						values.add(data);
					}
					break;
				case LONGLONG:
					long lData = readLong(is);
					values.add(lData);
					break;
				case INTEGER:
				case UNSIGNED_INTEGER:
					int iData = readInt(is);
					values.add(iData);
					break;
				case SHORT:
					short sData = readShort(is);
				    values.add(sData);
				    break;
				case DOUBLE:
					double dData = readDouble(is);
					values.add(dData);
					break;
				case FLOAT:
					// FLOAT cells are 8-byte doubles in the stream and are narrowed to float after
					// reading.
					double fData = readDouble(is);
					values.add((float)fData);
					break;
				case BOOLEAN:
					// A boolean takes two bytes, and any non-zero value is true.
					boolean bData=readBoolean(is);
					values.add(bData);
					break;
				case DATE:
					// Date-like cells are longs passed to the java.sql constructors, which take
					// milliseconds since the epoch.
					Date tempDate = new Date(readLong(is));
					values.add(tempDate);
					break;
				case TIME:
					Time tempTime = new Time(readLong(is));
					values.add(tempTime);
					break;
				case DATETIME:
					Timestamp tempTimeStamp = new Timestamp(readLong(is));
					values.add(tempTimeStamp);
					break;
				case BINARY:
					byte[] binData=readBytes(is);
					values.add(binData);
					break;
				default:
					throw new Exception("unsupported types." + dataType.name());

				}
				i++;
			}
			lReadCount+=lCurrentCellCount;
		}
		
		if(lReadCount!=lCellTotalCount)
			throw new Exception("lReadCount != lCellTotalCount");
		
		this.cellValues=values.toArray();
		
		// Integer division: 7 cells over 2 columns gives rowCount 3.
		rowCount=cellValues.length/columnCount;
	}
	
	public void printTable(){
		System.out.println("column count:"+columnCount);
		for(int i=0;i<columnCount;i++){
			System.out.println(i+" ,"+columnNames.get(i)+", type: "+columnTypes.get(i).name());
		}
		
		System.out.println("rowcount: "+rowCount);
		System.out.println("cell count: "+cellValues.length);
		
		// The row count is recomputed from the array rather than taken from the field, and byte
		// arrays are printed as UTF-8 text.
		final int rowCount=cellValues.length/columnCount;

		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				Object data = getCellData(col, row);
				if (data == null) {
					System.out.print("null, ");
				} else if (data instanceof byte[]) {
					byte[] bd = (byte[]) (byte[]) data;
					System.out.print(Utf8.getStringFor(bd) + ", ");
				} else {
					System.out.print(data.toString() + ", ");
				}
			}
			System.out.println("");
		}
		System.out.println("");
	}
	
	private String readString(InputStream is) throws IOException{
		// Length fields are read in full; a stream that ends early raises EOFException.
		readFully(is, longbuf);
		// The layout is a long length that counts the terminator, its complement, length-1 UTF-8
		// bytes, then the terminator; a length of 1 is an empty string.
		long strLen=EndianUtil.byteArrayToLong(longbuf, byteorder); 
		
		readFully(is, longbuf);
		long strLenComp=EndianUtil.byteArrayToLong(longbuf, byteorder);
		
		if(strLen != ~strLenComp)
			throw new IOException("Invalid size flag");
		// The length must be at least 1 to cover the terminator.
		if(strLen < 1 || strLen > Integer.MAX_VALUE)
			throw new IOException("Invalid size");
		
		byte[] strBytes=readLength(is, strLen-1);
		
		String data=Utf8.getStringFor(strBytes);
		// skip the null terminator
		is.read();
		return data;
	}
	
	private byte[] readBytes(InputStream is) throws IOException{
		// Binary data uses the same length-and-complement prefix as strings but has no terminator;
		// a length of 0 gives an empty array.
		readFully(is, longbuf);
		long size=EndianUtil.byteArrayToLong(longbuf, byteorder); 
		
		readFully(is, longbuf);
		long sizeComp=EndianUtil.byteArrayToLong(longbuf, byteorder);
		
		if(size != ~sizeComp)
			throw new IOException("Invalid size flag");
		
		return readLength(is, size);
	}
	
	private byte[] readLength(InputStream is, long len) throws IOException{
		if(len < 0 || len > Integer.MAX_VALUE)
			throw new IOException("Invalid size");
		// Reads in chunks of at most 8192 bytes and grows the output as data arrives, so a large
		// declared length allocates nothing up front; a stream that ends early throws
		// EOFException.
		ByteArrayOutputStream out=new ByteArrayOutputStream((int)Math.min(len, 8192));
		byte[] chunk=new byte[8192];
		long remaining=len;
		while(remaining>0){
			int n=is.read(chunk, 0, (int)Math.min(chunk.length, remaining));
			if(n<0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining-=n;
		}
		return out.toByteArray();
	}
	
	private void readFully(InputStream is, byte[] buf) throws IOException{
		// DataInputStream adds no buffering, so wrapping the stream on each call consumes exactly
		// buf.length bytes.
		new DataInputStream(is).readFully(buf);
	}
	
	private short readShort(InputStream is) throws IOException{
		readFully(is, shortbuf);
		// Values are decoded little-endian, so the bytes 01 00 give 1.
		return EndianUtil.byteArrayToShort(shortbuf,byteorder);
	}
	
	private boolean readBoolean(InputStream is) throws IOException{
		readFully(is, shortbuf);
		return EndianUtil.byteArrayToShort(shortbuf,byteorder)!=(short)0;
	}
	
	private int readInt(InputStream is) throws IOException{
		readFully(is, intbuf);
		return EndianUtil.byteArrayToInt(intbuf, byteorder);
	}
	
	private byte readByte(InputStream is) throws IOException{
		readFully(is, bytebuf);
		return bytebuf[0];
	}
	
	private long readLong(InputStream is) throws IOException{
		readFully(is, longbuf);
		return EndianUtil.byteArrayToLong(longbuf, byteorder);
	}
	
	private double readDouble(InputStream is) throws IOException{
		readFully(is, longbuf);
		return EndianUtil.byteArrayToDouble(longbuf, byteorder);
	}
	
}
