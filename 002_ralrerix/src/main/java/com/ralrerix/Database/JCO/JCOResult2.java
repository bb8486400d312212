/*
 * Loads the parts of an SAP multidimensional dataset through JCo remote function calls: axis
 * counts, measure info, member data, property keys and values, and cell data. Each fetch builds a
 * JCO.Function, sets the dataset id held in mObject, executes it, and wraps one returned table as
 * the current mResultSet. fetchAxisInfo must run first, because the tuple, measure and cell counts
 * it stores choose between the older BAPI and the RSR functions and bound every chunk range. Error
 * text comes back through StringBuffers; a non-empty buffer means failure and becomes an
 * Exception. The axis-data call is cached in mAxisDataFunc and shared by the member and property
 * fetches.
 */
package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

/**
 * JCO.Function and JCO.Table come from the SAP Java Connector; the counts, flags and mTableSize
 * used below are inherited fields that this class fills in.
 */
public class JCOResult2 extends JCOResult{
	private JCOConnection2 mConnection = null;
	
	/**
	 * Set by the first member or property fetch. Later member, property-data and property-info
	 * fetches reuse it without another remote call.
	 */
	private JCO.Function mAxisDataFunc = null;

	public JCOResult2(JCOConnection2 conn, Object obj)throws Exception{
		super(conn, obj);
		// The inherited chunk size is set to 10000. The fetch methods below take a parameter also
		// named mChunkSize, which hides this field, so their bounds come from the caller's
		// argument.
		mChunkSize = 10000;
		// A null connection is reported before a null dataset id. Both checks run only after the
		// superclass constructor has been given the same arguments.
		if((conn == null) || (obj == null)){
			if(conn == null)
				throw new Exception("[JCO] Invalid Connection");
			else
				throw new Exception("[JCO] Invalid SAP Dataset ID");
		}
		else{
			mConnection = conn;
			mObject = obj;
		}		
	}
	
	@Override
	public void fetchAxisInfo(String lang)throws Exception{
		// error1 holds the BAPI failure and error2 the fallback failure, so a double failure
		// reports both messages joined together.
		StringBuffer error1 = new StringBuffer("");
		StringBuffer error2 = new StringBuffer("");
		JCO.Function func = null;
		
		func = mConnection.createBapi("BAPI_MDDATASET_GET_AXIS_INFO", error1);
		if(0 != error1.length()){
			throw new Exception("[JCO] Error during fetching the AxisInfo Result Set" +"\n" + error1.toString());
		}
		 
		func.getImportParameterList().setValue(mObject, "DATASETID");
		mConnection.executeBapi(func, error1);
		
		// fall back to the RSR API when the BAPI call fails
		if(0 != error1.length()){
			String functionName = "RSR_MDX_GET_AXIS_INFO";
			
			func = mConnection.createBapi(functionName, error2);
			if(0 != error2.length()){				
				throw new Exception("[JCO] Error during fetching the AxisInfo Result Set" +"\n" + error1.toString() + error2.toString());
			}
			
			func.getImportParameterList().setValue(mObject, "DATASETID");
			mConnection.executeBapi(func, error2);
			
			if(0 != error2.length()){
				throw new Exception("[JCO] Error during fetching the AxisInfo Result Set" +"\n" + error1.toString() + error2.toString());
			}else{
				JCOLogger.gLogger.finer("New Get CellAxisInfo API is called.");
			}
		}

		// mTableSize is reset and then rebuilt from the tables and export structures of whichever
		// function succeeded.
		resetTableSize();
		recordTableSize(func);
		recordStructureSize(func);
		
		mAxisInfoResultSet = new JCOResultSet2(func.getTableParameterList().getTable("AXIS_INFO"), JCOFetchType.AXIS_INFO);
		mAxisInfoResultSet.writeHTML("AxisInfo.html");		
		
		int nRowCount = mAxisInfoResultSet.getRowCount();
		// With 2 rows there are no measures: row 0 gives dimensions in column 1 and tuples in
		// column 2. With 3 rows, row 1 gives dimensions and tuples and row 0 column 2 gives the
		// measure count. Any other row count leaves the previous counts unchanged.
		switch(nRowCount){
		case 2:
			mAxisInfoResultSet.setCurrentRow(0);
			mDimCount = mAxisInfoResultSet.getInt(1);
			mTupleCount = mAxisInfoResultSet.getInt(2);
			mMeasureCount = 0;
			break;

		case 3:
			mAxisInfoResultSet.setCurrentRow(1);
			mDimCount = mAxisInfoResultSet.getInt(1);
			mTupleCount = mAxisInfoResultSet.getInt(2);
			mAxisInfoResultSet.setCurrentRow(0);
			mMeasureCount = mAxisInfoResultSet.getInt(2);
			break;
		}
		// Example: 500 tuples and 4 measures give 2000 cells. The 2-row case always gives 0 cells.
		// The product is int arithmetic, so it wraps above Integer.MAX_VALUE.
		mCellCount = mTupleCount * mMeasureCount;
		
		// also need to check the size of the data set for enforcing different API calls
		if(mTupleCount >= 1000000){
            mUseAPINo1MRestrictForAxisData = true;
		}
		if(mCellCount >= 1000000){
            mUseAPINo1MRestrict = true;
		}

		// Tuple is actually a row for the successive calls.
		JCOLogger.gLogger.fine("Total number of tuples = " + mTupleCount);
		JCOLogger.gLogger.fine("Number of dimensions = " + mDimCount);
		JCOLogger.gLogger.fine("Number of metrics = " + mMeasureCount);

		// actual dimension data table (member data)
		JCOLogger.gLogger.finer("Rows in MemberData table = " + mTupleCount * mDimCount);
		// actual metrics data table (cell data)
		JCOLogger.gLogger.finer("Rows in CellData table = " + mCellCount);

		// The cursor is rewound and the axis-info set becomes the current result, so the generic
		// row and column getters read it until the next fetch.
		mAxisInfoResultSet.resetResultSet();
		mResultSet = mAxisInfoResultSet;
	}

