package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

/**
 * JCOIncrementalResultSet extends the result set for incremental fetch.
 */
public class JCOIncrementalResultSet2 extends JCOResultSet2 {
	/** Total tuple count. */
	private int mTupleCount = -1;

	/** The row limit. */
	private int mChunkSize = -1, mNextChunkStart = 0;

	/** If we have next 'resultset chunk' to fetch. */
	private boolean mHasNextChunk = false;
	
	/** The connection that is used to execute BAPIs */
	private JCOConnection2 mConnection = null;
	
	/** The dataset id, required as an argument to BAPIs */
	private Object mObject = null;
	
	/** Restriction handed to the fetch methods */
	private String mRestriction = "";
	
	/** Constants **/
	// API to get the tuples/properties for an axis
	private static final String bAxisDataBapi = "BAPI_MDDATASET_GET_AXIS_DATA";
	private static final String bAxisDataBapiNo1MRestrict = "RSR_MDX_GET_AXIS_DATA";
	// Error strings
	private static final String eMemberDataError = "[JCO] Error during fetching the MemberData Result Set\n";
	private static final String ePropertiesDataError = "[JCO] Error during fetching the PropertiesData Result Set\n";
	private static final String eOneMillionTupleAPIMissingError = "Please upgrade SAP system to retrieve more than one million rows. For details please refer SAP note 1232751.";
	// Parameters to BAPI functions
	private static final String cQueryId = "DATASETID";
	private static final String cMemberData = "MNDTRY_PRPTYS";
	private static final String cPropertiesData = "OPTION_PRPTYS_VALS";
	private static final String cPropertiesInfo = "OPTION_PRPTYS_KEYS";
	private static final String cAxis = "AXIS";
	private static final int cLevelAxis = 1;

	/**
	 * Creates a new JCOIncrementalResultSet object.
	 */
	public JCOIncrementalResultSet2(JCO.Table table, JCOFetchType meta, int chunkSize, JCOConnection2 connection, String restriction, int startPos) throws Exception{
		// The base constructor runs first, so the fetch type is checked only after the first table
		// is already held.
		super(table, meta);
        
		if(meta != JCOFetchType.MEMBER_DATA && meta != JCOFetchType.PROPERTIES_DATA)
			throw new Exception("[JCO] Unexpected fetch type in incremental fetch");
		
		mChunkSize = chunkSize;
		mNextChunkStart = startPos;
		mConnection = connection;
		mRestriction = restriction;
		
		// This check runs after the fields are set, so a negative size still throws before any
		// chunk is fetched; a size of zero passes and would never advance the start position.
		if(chunkSize < 0)
			throw new Exception("[JCO] Negative chunk size for incremental fetch");
		
		// The tuple count is still -1 here, so this is always false until setTupleCount is called
		// with a count above the start position.
		mHasNextChunk = checkHasNextChunk();
	}

	/**
	 * Sets the Bapi function argument dataset id
	 * This should be set before calling next for the first time
	 * @param object the dataset id
	 */
	protected void setObject(Object object) throws Exception {
		mObject = object;
	}
	/**
	 * This method is used to fetch the next row.
	 * Fetches the next result set chunk if required.
	 *
	 */
	public boolean next() throws Exception {
		// Rows of the chunk already held are used first; a new chunk is fetched only when they run
		// out.
		if (this.getCurrentRow() + 1 < this.getRowCount()) {
			this.setCurrentRow(this.getCurrentRow() + 1);
			
			return true;
		}
		
		if(mHasNextChunk) {			
			if(this.getFetchType() == JCOFetchType.MEMBER_DATA)
				fetchMemberData(mRestriction);
			else
				fetchPropertiesData(mRestriction);
			
			// The fetch methods replace the table, so the cursor is reset before stepping onto the
			// first row of the new chunk.
			this.resetResultSet();
			
			// A fetched chunk can be empty, in which case next returns false even though more
			// chunks may remain.
			if(this.getCurrentRow() + 1 < this.getRowCount()) {
				this.setCurrentRow(this.getCurrentRow() + 1);
			
				return true;
			}
		}

		return false;	
	}

