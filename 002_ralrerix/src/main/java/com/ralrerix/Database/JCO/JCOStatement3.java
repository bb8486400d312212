/*
 * Runs an MDX query on the SAP server through JCo 3 function calls and wraps the resulting data
 * set in a result object. executeQuery optionally applies a key date, then creates a data set from
 * the query text, checks its syntax and selects its data, keeping the returned data set id in
 * mObject. close deletes the data set by that same id, and createResult hands the id to the
 * result. setConnection must be called first, since every call goes through mConnection.
 */
package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

public class JCOStatement3 extends JCOStatement
{
	private JCOConnection3 mConnection	= null;
		
	public void setConnection(JCOConnection3 connection) throws Exception
	{
		if(connection != null)
			mConnection 	= connection;
		else
			throw new Exception("[JCO] Invalid Connection");
	}
	
	
	/**
	 * Every step reuses one errHolder: after each create or execute call, any text found in it
	 * aborts the query with that text appended.
	 */
	public JCOResult executeQuery(String mdxQuery) throws Exception
	{
		final int MAX_LINE_LENGTH	= 75;
		
		StringBuffer errHolder 	= new StringBuffer("");
		// Handle key date.
		if(mKeyDate != null 
				&& mKeyDate != "")
		{
			JCoFunction setKeyDate 	= mConnection.createBapi(
									"BAPI_MDPROVIDER_SET_KEY_DATE", errHolder);
			if(errHolder.length() != 0)
				throw new Exception("[JCO] Error during SetKeyDate execution\n" +
																errHolder.toString());
			
			setKeyDate.getImportParameterList().setValue("KEY_DATE", mKeyDate);
			
			mConnection.executeBapi(setKeyDate, errHolder);
			if(errHolder.length() != 0)
				throw new Exception("[JCO] Error during SetKeyDate execution\n" +
																errHolder.toString());
			
			// Clearing the key date sends it only once; later queries skip this step until
			// mKeyDate is set again.
			mKeyDate 	= "";
		}

		
		// Create a new MDDataSet
		JCoFunction createDataSet	= mConnection.createBapi(
										"BAPI_MDDATASET_CREATE_OBJECT", errHolder);
		if(errHolder.length() != 0)
			throw new Exception("[JCO] Error during MDX Query Execution\n" 
																	+ errHolder.toString());
		
		
		JCoTable cmdText	= createDataSet.getTableParameterList()
												.getTable("COMMAND_TEXT");
		
		// Set the command text.
		int len		= mdxQuery.length();
		// Splits the query into 75-character rows. For a 160-character query: row 0 is [0,75), row
		// 1 is [75,150), row 2 is [150,160), and i=3 stops the loop because 225 >= 160. An empty
		// query adds no rows.
		for(int i = 0 ; i*MAX_LINE_LENGTH < len ; i++)
		{
			cmdText.appendRow();
			// Points the table at the row just appended, so setValue fills that row.
			cmdText.setRow(i);
			
			int x	= i*MAX_LINE_LENGTH;
			int y	= x + MAX_LINE_LENGTH;
			
			// The last chunk is cut at len so substring never runs past the end of the query.
			if(len < x + MAX_LINE_LENGTH)
			{
				y	= len;
			}
			
			String view	= mdxQuery.substring(x, y);
			
			cmdText.setValue("LINE", view);
		}

		mConnection.executeBapi(createDataSet, errHolder);
		if(errHolder.length() != 0)
			throw new Exception("[JCO] Error during MDX Query Execution\n" +
																errHolder.toString());
		
		// The data set id is the handle for the syntax check, the select, createResult and close.
		mObject 	= createDataSet.getExportParameterList()
									.getValue("DATASETID");
		
		JCoFunction syntaxCheck		= mConnection.createBapi("BAPI_MDDATASET_CHECK_SYNTAX",
																	errHolder);
		if(errHolder.length() != 0)
			throw new Exception("[JCO] Error during MDX Query Execution\n" +
																	errHolder.toString());

		syntaxCheck.getImportParameterList().setValue("DATASETID", mObject);
		
		mConnection.executeBapi(syntaxCheck, errHolder);
		if(errHolder.length() != 0)
			throw new Exception("[JCO] Error during MDX Query Execution\n" +
																errHolder.toString());
		
		// Select the data set into the engine
		JCoFunction selectData		= mConnection.createBapi("BAPI_MDDATASET_SELECT_DATA", 
															errHolder);
		if(errHolder.length() != 0)
			throw new Exception("[JCO] Error during MDX Query Execution\n" 
																	+ errHolder.toString());
		
		selectData.getImportParameterList().setValue("DATASETID", mObject);
		
		mConnection.executeBapi(selectData, errHolder);
		if(errHolder.length() != 0)
			throw new Exception("[JCO] Error during MDX Query Execution\n" +
																errHolder.toString());
		
		// Only reached after all three data set calls succeeded, so the result refers to a
		// selected data set.
		return createResult(mdxQuery);
	}
	
	public void close()
	{
		StringBuffer errHolder 	= new StringBuffer("");
		// Failures are printed and swallowed, so close never throws.
		try
		{
			JCoFunction delFunc		= mConnection.createBapi("BAPI_MDDATASET_DELETE_OBJECT",
																errHolder);
			if(errHolder.length() != 0)
				throw new Exception(errHolder.toString());
			
			delFunc.getImportParameterList().setValue("DATASETID", mObject);
																
			mConnection.executeBapi(delFunc, errHolder);
			if(errHolder.length() != 0)
				throw new Exception(errHolder.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected JCOResult createResult(String query) throws Exception
	{
		return new JCOResult3(mConnection, mObject, query);
	}
}
