package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

/**
 * JCOIncrementalResultSet3 extends the result set for incremental fetch.
 */
public class JCOIncrementalResultSet3 extends JCOResultSet3 {
	/** Total tuple count. */
	private int mTupleCount = -1;

	/** The row limit. */
	private int mChunkSize = -1, mNextChunkStart = 0;

	/** If we have next 'resultset chunk' to fetch. */
	private boolean mHasNextChunk = false;
	
	/** The connection that is used to execute BAPIs */
	private JCOConnection3 mConnection = null;
	
	/**
	 * The dataset id, required as an argument to BAPIs
	 */
	private Object mObject = null;
	
	/**
	 * Restriction handed to the fetch methods
	 */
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
	 * Creates a new JCOIncrementalResultSet3 object.
	 */
	public JCOIncrementalResultSet3(JCoTable table, JCOFetchType meta, int chunkSize, 
		JCOConnection3 connection, String restriction, int startPos) throws Exception{
		// The base constructor runs first, so the fetch type is checked only after the first table
		// is already held.
		super(table, meta);
        
		if(meta != JCOFetchType.MEMBER_DATA && meta != JCOFetchType.PROPERTIES_DATA)
			throw new Exception("[JCO] Unexpected fetch type in incremental fetch");
		
		mChunkSize = chunkSize;
		mNextChunkStart = startPos;
		mConnection = connection;		
		mRestriction = restriction;
		
		// A negative size throws; a size of zero passes and would never advance the start
		// position.
		if(chunkSize < 0)
			throw new Exception("[JCO] Negative chunk size for incremental fetch");
		
		// The tuple count is still -1 here, so this is false until setTupleCount gives a count
		// above the start position.
		mHasNextChunk = checkHasNextChunk();
	}

	/**
	 * Sets the Bapi function argument dataset id
	 * This should be set before calling next for the first time
	 * @param object the dataset id
	 */
	protected void setObject(Object object) throws Exception{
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
			
			// The fetch replaces the table, so the cursor is reset before stepping onto the first
			// new row.
			this.resetResultSet();
			
			// An empty fetched chunk makes next return false even if more chunks remain.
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
		
		JCoFunction execFunc = null;
		
		StringBuffer errorMsg = new StringBuffer("");
		JCoTable result = null;
		
		// Counts below one million, including the unknown -1, use the first function; larger
		// counts use the other.
		if(mTupleCount < 1000000) {
			execFunc = mConnection.createBapi(bAxisDataBapi, errorMsg);
			JCOLogger.gLogger.finer("Old Get Member Data API " + bAxisDataBapi + " is called in JCOIncrementalResultSet3.");
		} else {
			execFunc = mConnection.createBapi(bAxisDataBapiNo1MRestrict, errorMsg);
			JCOLogger.gLogger.finer("New Get Member Data API " + bAxisDataBapiNo1MRestrict + " is called in JCOIncrementalResultSet3.");
		}

		if(errorMsg.length() != 0)
			throw new Exception(eMemberDataError + errorMsg.toString());

		// In this library the parameter name comes first and the value second; mObject must
		// already be set by setObject.
		execFunc.getImportParameterList().setValue(cQueryId, mObject);
		execFunc.getImportParameterList().setValue(cAxis, cLevelAxis);
		
		//Set the START_TUPLE
		execFunc.getImportParameterList().setValue("START_TUPLE", mNextChunkStart);
		
		int nextChunkEnd = mNextChunkStart + mChunkSize;
		
		int end_tuple = mNextChunkStart + mChunkSize - 1;
		
		// Example: start 900, chunk 500, count 1200 gives end 1199; with no known count the end is
		// not clamped.
		if(mTupleCount > 0)
			end_tuple = Math.min(nextChunkEnd - 1, mTupleCount - 1);
		
		execFunc.getImportParameterList().setValue("END_TUPLE", end_tuple);
		
		// Only the member table is wanted, so the other two table parameters are turned off.
		execFunc.getTableParameterList().setActive(cPropertiesData, false);
		execFunc.getTableParameterList().setActive(cPropertiesInfo, false);

		mConnection.executeBapi(execFunc, errorMsg);

		if(errorMsg.length() != 0)
			throw new Exception(eMemberDataError + errorMsg.toString() + " with row limit " + mChunkSize);
		
		result = execFunc.getTableParameterList().getTable(cMemberData);

        setResultSet(result);
        
        writeHTML("MemberData" + mNextChunkStart +".html");

		// The start advances by the full chunk size even after a clamped last chunk.
		mNextChunkStart += mChunkSize;		
		mHasNextChunk = checkHasNextChunk();

 	}

	/**
	 * Calls the sap Bapi to fetch properties data, the next chunk from the result set
	 */
	private void fetchPropertiesData(String restriction) throws Exception{
		JCOLogger.gLogger.fine("Fetching PropertiesData chunk from " + mNextChunkStart + " to " + (mNextChunkStart + mChunkSize - 1));

		JCoFunction execFunc = null;
		
		StringBuffer errorMsg = new StringBuffer("");
		JCoTable result = null;

		
		// The same one million rule as for member data decides which function is called.
		if(mTupleCount < 1000000) {
			execFunc = mConnection.createBapi(bAxisDataBapi, errorMsg);
			JCOLogger.gLogger.finer("Old Get Member Data API " + bAxisDataBapi + " is called in JCOIncrementalResultSet3.");
		} else {
			execFunc = mConnection.createBapi(bAxisDataBapiNo1MRestrict, errorMsg);
			JCOLogger.gLogger.finer("New Get Member Data API " + bAxisDataBapiNo1MRestrict + " is called in JCOIncrementalResultSet3.");
		}
		if(errorMsg.length() != 0)
			throw new Exception(ePropertiesDataError + errorMsg.toString());

		execFunc.getImportParameterList().setValue(cQueryId, mObject);
		execFunc.getImportParameterList().setValue(cAxis, cLevelAxis);
		
		//Set the START_TUPLE
		execFunc.getImportParameterList().setValue("START_TUPLE", mNextChunkStart);
		
		int nextChunkEnd = mNextChunkStart + mChunkSize;
		
		int end_tuple = mNextChunkStart + mChunkSize - 1;
		
		// Example: start 0, chunk 100, count 40 gives end 39.
		if(mTupleCount > 0)
			end_tuple = Math.min(nextChunkEnd - 1, mTupleCount - 1);
		
		execFunc.getImportParameterList().setValue("END_TUPLE", end_tuple);

		// Only the properties table is wanted, so the member and key tables are turned off.
		execFunc.getTableParameterList().setActive(cMemberData, false);
		execFunc.getTableParameterList().setActive(cPropertiesInfo, false);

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
		// The flag is worked out again after the base reset.
		mHasNextChunk = checkHasNextChunk() ;
	}
	protected void setTupleCount(int count)	{
		mTupleCount = count;
		// The count decides whether any chunk remains, so the flag is updated with it.
		mHasNextChunk  = checkHasNextChunk();
	}
	
}