	@Override
	public void fetchMeasureData(int nMeasureTotal, int mChunkSize)throws Exception{
		JCO.Function func = null;
		StringBuffer error = new StringBuffer("");
		JCO.ParameterList input = null;
		String functionName = "";
		
		// mUseAPINo1MRestrict is set only by fetchAxisInfo, so without that call the BAPI function
		// is used whatever the dataset size.
		if(!mUseAPINo1MRestrict){
			// restriction is < 1,000,000
			functionName = "BAPI_MDDATASET_GET_CELL_DATA";
			func = mConnection.createBapi(functionName, error);
			JCOLogger.gLogger.finer("Old Get Cell Data API is called.");
		}else{
			functionName = "RSR_MDX_GET_CELL_DATA";
			func = mConnection.createBapi(functionName, error);
			JCOLogger.gLogger.finer("New Get Cell Data API is called.");
		}

		if(0 != error.length()){
			throw new Exception("[JCO] Error during fetching the MeasureData Result Set" +"\n" + error.toString());
		}
		input = func.getImportParameterList();
		input.setValue(mObject, "DATASETID");
		input.setValue(0, "START_CELL");
		
		// only select data for one chunk
		if(mChunkSize > 0){
			int endCell = mChunkSize -1;
			if(mCellCount > 0){
				endCell = Math.min(mChunkSize-1, mCellCount-1);
			}
			input.setValue(endCell, "END_CELL");
		}

		mConnection.executeBapi(func, error);
		if(0 != error.length()){
			throw new Exception("[JCO] Error during fetching the MeasureData Result Set" +"\n" + error.toString());
		}

		resetTableSize();
		recordTableSize(func);
		recordStructureSize(func);
		
		JCOLogger.gLogger.fine("Total Cell Count = " + mCellCount + " cells");
		JCOLogger.gLogger.finer("CellData chunk size = " + mChunkSize + " cells");
		// The chunk size is passed twice along with the connection and dataset id, which keeps
		// what the result set needs to request further chunks.
		mResultSet = new JCOMeasureResultSet2(func.getTableParameterList().getTable("CELL_DATA"), JCOFetchType.MEASURE_DATA, mChunkSize, mConnection, mObject, mChunkSize);
		mResultSet.setCellCount(mCellCount);
		mResultSet.setMeasureTotal(nMeasureTotal);
		mResultSet.writeHTML("CellData.html");

		// A new result set is built on every call, so each treat-as-null string kept on this
		// object is copied onto it again.
		int iSize = mTreatAsNullStrings.size();
		for(int i=0; i<iSize; i++)
			mResultSet.setTreatAsNullString( mTreatAsNullStrings.get(i));
	}

