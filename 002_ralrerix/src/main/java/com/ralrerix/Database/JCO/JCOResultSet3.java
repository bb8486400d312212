/*
 * Wraps a JCoTable as a forward-only result set, keeping its own current-row index in step with
 * the table's row cursor. The constructor caches the column and row counts, and next() then moves
 * one row at a time. For LEVELS fetches it steps over a row whose DIM_UNAM is "[Measures]", and it
 * deletes all table rows once it passes the end. Value getters read the table's current row, while
 * column metadata is found by walking the field iterator. setResultSet swaps in another table,
 * either one passed in or one of the stored tables chosen by fetch type, and writeHTML dumps the
 * table to a file when logging is detailed enough.
 */
package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCo;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoTable;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.logging.Level;

public class JCOResultSet3 extends JCOResultSet
{

	/**
	 * The table every accessor reads; setResultSet replaces it.
	 */
	private JCoTable mResultSet = null;
	private JCoTable mOptionPrptysValsTable = null;
	private JCoTable mOptionalProperties = null;
	private JCoTable mMembersRowset = null;

	public JCOResultSet3(JCoTable resultSet, JCOFetchType inFetchType) throws Exception {
		if(resultSet == null) 
			throw new Exception("[JCO] Result set not available");				

			// Table and fetch type are assigned before resetResultSet, which reads the counts from
			// mResultSet.
			mResultSet = resultSet;		                                                          
			mFetchType = inFetchType;
			// kept as the table that setResultSet(PROPERTIES_INFO) switches back to
			if(inFetchType == JCOFetchType.PROPERTIES_INFO)
				mOptionPrptysValsTable = resultSet;
			resetResultSet();
	}

	/**
	 * Caches the counts that getRowCount, getColumnCount, setCurrentRow and next() rely on, then
	 * trims the table's capacity to its current rows.
	 */
	protected void resetResultSet() 

	{       
		mColumnCount = mResultSet.getNumColumns();
		mRowCount = mResultSet.getNumRows();
		
		mResultSet.trimToRows();

		// set the current row "before" the first row
		mCurrentRow = -1;
	}

	/**
	 * Moves the table cursor the cheapest way: firstRow for 0, nextRow when the target is one past
	 * the current row, otherwise setRow. From row 2, a target of 3 uses nextRow and a target of 7
	 * uses setRow(7); any row at or beyond getRowCount() throws.
	 */
	protected void setCurrentRow(int row) throws Exception
	{
		if( row < getRowCount() )
		{
			if(row == 0)
				getResultSet().firstRow();
			else if( row == getCurrentRow() + 1 )
				getResultSet().nextRow();
			else
				getResultSet().setRow(row);

			mCurrentRow = row;
		}
		else
			throw new Exception("[JCO] trying to set row outside the resultset:" + row);
	}

	/**
	 * Starting from -1 with 3 rows, three calls land on rows 0, 1 and 2, and the fourth returns
	 * false. The end check uses the cached mRowCount, not the live table size.
	 */
	public boolean next() throws Exception
	{
		if(getCurrentRow() + 1 < getRowCount() )
		{
			setCurrentRow(getCurrentRow() + 1);

			// ignore rows for Measures if we have multiple hierarchies in DIM_UNAM column - for getLevels
			if(getFetchType() == JCOFetchType.LEVELS)
			{
				// A matching row is passed over by moving one more row; if it was the last row,
				// next() returns false through this branch without deleting the table rows.
				if(getResultSet().getString("DIM_UNAM").compareTo("[Measures]") == 0)
				{
					if(getCurrentRow() + 1 < getRowCount() )
						setCurrentRow(getCurrentRow() + 1);        	
					else
						return false;
				} 
			}
			return true;
		}
		else 
			// end of the result set reached: delete all the rows
			mResultSet.deleteAllRows(); 

		return false;
	}

	protected JCoTable getResultSet() { return mResultSet;}

