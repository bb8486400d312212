/*
 * Wraps one MDX result held on the server as a dataset ID in mObject, and fills the inherited
 * result set through remote function calls on JCOConnection3. fetchAxisInfo runs first. It reads
 * the dimension, tuple and measure counts that later calls clip their cell and tuple ranges to,
 * and it sets the flag that picks fetchMeasureData's cell-data function. The member,
 * properties-data and properties-info fetches share one cached axis-1 call in mAxisDataFunc, while
 * the incremental member fetch runs its own call and then restores that cache. Most fetches reset
 * mTableSize and add up the sizes of the returned tables and export structures. When the axis-info
 * call fails, the stored statement is run again to get a new dataset ID.
 */
package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

/* Result implementation using the BAPI_MDDATASET_XXX functions.
 * */
public class JCOResult3 extends JCOResult{

	/**
	 * MDX text kept so reExecuteQuery can build a new dataset when the axis-info call fails.
	 */
	private String mMDXStatement = null;

	private JCOConnection3 mConnection = null;

	/**
	 * Axis-1 data call executed by whichever of fetchMemberData, fetchPropertiesData or
	 * fetchPropertiesInfo runs first; it stays null until then. Its tables then serve later calls
	 * of those three.
	 */
	private JCoFunction mAxisDataFunc = null;

	/**
	 * The base constructor runs before the null checks. A null connection is reported before a
	 * null id, and each case gets its own message.
	 */
	public JCOResult3(JCOConnection3 connection, Object id, String statement) throws Exception {
		super(connection, id);
		// Start with 10,000 cells by default
		mChunkSize = 10000;

		mMDXStatement = statement;

		if (connection == null || id == null)
		{
			if(connection == null)
			{
			    throw new Exception("[JCO] Invalid Connection");
			}
			else
			{
				throw new Exception("[JCO] Invalid SAP Dataset ID");
			}
		}
		// Within this class, mObject starts as the given dataset ID and is replaced only by
		// reExecuteQuery.
		mConnection = connection;
		mObject = id;
	}