	@Override
	public void fetchMeasureDataEx(int nMeasureTotal, int mChunkSize)throws Exception{
		JCO.Function func = null;
		StringBuffer error = new StringBuffer("");
		JCO.ParameterList input = null;
		String functionName = "RSCRMBW_GET_CELL_DATA_BAPI";
		
		func = mConnection.createBapi(functionName, error);	
		
		if(0 != error.length()){
			throw new Exception("[JCO] Error during fetching the MeasureData Result Set" +"\n" + error.toString());
		}
		input = func.getImportParameterList();
		input.setValue(mObject, "I_DATASETID");
		input.setValue(0, "I_START_CELL");
		
		// only select data for one chunk
		if(mChunkSize > 0){
			// The same inclusive clamp as in fetchMeasureData, written to I_END_CELL.
			int endCell = mChunkSize -1;
			if(mCellCount > 0){
				endCell = Math.min(mChunkSize-1, mCellCount-1);
			}
			input.setValue(endCell, "I_END_CELL");
		}

		mConnection.executeBapiSimple(func, error);
		if(0 != error.length()){
			throw new Exception("[JCO] Error during fetching the MeasureData Result Set" +"\n" + error.toString());
		}

		// dump the fetched data
		mResultSet = new JCOResultSet2(func.getTableParameterList().getTable("E_T_CELL_BAPI"), JCOFetchType.MEASURE_DATA);
		mResultSet.writeHTML("CellDataEx.html");
	}

	@Override
	public void fetchMeasureInfo(String lang)throws Exception{
		JCO.Function func = null;
		StringBuffer error = new StringBuffer("");
		
		// Asks for axis 0, whereas the member and property fetches ask for axis 1. This call is
		// not stored in mAxisDataFunc and sets no tuple range.
		func = mConnection.createBapi("BAPI_MDDATASET_GET_AXIS_DATA", error);
		
		if( 0 != error.length()){
			throw new Exception("[JCO] Error during fetching the MeasureInfoResult Set" +"\n" + error.toString());
		}

		func.getImportParameterList().setValue(mObject, "DATASETID");
		func.getImportParameterList().setValue(0, "AXIS");
		mConnection.executeBapi(func, error);
		if( 0 != error.length()){
			throw new Exception("[JCO] Error during fetching the MeasureInfoResult Set" +"\n" + error.toString());
		}
		resetTableSize();
		recordStructureSize(func);		
		recordTableSize(func);

		// The mandatory-properties table of axis 0 is the result.
		mResultSet = new JCOResultSet2(func.getTableParameterList().getTable("MNDTRY_PRPTYS"), JCOFetchType.MEASURE_INFO);
		mResultSet.writeHTML("CellInfo.html");
	}

	@Override
	public void fetchMemberData(String language, int mChunkSize)throws Exception{
		StringBuffer error = new StringBuffer("");

		// The axis-data function is executed once and cached, so member data, property data and
		// property info all read tables from that first call, and the tuple range set here stays in
		// effect for them; the incremental member fetch runs its own call for its tuple range.
		if(mAxisDataFunc == null){
			String functionName = "";
			// The switch uses mTupleCount directly instead of the flag set in fetchAxisInfo. Both
			// give the same choice, since the flag is set at the same 1,000,000 threshold.
			if(mTupleCount < 1000000){
				functionName = "BAPI_MDDATASET_GET_AXIS_DATA";
				mAxisDataFunc = mConnection.createBapi(functionName, error);
				JCOLogger.gLogger.finer("Old Get Member Data API " + functionName + " is called in JCOResult2.");
				
			}else{
				functionName = "RSR_MDX_GET_AXIS_DATA";
				mAxisDataFunc = mConnection.createBapi(functionName, error);
				JCOLogger.gLogger.finer("New Get Member Data API " + functionName + " is called in JCOResult2.");
			}

			if(0 != error.length()){
				throw new Exception("[JCO] Error during fetching the MemberData Result Set" +"\n" + error.toString());
			}

			mAxisDataFunc.getImportParameterList().setValue(mObject, "DATASETID");
			mAxisDataFunc.getImportParameterList().setValue(1, "AXIS");
			mAxisDataFunc.getImportParameterList().setValue(0, "START_TUPLE");// only select data for one chunk
			
			// END_TUPLE is inclusive. Chunk 10000 with 350 tuples gives 349; a tuple count of 0
			// keeps 9999.
			if(mChunkSize > 0){
				int endTuple = mChunkSize -1;
				if(mTupleCount > 0){
					endTuple = Math.min(mChunkSize-1, mTupleCount-1);
				}
				mAxisDataFunc.getImportParameterList().setValue(endTuple, "END_TUPLE");
			}
			
			mConnection.executeBapi(mAxisDataFunc, error);
			if(0 != error.length()){
				throw new Exception("[JCO] Error during fetching the MemberData Result Set" +"\n" + error.toString());
			}
			resetTableSize();
			recordTableSize(mAxisDataFunc);
			recordStructureSize(mAxisDataFunc);
		}
		
		JCOLogger.gLogger.fine("Memberdata chunk size = " + mChunkSize + " tuples");
		// The incremental set gets the connection and language and, just after, the dataset id and
		// total tuple count, so it has what it needs beyond the first chunk.
		mResultSet = new JCOIncrementalResultSet2(mAxisDataFunc.getTableParameterList().getTable("MNDTRY_PRPTYS"), JCOFetchType.MEMBER_DATA, mChunkSize, mConnection,
				language, mChunkSize);
		mResultSet.setTupleCount(mTupleCount);
		mResultSet.setObject(mObject);
		mResultSet.writeHTML("MemberData.html");
	}
	