	/**
	 * Reads the value-type column (index 3) of the current row; "D" and "T" are the same codes
	 * getDateTime dispatches on.
	 */
	public boolean isDateTimeCell(){
		String fieldVal = getResultSet().getString(cValueTypeColumn);
		if( fieldVal.equals("D") || fieldVal.equals("T") )
			return true;
		else
			return false;
	}

	public String getColumnName(int columnIndex, boolean isUnique) throws Exception
	{
		return getField(columnIndex).getName(); 
	}

	// walks the field iterator up to the given zero-based column
	private JCoField getField(int columnIndex) throws Exception{
		// The iterator is reset on every call, so column n costs n extra nextField steps; for
		// example, column 2 takes the first field and then two more. An index past the last field
		// throws, and a negative index returns the first field.
		JCoFieldIterator fieldIt = mResultSet.getFieldIterator();
		fieldIt.reset();
		JCoField field = fieldIt.nextField();
		for(int i = 0 ; i < columnIndex ; i++){
			if(fieldIt.hasNextField())
				field = fieldIt.nextField();
			else
				throw new Exception("[JCO]: asking for non-existing column: "+ columnIndex);
		}

		return field;
	}
	
	/**
	 * Maps the JCo type name through JCOUtility to the generic column type code.
	 */
	public int getColumnType(int columnIndex, boolean isUnique) throws Exception
	{
		return(JCOUtility.JCODataTypeToVariantDataType(getField(columnIndex).getTypeAsString())); 
	}

	/**
	 * Precision is the field's declared length.
	 */
	public int getColumnPrecision(int columnIndex, boolean isUnique) throws Exception
	{
		return getField(columnIndex).getLength();
	}

	public int getColumnScale(int columnIndex, boolean isUnique) throws Exception
	{
		return getField(columnIndex).getDecimals();
	}


	/**
	 * Value getters index the current row directly on the table, unlike the metadata methods,
	 * which go through getField.
	 */
	public double getDouble(int columnIndex) throws Exception{
		return getResultSet().getDouble(columnIndex);
	}

	public int getInt(int columnIndex) throws Exception{
		return getResultSet().getInt(columnIndex);
	}

	public long getLong(int columnIndex) throws Exception{
		return getResultSet().getLong(columnIndex);
	}

	public short getShort(int columnIndex) throws Exception{
		return getResultSet().getShort(columnIndex);
	}

	public String getString(int columnIndex) throws Exception{
		return getResultSet().getString(columnIndex);
	}

	/**
	 * The type code in column 3 picks getDate or getTime on the value column (index 1); any other
	 * code throws, and a null date returns null instead of a JCODateTime.
	 */
	public JCODateTime getDateTime() throws Exception{
		Date dt = null;
		String fieldVal = getResultSet().getString(cValueTypeColumn);
		if(fieldVal.compareTo("D") == 0 )
			dt = getResultSet().getDate(cValueColumn);
		else if (fieldVal.compareTo("T") == 0)
			dt = getResultSet().getTime(cValueColumn);
		else 
			throw new Exception("[JCO] Invalid datetime datatype");

		JCODateTime jcoDateTime = null;
		if(dt != null)
			jcoDateTime = new JCODateTime(dt);
		return jcoDateTime;
	}

	// to use a new table for the same resultset
	// if we are changing only the pointer, we don't need to clear the old table
	protected void setResultSet(JCoTable resultSet) {
		if(mResultSet != resultSet) {
			// The old table is cleared and trimmed before a garbage collection is requested; the
			// cached counts and current row are not recomputed here.
			mResultSet.clear();
			mResultSet.trimToRows();       
			
            RunGarbageCollector();
		}
		mResultSet = resultSet;   
	}

