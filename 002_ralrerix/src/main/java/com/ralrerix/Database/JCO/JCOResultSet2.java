package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

import java.util.Date;
import java.util.logging.Level;

/**
 * Result set over a com.sap.mw.jco JCO.Table; columns are read through getField on the current
 * row.
 */
public class JCOResultSet2 extends JCOResultSet
{

	private JCO.Table mResultSet = null;
	private JCO.Table mOptionPrptysValsTable = null;
	private JCO.Table mOptionalProperties = null;
	private JCO.Table mMembersRowset = null;

	/**
	 * A null table is rejected up front, since resetResultSet reads counts from it immediately.
	 */
	public JCOResultSet2(JCO.Table resultSet, JCOFetchType inFetchType) throws Exception {
		if(resultSet == null) 
			throw new Exception("[JCO] Result set not available");				

			// The table and the fetch type must be assigned before resetResultSet, which reads the
			// column and row counts, and in the members result set the ordinal column of the type.
			mResultSet = resultSet;		                                                          
			mFetchType = inFetchType;
			// kept as the table that setResultSet(PROPERTIES_INFO) switches back to
			if(inFetchType == JCOFetchType.PROPERTIES_INFO)
				mOptionPrptysValsTable = resultSet;
			resetResultSet();
	}

	protected void resetResultSet() 

	{       
		mColumnCount = mResultSet.getNumColumns();
		mRowCount = mResultSet.getNumRows();
		
		// The counts are taken before trimming, so mRowCount is the row count the table reported.
		mResultSet.trimToRows();

		// set the current row "before" the first row
		mCurrentRow = -1;
	}

	/**
	 * Row 0 uses firstRow and the row right after the current one uses nextRow; any other index is
	 * set directly. Negative values pass the bound check and go to setRow.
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

			// Only updated once the table cursor has moved, so getCurrentRow matches the table
			// row.
			mCurrentRow = row;
		}
		else
			throw new Exception("[JCO] trying to set row outside the resultset:" + row);
	}

	public boolean next() throws Exception
	{
		// Example: with 3 rows and current row 2, 2 + 1 < 3 is false, so the table is emptied and
		// false is returned.
		if(getCurrentRow() + 1 < getRowCount() )
		{
			setCurrentRow(getCurrentRow() + 1);

			// ignore rows for Measures if we have multiple hierarchies in DIM_UNAM column - for getLevels
			if(getFetchType() == JCOFetchType.LEVELS)
			{
				// For LEVELS only, a row whose DIM_UNAM is "[Measures]" is skipped by moving one
				// more row. Only one row is skipped, so a second "[Measures]" row in a row would
				// still be returned.
				if(getResultSet().getField("DIM_UNAM").getString().compareTo("[Measures]") == 0)
				{
					// If the skipped "[Measures]" row was the last one, false is returned without
					// deleting the table rows.
					if(getCurrentRow() + 1 < getRowCount() )
						setCurrentRow(getCurrentRow() + 1);        	
					else
						return false;
				} 
			}
			// Reaching here means the cursor is on a row the caller should read.
			return true;
		}
		else 
			// end of the result set reached: delete all the rows
			mResultSet.deleteAllRows(); 

		// After this the table has no rows, but mRowCount keeps the old count, so a later
		// setCurrentRow below that count would still reach the table.
		return false;
	}

	public boolean isDateTimeCell(){
		// Reads the type code from the current row; "D" or "T" means getDateTime will accept it.
		String fieldVal = getResultSet().getString(cValueTypeColumn);
		if( fieldVal.equals("D") || fieldVal.equals("T") )
			return true;
		else
			return false;
	}

	protected JCO.Table getResultSet() { return mResultSet;}

	public String getColumnName(int columnIndex, boolean isUnique) throws Exception
	{
		return getResultSet().getField(columnIndex).getName(); 
	}

	public int getColumnType(int columnIndex, boolean isUnique) throws Exception
	{
		// Maps the JCO type name to the driver's generic column type code.
		return(JCOUtility.JCODataTypeToVariantDataType(getResultSet().getField(columnIndex).getTypeAsString())); 
	}

	public int getColumnPrecision(int columnIndex, boolean isUnique) throws Exception
	{
		// Field length is returned as the precision.
		return getResultSet().getField(columnIndex).getLength();
	}

	public int getColumnScale(int columnIndex, boolean isUnique) throws Exception
	{
		return getResultSet().getField(columnIndex).getDecimals();
	}

	public double getDouble(int columnIndex) throws Exception{
		return getResultSet().getField(columnIndex).getDouble();
	}

	public int getInt(int columnIndex) throws Exception{
		return getResultSet().getField(columnIndex).getInt();
	}

	public long getLong(int columnIndex) throws Exception{
		return getResultSet().getField(columnIndex).getLong();
	}

	public short getShort(int columnIndex) throws Exception{
		return getResultSet().getField(columnIndex).getShort();
	}

	public String getString(int columnIndex) throws Exception{
		return getResultSet().getField(columnIndex).getString();
	}

	public JCODateTime getDateTime() throws Exception{
		Date dt = null;
		String fieldVal = getResultSet().getString(cValueTypeColumn);
		// "D" reads a date and "T" reads a time from the value column; any other code throws.
		if(fieldVal.compareTo("D") == 0 )
			dt = getResultSet().getField(cValueColumn).getDate();
		else if (fieldVal.compareTo("T") == 0)
			dt = getResultSet().getField(cValueColumn).getTime();
		else 
			throw new Exception("[JCO] Invalid datetime datatype");

		JCODateTime jcoDateTime = null;
		// If the table returns no Date, null is returned instead of a wrapper.
		if(dt != null)
			jcoDateTime = new JCODateTime(dt);
		return jcoDateTime;
	}

	// to use a new table for the same resultset
	// if we are changing only the pointer, we don't need to clear the old table
	protected void setResultSet(JCO.Table resultSet) {
		// Only when the table object itself changes is the old one cleared and gc requested;
		// setting the same instance again keeps its data.
		if(mResultSet != resultSet) {
			mResultSet.clear();
			mResultSet.trimToRows();       
			
            // Clean up memory by triggering gc.
            RunGarbageCollector();
            
		}
		mResultSet = resultSet;   
	}

	/**
	 * Only MEMBERS, MEMBERS_OPTIONAL_PROPERTIES and PROPERTIES_INFO are accepted. The new fetch
	 * type is stored before the check, so it stays set even when this throws.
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

	protected void setOptionalProperties(JCO.Table optionalProperties) 
	{
		mOptionalProperties = optionalProperties; 
	}

	// table used for fetchType - MEMBERS
	protected void setMembersRowset(JCO.Table membersRowset) {mMembersRowset = membersRowset;}

	public void writeHTML(String filePath) {
		// The row limit is only raised at FINEST, so the dump holds every row; the file itself is
		// written at FINER or finer.
		if(JCOLogger.gLogger.getLevel() == Level.FINEST) {
			JCOLogger.gLogger.fine("Num Rows = " + getRowCount());
			JCO.setProperty("jco.html.table_max_rows", ""+ getRowCount());  		                                             
		}

		if (JCOLogger.gLogger.getLevel().intValue() <= Level.FINER.intValue())
			getResultSet().writeHTML(filePath);
	}

}