	@Override
	public void fetchMemberDataIncremental(String language, int startTuple, int endTuple)throws Exception{
		StringBuffer error = new StringBuffer("");
		// The cache is set aside and cleared, so the block below always issues a new call for the
		// requested range. The finally clause restores it even when an exception is thrown.
		JCO.Function cachedFunc = mAxisDataFunc;
		mAxisDataFunc = null;
		try {

		if(mAxisDataFunc == null){
			String functionName = "";
			if(mTupleCount < 1000000){
				functionName = "BAPI_MDDATASET_GET_AXIS_DATA";
				mAxisDataFunc = mConnection.createBapi(functionName, error);
				JCOLogger.gLogger.finer("Old Get Member Data API " + functionName + " is called in JCOResult2.");
				
			}else{
				functionName = "RSR_MDX_GET_AXIS_DATA";
				mAxisDataFunc = mConnection.createBapi(functionName, error);
				JCOLogger.gLogger.finer("New Get Member Data API " + functionName + " is called in JCOResult2.");
			}

			if(0 != error.length()){
				throw new Exception("[JCO] Error during fetching the MemberData Result Set" +"\n" + error.toString());
			}

			mAxisDataFunc.getImportParameterList().setValue(mObject, "DATASETID");
			mAxisDataFunc.getImportParameterList().setValue(1, "AXIS");
			// Each incremental call fetches the requested range; the cached call is put back after.
			mAxisDataFunc.getImportParameterList().setValue(startTuple, "START_TUPLE");// only select data for one chunk
			
			int end_tuple = endTuple;
				
			// Only the end is clamped. startTuple 10000 and endTuple 19999 with 15000 tuples
			// request 10000 to 14999. startTuple itself is not checked.
			if(mTupleCount > 0){
				end_tuple = Math.min(endTuple, mTupleCount-1);
			}
			mAxisDataFunc.getImportParameterList().setValue(end_tuple, "END_TUPLE");
			
			mConnection.executeBapi(mAxisDataFunc, error);
			if(0 != error.length()){
				throw new Exception("[JCO] Error during fetching the MemberData Result Set" +"\n" + error.toString());
			}
			resetTableSize();
			recordTableSize(mAxisDataFunc);
			recordStructureSize(mAxisDataFunc);
		}
		
		// The logged size uses the unclamped range, so the example above logs 10000 tuples.
		JCOLogger.gLogger.fine("Memberdata chunk size = " + (endTuple - startTuple + 1) + " tuples");
		mResultSet = new JCOResultSet2(mAxisDataFunc.getTableParameterList().getTable("MNDTRY_PRPTYS"), JCOFetchType.MEMBER_DATA);
		} finally {
			mAxisDataFunc = cachedFunc;
		}
		// mResultSet was replaced inside the try block, so these calls apply to the new set after
		// the cache has been restored.
		mResultSet.setTupleCount(mTupleCount);
		mResultSet.setObject(mObject);
		mResultSet.writeHTML("MemberData.html");
	}