	/**
	 * Drops the current dataset, creates a new one from mMDXStatement, then runs the syntax check
	 * and the data selection on it, so later DATASETID calls see a selected dataset. The delete is
	 * best effort: a failure there is printed and ignored, while a failure in any later step
	 * throws.
	 */
	private void reExecuteQuery() throws Exception
	{
		StringBuffer errMsg = new StringBuffer("");
		// Re-execute the MDX Query
		try 
		{
			JCoFunction function = mConnection.createBapi("BAPI_MDDATASET_DELETE_OBJECT", errMsg);
			if (errMsg.length() != 0)
			{
				throw new Exception(errMsg.toString());
			}
			function.getImportParameterList().setValue("DATASETID", mObject);
			mConnection.executeBapi(function, errMsg);
			if (errMsg.length() != 0)
			{
				throw new Exception(errMsg.toString());
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// errMsg is reused here, so whatever the delete step wrote into it is cleared first.
		errMsg.setLength(0);
		JCoFunction bapiCreate = mConnection.createBapi("RSR_MDX_CREATE_OBJECT", errMsg);

		if(errMsg.length() != 0)
		{
			throw new Exception("[JCO] Error during MDX Query Execution\n" + errMsg.toString());
		}
		
		// The statement is passed in lines of at most 75 characters
		JCoTable lineTable = bapiCreate.getTableParameterList().getTable("COMMAND_TEXT");
		int cmdLength = mMDXStatement.length();
		int chunkSize = 75;
		int lineIndex = 0;
		// A 160-character statement gives three rows: 0–74, 75–149 and 150–159, the last cut short
		// by the endIndex clamp. An empty statement adds no rows.
		while (chunkSize * lineIndex < cmdLength)
		{
        	// appendRow adds a row and setRow moves the cursor onto it, so setValue writes the new
        	// row. Rows are added in order, so lineIndex is always the new row's index.
        	lineTable.appendRow();
        	lineTable.setRow(lineIndex);
        	int startIndex = lineIndex * chunkSize;
        	int endIndex = startIndex + chunkSize;
        	if (cmdLength < startIndex + chunkSize)
        		endIndex = cmdLength;
        	lineTable.setValue("LINE", mMDXStatement.substring(startIndex, endIndex));
        	lineIndex += 1;
		}
	
		// On success the export DATASETID holds the new dataset's ID. It replaces mObject, and
		// every later step and fetch uses it.
		mConnection.executeBapi(bapiCreate, errMsg);
		if(errMsg.length() != 0)
		{
			throw new Exception("[JCO] Error during MDX Query Execution\n" + errMsg.toString());
		}
		
		// Retrieve the Datset
		mObject = bapiCreate.getExportParameterList().getValue("DATASETID");
	
		// Build valid Dataset
		bapiCreate = mConnection.createBapi("BAPI_MDDATASET_CHECK_SYNTAX", errMsg);
        // bapiCreate is reused for each step. The syntax check and then the data selection both
        // run on the new ID, and any error stops the sequence with an exception.
        if(errMsg.length() != 0)
        {
        	throw new Exception("[JCO] Error during MDX Query Execution\n" + errMsg.toString());
        }
        bapiCreate.getImportParameterList().setValue("DATASETID", mObject);
        mConnection.executeBapi(bapiCreate, errMsg);
        if(errMsg.length() != 0)
        {
        	throw new Exception("[JCO] Error during MDX Query Execution\n" + errMsg.toString());
        }

		// Select Data
        bapiCreate = mConnection.createBapi("BAPI_MDDATASET_SELECT_DATA", errMsg);
        if(errMsg.length() != 0)
        {
        	throw new Exception("[JCO] Error during MDX Query Execution\n" + errMsg.toString());
        }
        bapiCreate.getImportParameterList().setValue("DATASETID", mObject);
        mConnection.executeBapi(bapiCreate, errMsg);
        if(errMsg.length() != 0)
        {
            throw new Exception("[JCO] Error during MDX Query Execution\n" + errMsg.toString());
        }
	}

	/**
	 * errorOldMsg keeps the first failure, so that if the fallback also fails both messages appear
	 * in the exception.
	 */
	@Override
	public void fetchAxisInfo(String sql) throws Exception{

		StringBuffer errorOldMsg = new StringBuffer("");
		StringBuffer errorMsg = new StringBuffer("");
		JCoFunction function = mConnection.createBapi("BAPI_MDDATASET_GET_AXIS_INFO", errorOldMsg);
		if(errorOldMsg.length() != 0)
		{
			throw new Exception("[JCO] Error during fetching the AxisInfo Result Set\n" + errorOldMsg.toString());
		}

		function.getImportParameterList().setValue("DATASETID", mObject);
		mConnection.executeBapi(function, errorOldMsg);
		if(errorOldMsg.length() != 0)
		{
			// On failure, re-execute the query and fetch the axis info with RSR_MDX_GET_AXIS_INFO.
			reExecuteQuery();
			function = mConnection.createBapi("RSR_MDX_GET_AXIS_INFO", errorMsg);
			if(errorMsg.length() != 0)
			{
				throw new Exception("[JCO] Error during fetching the AxisInfo Result Set\n" + 
						errorOldMsg.toString() + errorMsg.toString());
			}
			
			// After reExecuteQuery, mObject holds the new dataset ID, so the fallback call reads
			// axis info for that dataset.
			function.getImportParameterList().setValue("DATASETID", mObject);
			mConnection.executeBapi(function, errorMsg);
			if(errorMsg.length() != 0)
			{
				throw new Exception("[JCO] Error during fetching the AxisInfo Result Set\n" + 
						errorOldMsg.toString() + errorMsg.toString());
			}
			JCOLogger.gLogger.finer("New Get CellAxisInfo API is called.");
		}
		
		// Sizes are recomputed from whichever function succeeded, the first call or the fallback.
		resetTableSize();
		recordTableSize(function);
		recordStructureSize(function);		

		mAxisInfoResultSet = new JCOResultSet3(function.getTableParameterList().getTable("AXIS_INFO"), JCOFetchType.AXIS_INFO);
		mAxisInfoResultSet.writeHTML("AxisInfo.html");

		int axisInfoRowCount = mAxisInfoResultSet.getRowCount();
		
		// With three rows, row 1 gives dimensions (column 1) and tuples (column 2), and row 0
		// column 2 gives measures. With two rows, row 0 gives dimensions and tuples and measures
		// are set to 0. Any other row count leaves the three counts as they were.
		if (axisInfoRowCount == 3)
		{
			mAxisInfoResultSet.setCurrentRow(1);
			mDimCount = mAxisInfoResultSet.getInt(1);
			mTupleCount = mAxisInfoResultSet.getInt(2);
			
			mAxisInfoResultSet.setCurrentRow(0);
			mMeasureCount = mAxisInfoResultSet.getInt(2);			
		}
		else if (axisInfoRowCount == 2)
		{
			mAxisInfoResultSet.setCurrentRow(0);
			mDimCount = mAxisInfoResultSet.getInt(1);
			mTupleCount = mAxisInfoResultSet.getInt(2);
			
			mMeasureCount = 0;
		}
				
		// For example, 400 tuples and 3 measures give 1200 cells. 500,000 tuples and 2 measures
		// reach 1,000,000 and switch fetchMeasureData to RSR_MDX_GET_CELL_DATA. In this class the
		// flag is set here and never cleared.
		mCellCount = mTupleCount * mMeasureCount;
		
		if (mCellCount >= 1000000)
			mUseAPINo1MRestrict = true;
		
		JCOLogger.gLogger.fine("Total number of tuples = " + mTupleCount);
		JCOLogger.gLogger.fine("Number of dimensions = " + mDimCount);
		JCOLogger.gLogger.fine("Number of metrics = " + mMeasureCount);
		
		JCOLogger.gLogger.finer("Rows in MemberData table = " + mTupleCount * mDimCount);
		JCOLogger.gLogger.finer("Rows in CellData table = " + mCellCount);

		// Rewound after the row reads above, so the caller starts at the first row.
		mAxisInfoResultSet.resetResultSet();
		mResultSet = mAxisInfoResultSet;
	}

	/**
	 * Fetches the first chunk of cells, starting at cell 0, into a JCOMeasureResultSet3. That
	 * result set is given the connection, the dataset ID, the chunk size, the cell count and the
	 * measure total.
	 */
	@Override
	public void fetchMeasureData(int nMeasureTotal, int chunkSize) throws Exception
	{
 		StringBuffer errorMsg = new StringBuffer("");
		JCoFunction function = null; 
		if (!mUseAPINo1MRestrict)
		{ 

			function = mConnection.createBapi("BAPI_MDDATASET_GET_CELL_DATA", errorMsg);
			JCOLogger.gLogger.finer("Old Get Cell Data API is called.");
		}
		else
		{
			function = mConnection.createBapi("RSR_MDX_GET_CELL_DATA", errorMsg);
			JCOLogger.gLogger.finer("New Get Cell Data API is called.");
		}
		
		if(errorMsg.length() != 0)
		{
			throw new Exception("[JCO] Error during fetching the MeasureData Result Set\n" + errorMsg.toString());
		}
		
		int startCell = 0;

		function.getImportParameterList().setValue("DATASETID", mObject);
		function.getImportParameterList().setValue("START_CELL", startCell);

		// With chunkSize 10000 and 1200 cells, END_CELL is 1199. With a cell count of 0 it stays
		// 9999. A chunkSize of 0 or less sets no END_CELL at all.
		if (chunkSize > 0)
		{
			int endCell = chunkSize - 1;

			if (mCellCount > 0)
				endCell = Math.min(chunkSize - 1, mCellCount -1);
			
			function.getImportParameterList().setValue("END_CELL", endCell);
		}

		mConnection.executeBapi(function, errorMsg);
		if(errorMsg.length() != 0)
		{
			throw new Exception("[JCO] Error during fetching the MeasureData Result Set\n" + errorMsg.toString());
		}
		
		resetTableSize();
		recordTableSize(function);
		recordStructureSize(function);

		JCOLogger.gLogger.fine("Total Cell Count = " + mCellCount + " cells");
		JCOLogger.gLogger.finer("CellData chunk size = " + chunkSize + " cells");

		mResultSet = new JCOMeasureResultSet3(function.getTableParameterList().getTable("CELL_DATA"), JCOFetchType.MEASURE_DATA, chunkSize,
				mConnection, mObject, chunkSize);
		((JCOMeasureResultSet3)mResultSet).setCellCount(mCellCount);
		((JCOMeasureResultSet3)mResultSet).setMeasureTotal(nMeasureTotal);
		mResultSet.writeHTML("CellData.html");

		// Each fetch replaces mResultSet with a new object, so the treat-as-null strings are
		// applied again here.
		for (int i = 0; i < mTreatAsNullStrings.size(); ++i)
		{
			mResultSet.setTreatAsNullString(mTreatAsNullStrings.get(i));
		}
	}

	/**
	 * Uses the same first-chunk range as fetchMeasureData, but through RSCRMBW_GET_CELL_DATA_BAPI
	 * with I_-prefixed parameters and executeBapiSimple. Unlike fetchMeasureData, it leaves
	 * mTableSize and the treat-as-null strings untouched and wraps a plain JCOResultSet3.
	 */
	@Override
	public void fetchMeasureDataEx(int nMeasureTotal, int chunkSize) throws Exception 
	{
 		StringBuffer errorMsg = new StringBuffer("");
		JCoFunction function = mConnection.createBapi("RSCRMBW_GET_CELL_DATA_BAPI", errorMsg);
		if(errorMsg.length() != 0)
		{
			throw new Exception("[JCO] Error during fetching the MeasureData Result Set\n" + errorMsg.toString());
		}
		
		int startCell = 0;

		function.getImportParameterList().setValue("I_DATASETID", mObject);
		function.getImportParameterList().setValue("I_START_CELL", startCell);

		if (chunkSize > 0)
		{
			int endCell = chunkSize - 1;

			if (mCellCount > 0)
				endCell = Math.min(chunkSize - 1, mCellCount -1);
					
			function.getImportParameterList().setValue("I_END_CELL", endCell);
		}

		mConnection.executeBapiSimple(function, errorMsg);
		if(errorMsg.length() != 0)
		{
			throw new Exception("[JCO] Error during fetching the MeasureData Result Set\n" + errorMsg.toString());
		}
		mResultSet = new JCOResultSet3(function.getTableParameterList().getTable("E_T_CELL_BAPI"), JCOFetchType.MEASURE_DATA);
		mResultSet.writeHTML("CellDataEx.html");
	}
	
	/**
	 * Reads axis 0 in a new call each time, apart from the axis-1 cache, and exposes its
	 * MNDTRY_PRPTYS table as measure info. No tuple range is set, so the whole axis is requested.
	 */
	@Override
	public void fetchMeasureInfo(String sql) throws Exception 
	{
 		StringBuffer errorMsg = new StringBuffer("");
		JCoFunction function = mConnection.createBapi("BAPI_MDDATASET_GET_AXIS_DATA", errorMsg);

		if(errorMsg.length() != 0) 
		{
			throw new Exception("[JCO] Error during fetching the MeasureInfoResult Set\n" + 
									errorMsg.toString());
		}
		
		function.getImportParameterList().setValue("DATASETID", mObject);
		function.getImportParameterList().setValue("AXIS", 0);
		mConnection.executeBapi(function, errorMsg);
		if(errorMsg.length() != 0) 
		{
			throw new Exception("[JCO] Error during fetching the MeasureInfoResult Set\n" + 
									errorMsg.toString());
		}

		resetTableSize();
		recordStructureSize(function);
		recordTableSize(function);
		
		mResultSet = new JCOResultSet3(function.getTableParameterList().getTable("MNDTRY_PRPTYS"), JCOFetchType.MEASURE_INFO);    	
    	mResultSet.writeHTML("CellInfo.html");
	}

	/**
	 * The 1,000,000 threshold here tests mTupleCount directly, while the cell-data switch in
	 * fetchAxisInfo tests the cell count.
	 */
	@Override
	public void fetchMemberData(String sql, int chunkSize) throws Exception
	{
 		StringBuffer errorMsg = new StringBuffer("");

 		// The axis data function is executed once and cached. The member, property and properties
 		// info fetches reuse its tables, so any later chunkSize passed to them has no effect on
 		// the call itself; the incremental member fetch runs its own call for its tuple range.
 		if (mAxisDataFunc == null)
 		{
 			// Get axis data
 			if(mTupleCount < 1000000)
 			{
 				mAxisDataFunc = mConnection.createBapi("BAPI_MDDATASET_GET_AXIS_DATA", errorMsg);
 				JCOLogger.gLogger.finer("Old Get Member Data API BAPI_MDDATASET_GET_AXIS_DATA is called in JCOResult3.");
 			}
 			else
 			{
 				mAxisDataFunc = mConnection.createBapi("RSR_MDX_GET_AXIS_DATA", errorMsg);
 				JCOLogger.gLogger.finer("New Get Member Data API RSR_MDX_GET_AXIS_DATA is called in JCOResult3.");
 			}

			if(errorMsg.length() != 0) 
			{
				throw new Exception("[JCO] Error during fetching the MemberData Result Set\n" + 
										errorMsg.toString());
			}
			
			// With chunkSize 10000 and 2500 tuples, tuples 0–2499 are requested. With mTupleCount
			// 0 the range is 0–9999, and a chunkSize of 0 or less sets no END_TUPLE.
			int startTuple = 0;

			mAxisDataFunc.getImportParameterList().setValue("DATASETID", mObject);
			mAxisDataFunc.getImportParameterList().setValue("AXIS", 1);
			mAxisDataFunc.getImportParameterList().setValue("START_TUPLE", startTuple);

			if (chunkSize > 0)
			{
				int endTuple = chunkSize - 1;

				if (mTupleCount > 0)
					endTuple = Math.min(chunkSize - 1, mTupleCount -1);
					
				mAxisDataFunc.getImportParameterList().setValue("END_TUPLE", endTuple);
			}
			
			mConnection.executeBapi(mAxisDataFunc, errorMsg);
			if(errorMsg.length() != 0) 
			{
				throw new Exception("[JCO] Error during fetching the MemberData Result Set\n" + 
										errorMsg.toString());
			}
			
			resetTableSize();
			recordTableSize(mAxisDataFunc);
			recordStructureSize(mAxisDataFunc);
 		}
		JCOLogger.gLogger.fine("Memberdata chunk size = " + chunkSize + " tuples");

		// The incremental result set receives the connection and sql along with chunkSize, and
		// below it gets the tuple count and dataset ID.
		mResultSet = new JCOIncrementalResultSet3(mAxisDataFunc.getTableParameterList().getTable("MNDTRY_PRPTYS"), JCOFetchType.MEMBER_DATA, chunkSize, 
				mConnection, sql, chunkSize);

		mResultSet.setTupleCount(mTupleCount);
		mResultSet.setObject(mObject);
    	mResultSet.writeHTML("MemberData.html");
	}

	/**
	 * Fetches a given tuple range in its own call. Nulling mAxisDataFunc forces the block to run.
	 * The finally puts back the earlier cached call, or null, so later member and properties
	 * fetches keep their tables. The new result set is built before that restore, so it holds this
	 * call's table.
	 */
	@Override
	public void fetchMemberDataIncremental(String sql, int startTuple, int endTuple) throws Exception
	{
 		StringBuffer errorMsg = new StringBuffer("");
 		JCoFunction cachedFunc = mAxisDataFunc;
 		mAxisDataFunc = null;
 		try {

 		if (mAxisDataFunc == null)
 		{
 			// Get axis data
 			if(mTupleCount < 1000000)
 			{
 				mAxisDataFunc = mConnection.createBapi("BAPI_MDDATASET_GET_AXIS_DATA", errorMsg);
 				JCOLogger.gLogger.finer("Old Get Member Data API BAPI_MDDATASET_GET_AXIS_DATA is called in JCOResult3.");
 			}
 			else
 			{
 				mAxisDataFunc = mConnection.createBapi("RSR_MDX_GET_AXIS_DATA", errorMsg);
 				JCOLogger.gLogger.finer("New Get Member Data API RSR_MDX_GET_AXIS_DATA is called in JCOResult3.");
 			}

			if(errorMsg.length() != 0) 
			{
				throw new Exception("[JCO] Error during fetching the MemberData Result Set\n" + 
										errorMsg.toString());
			}
			
			mAxisDataFunc.getImportParameterList().setValue("DATASETID", mObject);
			mAxisDataFunc.getImportParameterList().setValue("AXIS", 1);
			mAxisDataFunc.getImportParameterList().setValue("START_TUPLE", startTuple);

			// For example, tuples 10000–19999 with 12500 tuples in total request 10000–12499.
			// Unlike the chunked fetches, END_TUPLE is always set here.
			int tupleEnd = endTuple;
			if (mTupleCount > 0)
				tupleEnd = Math.min(endTuple, mTupleCount -1);
				
			mAxisDataFunc.getImportParameterList().setValue("END_TUPLE", tupleEnd);
			
			mConnection.executeBapi(mAxisDataFunc, errorMsg);
			if(errorMsg.length() != 0) 
			{
				throw new Exception("[JCO] Error during fetching the MemberData Result Set\n" + 
										errorMsg.toString());
			}
			
			// After this, mTableSize reflects only this range, even though the cache is restored
			// afterwards.
			resetTableSize();
			recordTableSize(mAxisDataFunc);
			recordStructureSize(mAxisDataFunc);
 		}
		// The logged size uses the requested range, not the clipped one: 10000 in the example
		// above.
		JCOLogger.gLogger.fine("Memberdata chunk size = " + (endTuple - startTuple + 1) + " tuples");

		mResultSet = new JCOResultSet3(mAxisDataFunc.getTableParameterList().getTable("MNDTRY_PRPTYS"), JCOFetchType.MEMBER_DATA);
		} finally {
			mAxisDataFunc = cachedFunc;
		}

		mResultSet.setTupleCount(mTupleCount);
		mResultSet.setObject(mObject);
    	mResultSet.writeHTML("MemberData.html");
	}

	/**
	 * Reads the OPTION_PRPTYS_VALS table of the same cached axis-1 call used for member data.
	 * Whichever of the three cached fetches runs first therefore fixes the tuple range for all of
	 * them.
	 */
	@Override
	public void fetchPropertiesData(String sql, int chunkSize) throws Exception
	{
 		StringBuffer errorMsg = new StringBuffer("");

 		if (mAxisDataFunc == null)
 		{
 			// Get axis data

 			if(mTupleCount < 1000000)
 			{
 				mAxisDataFunc = mConnection.createBapi("BAPI_MDDATASET_GET_AXIS_DATA", errorMsg);
 				JCOLogger.gLogger.finer("Old Get Member Data API BAPI_MDDATASET_GET_AXIS_DATA is called in JCOResult3.");
 			}
 			else
 			{
 				mAxisDataFunc = mConnection.createBapi("RSR_MDX_GET_AXIS_DATA", errorMsg);
 				JCOLogger.gLogger.finer("New Get Member Data API RSR_MDX_GET_AXIS_DATA is called in JCOResult3.");
 			}
 			
			if(errorMsg.length() != 0) 
			{
				throw new Exception("[JCO] Error during fetching the PropertiesData Result Set\n" + 
										errorMsg.toString());
			}
			
			int startTuple = 0;

			mAxisDataFunc.getImportParameterList().setValue("DATASETID", mObject);
			mAxisDataFunc.getImportParameterList().setValue("AXIS", 1);
			mAxisDataFunc.getImportParameterList().setValue("START_TUPLE", startTuple);

			if (chunkSize > 0)
			{
				int endTuple = chunkSize - 1;

				if (mTupleCount > 0)
					endTuple = Math.min(chunkSize - 1, mTupleCount -1);
						
				mAxisDataFunc.getImportParameterList().setValue("END_TUPLE", endTuple);
			}
			
			mConnection.executeBapi(mAxisDataFunc, errorMsg);
			if(errorMsg.length() != 0) 
			{
				throw new Exception("[JCO] Error during fetching the PropertiesData Result Set\n" + 
										errorMsg.toString());
			}
			
			resetTableSize();
			recordTableSize(mAxisDataFunc);
			recordStructureSize(mAxisDataFunc);
 		}
		JCOLogger.gLogger.fine("PropertiesData chunk size = " + chunkSize + " tuples");

		mResultSet = new JCOIncrementalResultSet3(mAxisDataFunc.getTableParameterList().getTable("OPTION_PRPTYS_VALS"), 
	    		JCOFetchType.PROPERTIES_DATA, chunkSize, mConnection, sql, chunkSize);
		mResultSet.setTupleCount(mTupleCount);
		mResultSet.setObject(mObject);
    	mResultSet.writeHTML("PropertiesData.html");
	}
	
	/**
	 * If this call creates the cache, the range is fixed at tuples 0–9999, or 0 to mTupleCount − 1
	 * when there are fewer tuples. That range then also serves later member and properties-data
	 * fetches.
	 */
	@Override
	public void fetchPropertiesInfo(String sql) throws Exception
	{
 		StringBuffer errorMsg = new StringBuffer("");
        
 		if (mAxisDataFunc == null)
 		{
 			// Get axis data

 			if (mTupleCount < 1000000)
 			{
 				mAxisDataFunc = mConnection.createBapi("BAPI_MDDATASET_GET_AXIS_DATA", errorMsg);
 				JCOLogger.gLogger.finer("Old Get Member Data API BAPI_MDDATASET_GET_AXIS_DATA is called in JCOResult3.");
 			}
 			else
 			{
 				mAxisDataFunc = mConnection.createBapi("RSR_MDX_GET_AXIS_DATA", errorMsg);
 				JCOLogger.gLogger.finer("New Get Member Data API RSR_MDX_GET_AXIS_DATA is called in JCOResult3.");
 			}

			if(errorMsg.length() != 0) 
			{
				throw new Exception("[JCO] Error during fetching the PropertiesInfo Result Set\n" + 
										errorMsg.toString());
			}

			// start tuple is always 0 here
			int startTuple = 0;
			int endTuple = 9999;
			if (mTupleCount > 0)
				endTuple = Math.min(9999, mTupleCount -1);

			mAxisDataFunc.getImportParameterList().setValue("DATASETID", mObject);
			mAxisDataFunc.getImportParameterList().setValue("AXIS", 1);
			mAxisDataFunc.getImportParameterList().setValue("START_TUPLE", startTuple);
			mAxisDataFunc.getImportParameterList().setValue("END_TUPLE", endTuple);
	        
			mConnection.executeBapi(mAxisDataFunc, errorMsg);
			if(errorMsg.length() != 0) 
			{
				throw new Exception("[JCO] Error during fetching the PropertiesInfo Result Set\n" + 
										errorMsg.toString());
			}
			
			resetTableSize();
			recordTableSize(mAxisDataFunc);
			recordStructureSize(mAxisDataFunc);
 		}
 		
		mResultSet = new JCOResultSet3(mAxisDataFunc.getTableParameterList().getTable("OPTION_PRPTYS_KEYS"), JCOFetchType.PROPERTIES_INFO); 	
		// mPropertiesCount is the number of property key rows, taken right after the result set is
		// built.
		mPropertiesCount = mResultSet.getRowCount();
		mResultSet.writeHTML("PropertiesInfo.html");
	}
	
	/**
	 * Adds to mTableSize, for each export parameter, the sum of its field lengths, counted as one
	 * row. For example, fields of length 10 and 20 add 30.
	 */
	private void recordStructureSize(JCoFunction function)
	{
		int totalImportStructure = function.getExportParameterList().getFieldCount();
		for (int i = 0; i < totalImportStructure; i++)
		{
			JCoStructure structure = function.getExportParameterList().getStructure(i);
			
			int rowSize = 0;
			
			int rowCount = structure.getFieldCount();
			JCoFieldIterator colIterator = structure.getFieldIterator();
			for (int j = 0; j < rowCount; j++)
			{
				rowSize += colIterator.nextField().getLength();
			}
			
			mTableSize += rowSize;
		}
	}
	
	/**
	 * Adds each table's row width times its row count. Columns of length 10 and 20 over 50 rows
	 * add 1500, and a table with no rows adds nothing.
	 */
	private void recordTableSize(JCoFunction function)
	{
		int totalTableCount = function.getTableParameterList().getFieldCount();
		for (int i = 0; i < totalTableCount; i++)
		{
			JCoTable table = function.getTableParameterList().getTable(i);
			
			int rowSize = 0;
			
			int colCount = table.getNumColumns();
			JCoFieldIterator colIterator = table.getFieldIterator();
			for (int j = 0; j < colCount; j++)
			{
				rowSize += colIterator.nextField().getLength();
			}
			
			mTableSize += rowSize * table.getNumRows();
		}
	}
	
	/**
	 * Runs a query end to end and prints each result in turn. fetchAxisInfo comes first because it
	 * sets the counts that later fetches clip their ranges to. Any exception is printed and ends
	 * the run, and stmt.close is then skipped.
	 */
	public static void ExecuteMDXQueryTest(JCOConnection connection, String query)
	{
		try {
			JCOLogger.gLogger.info("BEGIN: Execute MDX Query Test");
			
			JCOStatement stmt = connection.createStatement();

			JCOLogger.gLogger.fine("Created statement");

			JCOResult result = stmt.executeQuery(query);

			result.fetchAxisInfo("");
			printResultTable(result);

			result.fetchMeasureInfo("");
			printResultTable(result);
			
			result.fetchMemberData("");
			printResultTable(result);

			result.fetchPropertiesInfo("");
			printResultTable(result);
			
			result.fetchPropertiesData("");
			printResultTable(result);

			result.fetchMeasureData(3);
			printResultTable(result);			
			
			// Free all resources
			stmt.close();			
			
			JCOLogger.gLogger.fine("END: Execute MDX Query Test");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the row count and a header of column names, then each row's values separated by
	 * spaces, moving on with next until it returns false.
	 */
	private static void printResultTable(JCOResult result) throws Exception
	{
		System.out.println("Rowcount: " + result.getRowCount());
		for (int i = 0; i < result.getColumnCount(); ++i)
		{
			System.out.print(result.getColumnName(i, true) + " ");
		}
		System.out.println();
		while (result.next())
		{
			for (int i = 0; i < result.getColumnCount(); ++i)
			{
				System.out.print(result.getString(i) + " ");
			}
			System.out.println();
		} 
	}
	
	/**
	 * Connects, runs the test on a fixed MDX query and closes the connection. The test catches its
	 * own exceptions, so close is still reached when a fetch fails.
	 */
	public static void main(String[] args)
	{
		JCOConnection connection = JCOConnection3.ConnectSAP710System();
		String queryStr = "with set [dim0_select_members] as '{[Z_CUST].[LEVEL01].members}' set [dim1_select_members] as '{[Z_ORDER].[LEVEL01].members}' select {[Measures].[Z_COST], [Measures].[Z_REV], [Measures].[Z_UNITS]} on columns, non empty CROSSJOIN([dim0_select_members], [dim1_select_members]) on rows from [$TUTORIAL] cell properties CELL_ORDINAL, FORMATTED_VALUE, VALUE, FORMAT_STRING";

		
		try
		{
			ExecuteMDXQueryTest(connection, queryStr);
			
			connection.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