	/**
	 * Calls the sap Bapi to fetch member data, the next chunk from the result set
	 */
	private void fetchMemberData(String restriction) throws Exception{
		JCOLogger.gLogger.fine("Fetching MemberData chunk from " + mNextChunkStart + " to " + (mNextChunkStart + mChunkSize - 1));
		
		JCO.Function execFunc = null;
		
		StringBuffer errorMsg = new StringBuffer("");
		com.sap.mw.jco.JCO.Table result = null;
		
		// Counts below one million, including the unknown count of -1, use the first function;
		// larger counts need the other one.
		if(mTupleCount < 1000000) {
			execFunc = mConnection.createBapi(bAxisDataBapi, errorMsg);
			JCOLogger.gLogger.finer("Old Get Member Data API " + bAxisDataBapi + " is called in JCOIncrementalResultSet2.");
		} else {
			execFunc = mConnection.createBapi(bAxisDataBapiNo1MRestrict, errorMsg);
			JCOLogger.gLogger.finer("New Get Member Data API " + bAxisDataBapiNo1MRestrict + " is called in JCOIncrementalResultSet2.");
		}

		if(errorMsg.length() != 0)
			throw new Exception(eMemberDataError + errorMsg.toString());

		// mObject must be set through setObject before the first fetch, as it is sent as the
		// dataset id.
		execFunc.getImportParameterList().setValue(mObject, cQueryId);
		execFunc.getImportParameterList().setValue(cLevelAxis, cAxis);
		
		//Set the START_TUPLE
		execFunc.getImportParameterList().setValue(mNextChunkStart, "START_TUPLE");
		
		int nextChunkEnd = mNextChunkStart + mChunkSize;
		
		//Find the END_TUPLE
		int end_tuple = mNextChunkStart + mChunkSize - 1;
		
		// Example: start 900, chunk 500, count 1200 gives end 1199 rather than 1399; with no known
		// count the end is not clamped.
		if(mTupleCount > 0)
			end_tuple = Math.min(nextChunkEnd - 1, mTupleCount - 1);
		
		execFunc.getImportParameterList().setValue(end_tuple, "END_TUPLE");
		
		// Only the member table is wanted, so the other two table parameters are turned off.
		execFunc.getTableParameterList().setActive(false, cPropertiesData);
		execFunc.getTableParameterList().setActive(false, cPropertiesInfo);

		mConnection.executeBapi(execFunc, errorMsg);

		if(errorMsg.length() != 0)
			throw new Exception(eMemberDataError + errorMsg.toString() + " with row limit " + mChunkSize);
		
		result = execFunc.getTableParameterList().getTable(cMemberData);

        setResultSet(result);
        
        writeHTML("MemberData" + mNextChunkStart +".html");

		// The start advances by the full chunk size even when the last chunk was clamped to the
		// tuple count.
		mNextChunkStart += mChunkSize;		
		mHasNextChunk = checkHasNextChunk();
 	}

	/**
	 * Calls the sap Bapi to fetch properties data, the next chunk from the result set
	 */
	private void fetchPropertiesData(String restriction) throws Exception{
		JCOLogger.gLogger.fine("Fetching PropertiesData chunk from " + mNextChunkStart + " to " + (mNextChunkStart + mChunkSize - 1));

		JCO.Function execFunc = null;
		
		StringBuffer errorMsg = new StringBuffer("");
		com.sap.mw.jco.JCO.Table result = null;

		// The same one million rule as for member data decides which function is called.
		if(mTupleCount < 1000000) {
			execFunc = mConnection.createBapi(bAxisDataBapi, errorMsg);
			JCOLogger.gLogger.finer("New Get Member Data API " + bAxisDataBapi + " is called in JCOIncrementalResultSet2.");
		} else {
			execFunc = mConnection.createBapi(bAxisDataBapiNo1MRestrict, errorMsg);
			JCOLogger.gLogger.finer("New Get Member Data API " + bAxisDataBapiNo1MRestrict + " is called in JCOIncrementalResultSet2.");
		}
		
		if(errorMsg.length() != 0)
			throw new Exception(ePropertiesDataError + errorMsg.toString());

		execFunc.getImportParameterList().setValue(mObject, cQueryId);
		execFunc.getImportParameterList().setValue(cLevelAxis, cAxis);
		
		//Set the START_TUPLE
		execFunc.getImportParameterList().setValue(mNextChunkStart, "START_TUPLE");
		
		//Set the END_TUPLE
		int nextChunkEnd = mNextChunkStart + mChunkSize;
		
		int end_tuple = mNextChunkStart + mChunkSize - 1;
		
		// Example: start 0, chunk 100, count 40 gives end 39.
		if(mTupleCount > 0)
			end_tuple = Math.min(nextChunkEnd - 1, mTupleCount - 1);	
		
		execFunc.getImportParameterList().setValue(end_tuple, "END_TUPLE");

		// Only the properties table is wanted, so the member and key tables are turned off.
		execFunc.getTableParameterList().setActive(false, cMemberData);
		execFunc.getTableParameterList().setActive(false, cPropertiesInfo);

		mConnection.executeBapi(execFunc, errorMsg);

		if(errorMsg.length() != 0)
			throw new Exception(ePropertiesDataError + errorMsg.toString() + " with row limit " + mChunkSize);
		
		result = execFunc.getTableParameterList().getTable(cPropertiesData);

        setResultSet(result);
        
        writeHTML("PropertiesData" + mNextChunkStart +".html");

		// Advancing past the tuple count ends the fetching, as checkHasNextChunk then returns
		// false.
		mNextChunkStart += mChunkSize;		
		mHasNextChunk = checkHasNextChunk();
	}

	private boolean checkHasNextChunk() {
		// With an unknown count of -1 no further chunk is ever reported.
		return (mNextChunkStart < mTupleCount) ;
	}
	
	protected void resetResultSet() {
		super.resetResultSet();
		// The base reset may change state, so the chunk flag is worked out again afterwards.
		mHasNextChunk = checkHasNextChunk() ;
	}
	protected void setTupleCount(int count)	{
		mTupleCount = count;
		// The flag is worked out again because the count decides whether any chunk remains.
		mHasNextChunk  = checkHasNextChunk();
	}
	
}