	/**
	 * mFetchType is updated before the lookup, so an unmatched type still changes it before the
	 * exception is thrown.
	 */
	protected void setResultSet(JCOFetchType fetchType) throws Exception { 
		mFetchType = fetchType; 

		if(mFetchType == JCOFetchType.MEMBERS)
			mResultSet = mMembersRowset;
		else if (mFetchType == JCOFetchType.MEMBERS_OPTIONAL_PROPERTIES)
			mResultSet = mOptionalProperties;
		else if (mFetchType == JCOFetchType.PROPERTIES_INFO)
			mResultSet = mOptionPrptysValsTable;
		else
			throw new Exception("[JCO] FetchType Not Found");  
	}

	/**
	 * Stores the table that setResultSet(MEMBERS_OPTIONAL_PROPERTIES) switches to.
	 */
	protected void setOptionalProperties(JCoTable optionalProperties) 
	{
		mOptionalProperties = optionalProperties; 

	}

	// table used for fetchType - MEMBERS
	protected void setMembersRowset(JCoTable membersRowset) {mMembersRowset = membersRowset;}

	public void writeHTML(String filePath) {
	
		// Only at FINEST is the row count logged and set as the JCo property
		// "jco.xml.table_max_rows"; the file is written at FINER or FINEST.
		if(JCOLogger.gLogger.getLevel() == Level.FINEST) {
			JCOLogger.gLogger.fine("Num Rows = " + getRowCount());
			JCo.setProperty("jco.xml.table_max_rows", ""+ getRowCount());  		                                             
		}

		if (JCOLogger.gLogger.getLevel().intValue() <= Level.FINER.intValue()){

			try{

				Writer f = new BufferedWriter(new FileWriter(filePath));
				JCoTable _table = mResultSet;

				int  _numCol   = _table.getNumColumns();
				int  _size     = _table.getNumRows();
				int _currentRow;


				String  _html_doc_s    = "<html><head></head>\r\n<body bgcolor='#95b2c3'>\r\n<font face='Verdana, Arial, Helvetica, sans-serif' size='1'>\r\n<table border='0' bgcolor='#8D8D80'>\r\n";
				String     _html_doc_e    = "</table></font>\r\n</body></html>";
				// The title cell spans _numCol + 1 columns, one for the row-label column plus one
				// per field, and shows the table name, row count and record length in characters
				// and Unicode bytes.
				String     _html_title    = "<tr align='LEFT'>\r\n<th colspan='" + (_numCol+1) + "'>Table: "
				+ _table.getMetaData().getName()
				+ " No. of Rows: " + _size
				+ " Row-length: " + _table.getRecordMetaData().getRecordLength() + " (chars) "
				+ _table.getRecordMetaData().getUnicodeRecordLength() + " (bytes)</th>";
				String 		_html_tl_e		= "</tr>";
				String     _html_hdr_s    = "<tr align='CENTER' bgcolor='#CDCDBE'>";
				String     _html_hdr_e    = "</tr>";
				String     _html_even_s   = "<tr bgcolor='#F5F4E7' align='CENTER'>";
				String     _html_odd_s    = "<tr bgcolor='#E2E1D0' align='CENTER'>";
				String     _html_row_e    = "</tr>";
				String     _html_hdr_td_s = "<th>";
				String     _html_hdr_td_e = "</th>";
				String     _html_th_s     = "<th align='left'>";
				String     _html_th_e     = "</th>";
				String     _html_td_s     = "<td>";
				String     _html_td_e     = "</td>";
				String     _html_rtd_s    = "<td align='left'>";
				String     _html_rtd_e    = "</td>";

				f.write(_html_doc_s);
				f.write(_html_title + "\r\n\r\n" + _html_tl_e + "\r\n");

				//First row - Serial Number
				f.write(_html_hdr_s+_html_th_s);
				f.write("Index:"+_html_hdr_td_e + "\r\n");

				// Column numbers start at 1, so three fields give headers 1, 2 and 3.
				for (int serial_no = 0; serial_no < _numCol; serial_no ++)
					f.write(_html_hdr_td_s+(serial_no + 1)+_html_hdr_td_e);

				f.write("\r\n"+_html_hdr_e + "\r\n");
				//Field Names
				f.write(_html_hdr_s+_html_th_s);
				f.write("Name:"+_html_hdr_td_e + "\r\n");
				for (int col=0; col < _numCol; col++)

					try {
						// A failure on one field drops only that cell; the header row goes on with
						// the next column.
						f.write(_html_hdr_td_s+getField(col).getName()+_html_hdr_td_e);
					} catch (Exception e) {
						//Do Nothing
					}
				f.write("\r\n"+_html_hdr_e + "\r\n");
				//Field Type
				f.write(_html_hdr_s+_html_th_s);
				f.write("Type:"+_html_hdr_td_e + "\r\n");
				for (int col=0; col < _numCol; col++)

					try {
						f.write( _html_td_s+getField(col).getTypeAsString()+_html_td_e);
					} catch (Exception e) {
						//Do Nothing
					}

				f.write("\r\n"+_html_hdr_e + "\r\n");
				//Field Size
				f.write(_html_hdr_s+_html_th_s);
				f.write("Size:"+_html_hdr_td_e + "\r\n");
				for (int col=0; col < _numCol; col++)

					try {
						f.write( _html_td_s+getField(col).getByteLength()+_html_td_e);
					} catch (Exception e) {
						//Do Nothing
					}

				f.write("\r\n"+_html_hdr_e + "\r\n");
				//Offset
				f.write(_html_hdr_s+_html_th_s);
				f.write("Offset:"+_html_hdr_td_e + "\r\n");
				for (int col=0; col < _numCol; col++)

					try {
						// Offsets come from the record metadata's Unicode byte offsets, not from
						// the fields.
						f.write( _html_td_s+_table.getRecordMetaData().getUnicodeByteOffset(col)+_html_td_e);
					} catch (Exception e) {
						//Do Nothing
					}

				f.write("\r\n"+_html_hdr_e + "\r\n");
				//Decimals
				f.write(_html_hdr_s+_html_th_s);
				f.write("Decimals:"+_html_hdr_td_e + "\r\n");
				for (int col=0; col < _numCol; col++)

					try {
						f.write( _html_td_s+getField(col).getDecimals()+_html_td_e);
					} catch (Exception e) {
						//Do Nothing
					}

				f.write("\r\n"+_html_hdr_e + "\r\n");
				// The cursor is saved here and restored after the loop, because setRow moves the
				// same cursor that the getters and next() use.
				_currentRow = _table.getRow();
				for (int t=0; t < _size; t=t+1) {

					_table.setRow(t);
					// Rows alternate background colours starting with the even colour, and each is
					// labelled with its 1-based number plus "A", so row 0 shows "1A".
					f.write(t%2==0?_html_even_s:_html_odd_s);
					f.write(_html_th_s + (t+1) +"A");
					f.write(_html_th_e + "\r\n");

					for (int i=0; i<_numCol; i++)
						try {
							StringBuffer b = new StringBuffer(getField(i).getString());
							// type 0 is the character type
							if(getField(i).getType() == 0 && (b.length()==0 || b==null) )
								b = new StringBuffer(" ");
							// Every space becomes &nbsp; so padding in the values stays visible in
							// the HTML.
							int index = b.indexOf(" ");
							// Each replacement swaps one space and searches again from the start,
							// so "a b" becomes "a&nbsp;b".
							int length = 1;
							while(index != -1){
								b.replace(index, index + length, "&nbsp;");
								index = b.indexOf(" ");
							}

							// Character values are wrapped in double quotes so that padding at
							// either end stays visible.
							if(getField(i).getType() == 0)
								f.write(_html_rtd_s + "\""+b+"\"" + _html_rtd_e);
							else
								f.write( _html_rtd_s+b+_html_rtd_e);
						} catch (Exception e) {
							//Do Nothing
						}
					f.write("\r\n"+_html_row_e + "\r\n");
				}
				_table.setRow(_currentRow);
				f.write(_html_doc_e + "\r\n");
				f.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