	@Override
	public void fetchPropertiesData(String strLang, int mChunkSize)throws Exception{
		StringBuffer error = new StringBuffer("");
		// If fetchPropertiesInfo created the cached call, its fixed tuple range of up to 10000
		// applies here instead of this method's chunk size.
		if(mAxisDataFunc == null){
			String functionName = "";
			if(mTupleCount < 1000000){
				functionName = "BAPI_MDDATASET_GET_AXIS_DATA";
				mAxisDataFunc = mConnection.createBapi(functionName, error);
				
			}else{
				functionName = "RSR_MDX_GET_AXIS_DATA";
				mAxisDataFunc = mConnection.createBapi(functionName, error);
			}

			if(0 != error.length()){
				throw new Exception("[JCO] Error during fetching the PropertiesData Result Set" +"\n" + error.toString());
			}

			mAxisDataFunc.getImportParameterList().setValue(mObject, "DATASETID");
			mAxisDataFunc.getImportParameterList().setValue(1, "AXIS");
			mAxisDataFunc.getImportParameterList().setValue(0, "START_TUPLE");// only select data for one chunk
			
			if(mChunkSize > 0){
				int endTuple = mChunkSize -1;
				if(mTupleCount > 0){
					endTuple = Math.min(mChunkSize-1, mTupleCount-1);
				}
				mAxisDataFunc.getImportParameterList().setValue(endTuple, "END_TUPLE");
			}
			
			mConnection.executeBapi(mAxisDataFunc, error);

			if(0 != error.length()){
				throw new Exception("[JCO] Error during fetching the PropertiesData Result Set" +"\n" + error.toString());
			}
			resetTableSize();
			recordTableSize(mAxisDataFunc);
			recordStructureSize(mAxisDataFunc);
		}
		
		JCOLogger.gLogger.fine("PropertiesData chunk size = " + mChunkSize + " tuples");
		// The property values table comes from the same axis-data call as the member data.
		mResultSet = new JCOIncrementalResultSet2(mAxisDataFunc.getTableParameterList().getTable("OPTION_PRPTYS_VALS"), JCOFetchType.PROPERTIES_DATA, mChunkSize, mConnection, strLang,
				mChunkSize);
		mResultSet.setTupleCount(mTupleCount);
		mResultSet.setObject(mObject);
		mResultSet.writeHTML("PropertiesData.html");
	}

	@Override
	public void fetchPropertiesInfo(String strLang)throws Exception{
		StringBuffer error = new StringBuffer("");
		
		if(mAxisDataFunc == null){
			String functionName = "";
			if(mTupleCount < 1000000){
				functionName = "BAPI_MDDATASET_GET_AXIS_DATA";
				mAxisDataFunc = mConnection.createBapi(functionName, error);
				JCOLogger.gLogger.finer("Old Get Member Data API " + functionName + " is called in JCOResult2.");
				
			}else{
				functionName = "RSR_MDX_GET_AXIS_DATA";
				mAxisDataFunc = mConnection.createBapi(functionName, error);
				JCOLogger.gLogger.finer("New Get Member Data API " + functionName + " is called in JCOResult2.");
			}

			if(0 != error.length()){
				throw new Exception("[JCO] Error during fetching the PropertiesInfo Result Set" +"\n" + error.toString());
			}

			mAxisDataFunc.getImportParameterList().setValue(mObject, "DATASETID");
			mAxisDataFunc.getImportParameterList().setValue(1, "AXIS");
			mAxisDataFunc.getImportParameterList().setValue(0, "START_TUPLE");// only select data for one chunk
			
			// fetch the properties info before fetching the properties data.
			// As any two properties tree nodes are definitely differnet with each others, get the fixed maximum number of property trees to get a proper property info table.
			int endTuple = 9999;
			if(mTupleCount > 0){
				endTuple = Math.min(9999, mTupleCount-1);
			}
			mAxisDataFunc.getImportParameterList().setValue(endTuple, "END_TUPLE");
			
			mConnection.executeBapi(mAxisDataFunc, error);
			if(0 != error.length()){
				throw new Exception("[JCO] Error during fetching the PropertiesInfo Result Set" +"\n" + error.toString());
			}
			
			resetTableSize();
			recordTableSize(mAxisDataFunc);
			recordStructureSize(mAxisDataFunc);
		}
		
		// The key table has one row per property, so its row count becomes mPropertiesCount.
		mResultSet = new JCOResultSet2(mAxisDataFunc.getTableParameterList().getTable("OPTION_PRPTYS_KEYS"), JCOFetchType.PROPERTIES_INFO);
		mPropertiesCount = mResultSet.getRowCount();
		mResultSet.writeHTML("PropertiesInfo.html");
	}

	/**
	 * Each export parameter is read as a structure, and the sum of its field lengths is added
	 * once. A structure with fields of length 8 and 4 adds 12.
	 */
	private void recordStructureSize(JCO.Function func){
		int num = func.getExportParameterList().getFieldCount();
		for(int i=0; i<num; ++i){
			JCO.Structure structure = func.getExportParameterList().getStructure(i);
			int row_size = 0;
			int fieldCount = structure.getNumFields();
			for(int k=0; k<fieldCount; ++k){
				row_size += structure.getLength(k);
			}
			mTableSize += row_size;
		}
	}

