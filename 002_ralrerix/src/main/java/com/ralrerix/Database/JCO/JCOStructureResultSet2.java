/*
 * Holds the two tables returned by RSZ_X_COMPONENT_GET in a JCo 2 result set that exposes one
 * table at a time. The constructor starts on the range table. setResultSet(JCOFetchType) swaps in
 * the other table for the base class to read and resets it, so reading restarts from the new
 * table's beginning. mFetchType records the current table, and toString and writeHTML both use it
 * to pick their output.
 */
package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

import java.util.logging.Level;

public class JCOStructureResultSet2 extends JCOResultSet2
{	
	private JCO.Table mRangeTable;
	private JCO.Table mXRefTable;
	/**
	 * Tracks which of the two tables is current.
	 */
	private JCOFetchType mFetchType;
	
	public JCOStructureResultSet2(JCO.Table rangeTable, JCO.Table xRefTable) throws Exception
	{
		super(rangeTable, JCOFetchType.STRUCTURE_RANGE_TABLE);

		mRangeTable	= rangeTable;
		mXRefTable	= xRefTable;
		
		mFetchType 	= JCOFetchType.STRUCTURE_RANGE_TABLE;
	}
	
	protected void setResultSet(JCOFetchType fetchType) throws Exception
	{
		// Assigned before the check, so after an unknown type is rejected toString returns null
		// and writeHTML writes nothing.
		mFetchType	= fetchType;
		
		if( mFetchType == JCOFetchType.STRUCTURE_RANGE_TABLE)
		{
			setResultSet(mRangeTable);
		}
		else if(mFetchType == JCOFetchType.STRUCTURE_XREF_TABLE)
		{
			setResultSet(mXRefTable);
		}
		else
		{
			throw new Exception("[JCO] JCOStructureResultSet :: FetchType Not Found");
		}
		
		// Resetting after the swap keeps a position from the old table from carrying over.
		resetResultSet();
	}
	
	public String toString()
	{
		if( mFetchType == JCOFetchType.STRUCTURE_RANGE_TABLE)
		{
			// Shows the current table and its size, e.g. "STRUCTURE_RANGE_TABLE [12, 5]" for 12
			// rows and 5 columns.
			return "STRUCTURE_RANGE_TABLE [" + getRowCount() + ", " + getColumnCount() + "]";
		}
		else if(mFetchType == JCOFetchType.STRUCTURE_XREF_TABLE)
		{
			return "STRUTURE_XREF_TABLE [" + getRowCount() + ", " + getColumnCount() + "]";
		}
		
		return null;
	}
	
	public void writeHTML(String fileName)
	{
		// At FINEST, JCo's HTML row cap is raised to the current row count so the file holds every
		// row.
		if(JCOLogger.gLogger.getParent().getLevel() == Level.FINEST)
			JCO.setProperty("jco.html.table_max_rows", "" + getRowCount());
		
		if( mFetchType == JCOFetchType.STRUCTURE_RANGE_TABLE)
			mRangeTable.writeHTML(fileName);
		else if(mFetchType == JCOFetchType.STRUCTURE_XREF_TABLE)
			mXRefTable.writeHTML(fileName);
	}

	/**
	 * Manual test: fetch one component, print and write the range table, then switch to the
	 * cross-reference table and print it.
	 */
	public static void main(String[] args)
	{
		JCOConnection connection	= new JCOConnection();
		try
		{
			connection.connect("SAPUSER", "<password>", "10.16.36.88", "03", "800", "EN");
			System.out.println("JCOConnection created");
			
			connection.setThroughput();
			
			JCOStructure structure		= connection.createStructure();
			JCOResultSet resultSet		= structure.fetchStructureTables("ITEM_EMP_ROWS");
			
			// Test toString
			System.out.println(resultSet);
			
			// Test writeHTML function call.
			((JCOStructureResultSet2)resultSet).writeHTML("RT_ITEM_EMP_ROWS.html");
			
			// Toggle to XRef
			resultSet.setResultSet(JCOFetchType.STRUCTURE_XREF_TABLE);
			System.out.println(resultSet);
			
			connection.close();
			System.out.println("JCOConnection closed");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
