/*
 * JCo 3 counterpart of JCOStructureResultSet2: the range and cross-reference tables behind one
 * result set, switched by setResultSet. The current table is tracked in the mFetchType field.
 * writeHTML writes the current table's XML to the file.
 */
package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCoTable;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;

public class JCOStructureResultSet3 extends JCOResultSet3
{	
	private JCoTable mRangeTable;
	private JCoTable mXRefTable;
	
	public JCOStructureResultSet3(JCoTable rangeTable, JCoTable xRefTable) throws Exception
	{
		super(rangeTable, JCOFetchType.STRUCTURE_RANGE_TABLE);

		mRangeTable	= rangeTable;
		mXRefTable	= xRefTable;
		
		mFetchType 	= JCOFetchType.STRUCTURE_RANGE_TABLE;
	}
	
	/**
	 * Assigned before the check, so after an unknown type is rejected toString returns null and
	 * writeHTML writes nothing.
	 */
	protected void setResultSet(JCOFetchType fetchType) throws Exception
	{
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
			// Shows the current table and its size as rows then columns.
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
		if(JCOLogger.gLogger.getParent().getLevel() == Level.FINEST)
		{}
		
		// The table's XML is produced via toXML() and written to the file fileName.
		String xml = null;
		if( mFetchType == JCOFetchType.STRUCTURE_RANGE_TABLE)
			xml = mRangeTable.toXML();
		else if(mFetchType == JCOFetchType.STRUCTURE_XREF_TABLE)
			xml = mXRefTable.toXML();
		
		// An unknown fetch type leaves xml null, so nothing is written.
		if(xml == null)
			return;
		
		// FileWriter replaces any existing file. try-with-resources closes it even if the write
		// fails.
		try (Writer writer = new FileWriter(fileName))
		{
			writer.write(xml);
		}
		catch(IOException e)
		{
			// Write failures are logged at SEVERE rather than thrown, so callers cannot tell the
			// file is missing.
			JCOLogger.gLogger.log(Level.SEVERE, "[JCO] JCOStructureResultSet :: writeHTML failed for " + fileName, e);
		}
	}
}