	/**
	 * Each table adds its row width times its row count. Columns of 10 and 20 with 100 rows add
	 * 3000. mTableSize keeps adding until resetTableSize is called.
	 */
	private void recordTableSize(JCO.Function func){
		int num = func.getTableParameterList().getFieldCount();
		for(int i=0; i<num; ++i){
			JCO.Table table = func.getTableParameterList().getTable(i);
			int fieldCount = table.getNumColumns();
			int row_size = 0;
			for(int k=0; k<fieldCount; ++k){
				row_size += table.getLength(k);
			}
			mTableSize += row_size * table.getNumRows();
		}
	}
	
	/**
	 * Runs the fetches in the required order, with axis info first. Each printResultTable call
	 * reads the set just fetched before the next fetch replaces it. Exceptions are printed and not
	 * rethrown.
	 */
	static public void ExecuteMDXQueryTest(JCOConnection conn, String query){
		try{
			JCOLogger.gLogger.info("BEGIN: Execute MDX Query Test");
	        JCOStatement stmt = conn.createStatement();
	        JCOLogger.gLogger.fine("Created statement");
	        JCOResult result = stmt.executeQuery( query );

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
	        
	        // The statement is closed before the column info is printed. That info is read from
	        // the last set fetched, which holds the measure data.
	        stmt.close();
	        PrintColumnInfo( result );

	        JCOLogger.gLogger.fine("END: Execute MDX Query Test");

        }catch(Exception e){
        	e.printStackTrace();
        }
	}
		
	/**
	 * Prints the row count and header, then walks next() to the end, which leaves the cursor
	 * exhausted.
	 */
	static private void printResultTable(JCOResult result)throws Exception {

		int count = result.getRowCount();
		System.out.println("Rowcount: " + count);
		for(int i = 0; i < result.getColumnCount(); i++){
			System.out.print(result.getColumnName(i, true) + " ");			
		}
		System.out.println();

		while(result.next()){
			for(int i = 0; i < result.getColumnCount(); i++){	
				System.out.print(result.getString(i) + " ");
			}
			System.out.println();
		}
	}
	
	/**
	 * Prints precision, scale and type for each column of the current result set.
	 */
	static public void PrintColumnInfo( JCOResult result ) throws Exception {
		int count = result.getColumnCount();
		for (int i = 0; i < count; i++ ) {
			System.out.print("Column name: " + result.getColumnName(i, true));
			System.out.print(" Column precision: " + result.getColumnPrecision(i, true));
			System.out.print(" Column scale: " + result.getColumnScale(i, true));
			System.out.print(" Column Type: " + result.getColumnType(i, true));
			System.out.println();
		}
		System.out.println("Column info finished");
	}

	
	/**
	 * Opens a connection, runs the test query and closes the connection.
	 */
	static public void main(String[] args) {
		
		// 1. connect SAP system and get connection.
		JCOConnection conn = JCOConnection2.ConnectSAP710System();

		try{
			// 2. invoke the test method to use the connection to communicate with the SAP system. 
			String query = "with set [dim0_select_members] as \'{[Z_CAT].[LEVEL01].members}\' select {[Measures].[Z_REV]} on columns,\tnon empty [dim0_select_members] on rows from [$TUTORIAL] cell properties CELL_ORDINAL, FORMATTED_VALUE, VALUE, FORMAT_STRING";
			// query is assigned three times; only the last value reaches ExecuteMDXQueryTest.
			query = " with set [dim0_select_members] as \'{[S_CUSTKEY].[LEVEL01].members}\' select {[Measures].[S_AMOUNT1]} on columns, non empty [dim0_select_members] on rows from [$CUSTKEY]\tcell properties CELL_ORDINAL, FORMATTED_VALUE, VALUE, FORMAT_STRING";
			query = " with set [dim0_select_members] as \'{[S_CUSTKEY].[2749993]}\' select {[Measures].[S_AMOUNT1]} on columns, non empty [dim0_select_members] on rows from [$CUSTKEY]\tcell properties CELL_ORDINAL, FORMATTED_VALUE, VALUE, FORMAT_STRING";

			// test function
			ExecuteMDXQueryTest(conn, query);

			// 3. release(close) the connection in the end.
			conn.close();
			
			System.out.println("ExecuteMDXQueryTest Finished!");
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
}
