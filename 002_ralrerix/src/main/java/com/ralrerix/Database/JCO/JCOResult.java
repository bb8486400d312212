/*
 * Wraps a JCOResultSet so that callers read rows and cells through one object, while the fetch
 * methods choose which result set is loaded. The fetch methods that take no chunk size first
 * compute one from the JVM heap size and the shared counts mCellCount, mDimCount and mTupleCount,
 * store it in mChunkSize, and then call the chunked overload. The chunked overloads do nothing in
 * this class. The static test harness connects, runs one MDX query and calls each fetch step in
 * turn, reading every row after each step.
 */
package com.ralrerix.Database.JCO;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * The <code>JCOResult</code> represents a ResultSet of a JCO Adapter.
 * 
 */

public class JCOResult 
{
	
	protected Object mObject = null;
	protected JCOResultSet mResultSet = null;
	protected JCOResultSet mAxisInfoResultSet = null;
	protected int mTableSize = 0;
	/**
	 * Heap size used in the chunk-size formulas, 512 by default and replaced through
	 * setJVMHeapSize.
	 */
	private int mJVMMaxHeapSize = 512;
	
	
	//DEFAULT CHUNK SIZE=5000/
	protected int mChunkSize = 5000;
	/**
	 * Bytes assumed per row, set to 178 by the cell-data calculation and to 658 by the axis-data
	 * calculation, so getTotalRowSize reflects whichever ran last.
	 */
	private int mTotalRowSize;
	
	
	protected int mTupleCount = 0;
	protected int mDimCount = 0;
	protected int mMeasureCount = 0;
	protected int mPropertiesCount = 0;
	/**
	 * Starts at -1, not 0, because calculateCellDataChunkSize treats a count of exactly 0 as a
	 * special case.
	 */
	protected int mCellCount = -1;
	protected boolean mUseAPINo1MRestrict = false;
	protected boolean mUseAPINo1MRestrictForAxisData = false;
	protected ArrayList<String> mTreatAsNullStrings = new ArrayList<String>(); //This contains the user configured strings.

	protected static final String bAxisDataBapi = "BAPI_MDDATASET_GET_AXIS_DATA";
	protected static final String bAxisInfoBapi = "BAPI_MDDATASET_GET_AXIS_INFO";
	protected static final String bCellDataBapi = "BAPI_MDDATASET_GET_CELL_DATA";
	protected static final String bCellDataBapiNo1MRestrict = "RSR_MDX_GET_CELL_DATA";
	protected static final String bAxisDataBapiNo1MRestrict = "RSR_MDX_GET_AXIS_DATA";
	protected static final String bAxisInfoBapiNo1MRestrict = "RSR_MDX_GET_AXIS_INFO";
	protected static final String bCreateObjectNo1MRestrict = "RSR_MDX_CREATE_OBJECT";
	protected final String mCheckSyntaxBapi = "BAPI_MDDATASET_CHECK_SYNTAX";
	protected final String mSelectDataBapi = "BAPI_MDDATASET_SELECT_DATA";
	protected final String mDeleteObjectBapi = "BAPI_MDDATASET_DELETE_OBJECT";

	protected final String mLine = "LINE";
	protected final String mDataSetID = "DATASETID";
	protected final String mErrorString = "[JCO] Error during MDX Query Execution\n";
	protected final String mCommandText = "COMMAND_TEXT";
	
	protected static final String cQueryId = "DATASETID";
	protected static final String cAxisInfo = "AXIS_INFO";
	protected static final String cMeasureData ="CELL_DATA";
	protected static final String cMeasureInfo = "MNDTRY_PRPTYS";
	protected static final String cMemberData = "MNDTRY_PRPTYS";
	protected static final String cPropertiesData = "OPTION_PRPTYS_VALS";
	protected static final String cPropertiesInfo = "OPTION_PRPTYS_KEYS";
	protected static final String cAxis = "AXIS";
	
	protected static final int cMeasureAxis = 0;
	protected static final int cLevelAxis = 1;
	
	protected static final int cDefaultChunkSize = 10000;
	
	// Strings for exception messages
	protected static final String eAxisInfoError =   "[JCO] Error during fetching the AxisInfo Result Set\n";
	protected static final String eMeasureDataError = "[JCO] Error during fetching the MeasureData Result Set\n";
	protected static final String eMeasureInfoError = "[JCO] Error during fetching the MeasureInfoResult Set\n";
	protected static final String eMemberDataError = "[JCO] Error during fetching the MemberData Result Set\n";
	protected static final String ePropertiesDataError = "[JCO] Error during fetching the PropertiesData Result Set\n";
	protected static final String ePropertiesInfoError = "[JCO] Error during fetching the PropertiesInfo Result Set\n";
	protected static final String eOneMillionCellAPIMissingError = "Please upgrade SAP system to retrieve more than one million data cells. For details please refer SAP note 1232751.";
	protected static final String eOneMillionTupleAPIMissingError = "Please upgrade SAP system to retrieve more than one million rows. For details please refer SAP note 1232751.";
	
	protected final int cLineSize = 75;	

	public JCOResult(Object iInput, Object iParamsList) throws Exception {
	}

	public void fetchAxisInfo(String iQueryId) throws Exception {	}

	public void fetchMeasureData(int iSelection) throws Exception {
		// The result is kept in mChunkSize so that getChunkSize later reports the size that was
		// actually used.
		mChunkSize = calculateCellDataChunkSize();
		fetchMeasureData(iSelection, mChunkSize);
	}

	public void fetchMeasureData(int iSelection, int iChunkSize) throws Exception {}
	
	public void fetchMeasureDataEx(int iSelection, int iChunkSize) throws Exception{}

	public void fetchMeasureInfo(String iQueryId) throws Exception {	}

	public void fetchMemberData(String iQueryId) throws Exception {
		// Depends on mDimCount and mTupleCount being set before this call, because both feed the
		// chunk formula.
		mChunkSize = calculateAxisDataChunkSize();
		fetchMemberData(iQueryId, mChunkSize);
	}

	public void fetchMemberData(String iQueryId, int iChunkSize) throws Exception {}
	
	public void fetchMemberDataIncremental(String iQueryID, int iCurrentDataSize, int iChunkSize) throws Exception {}

	public void fetchPropertiesData(String iQueryId) throws Exception {
		mChunkSize = calculateAxisDataChunkSize();
		fetchPropertiesData(iQueryId, mChunkSize);
	}

	public void fetchPropertiesData(String iQueryId, int iChunkSize) throws Exception {}
	
	public void fetchPropertiesInfo(String iQueryId) throws Exception {	}

	/**
	 * mResultSet starts as null, so this and the other delegating readers need a fetch that has
	 * assigned it first.
	 */
	public int getRowCount() {
		return mResultSet.getRowCount();
	}

	public int getColumnCount() {
		return mResultSet.getColumnCount();
	}

	public String getColumnName(int iColumnNumber, boolean iAllowQueryDrivenColumnName) throws Exception {
		return mResultSet.getColumnName(iColumnNumber, iAllowQueryDrivenColumnName);
	}

	public int getColumnType(int columnIndex, boolean iAllowQueryDrivenColumnName) throws Exception {
		return mResultSet.getColumnType(columnIndex, iAllowQueryDrivenColumnName);
	}

	public int getColumnPrecision(int columnIndex, boolean iAllowQueryDrivenColumnName) throws Exception {
		return mResultSet.getColumnPrecision(columnIndex, iAllowQueryDrivenColumnName);	
	}

	public int getColumnScale(int columnIndex, boolean iAllowQueryDrivenColumnName) throws Exception {
		return mResultSet.getColumnScale(columnIndex, iAllowQueryDrivenColumnName);
	}

	public int getInt(int columnIndex) throws Exception {
		return mResultSet.getInt(columnIndex);
	}

	public short getShort(int columnIndex) throws Exception {
		return mResultSet.getShort(columnIndex);
	}

	public double getDouble(int columnIndex) throws Exception {
		return mResultSet.getDouble(columnIndex);
	}

	public String getString(int columnIndex) throws Exception {
		return mResultSet.getString(columnIndex);
	}

	public JCODateTime getDateTime() throws Exception {
		return mResultSet.getDateTime();
	}

	/**
	 * Advances the wrapped result set; the harness drains each fetch with an empty loop over this
	 * method.
	 */
	public boolean next() throws Exception {
		return mResultSet.next();
	}

	public boolean isEmptyCell() {
		return mResultSet.isEmptyCell();
	}
	
	public boolean isDateTimeCell() {
		return mResultSet.isDateTimeCell();
	}
	
	public boolean isPercentage() {
		return mResultSet.isPercentage();
	}

	public int getTableSize() {
		return mTableSize;
	}

	public int getTotalRowSize() {
		return mTotalRowSize;
	}

	public int getChunkSize() {
		return mChunkSize;
	}

	public int getDimCount() {
		return mDimCount;
	}

	public int getPropertiesCount() {
		return mPropertiesCount;
	}
	
	public void setJVMHeapSize(int iJVMMaxHeapSize)
	{
		this.mJVMMaxHeapSize = iJVMMaxHeapSize;
	}
	
	public void setTreatAsNullStrings(String[] iTreatAsNullStrings)
	{
		// Entries are appended, so repeated calls accumulate strings and keep duplicates; a null
		// array throws NullPointerException.
		for(int i =0; i< iTreatAsNullStrings.length; i++)
		{
			mTreatAsNullStrings.add(iTreatAsNullStrings[i]);
		}
	}
	
	protected void resetTableSize()
	{
		mTableSize = 0;
	}
	
	// Chunk size is bounded by the JVM heap size and by a fixed maximum.
	private int calculateCellDataChunkSize()
	{
		mTotalRowSize = 178;
		// The product and the division are done in int before widening to double, so the fraction
		// is dropped: with heap 512 this gives 20480000 / 178 = 115056.
		double tmpChunkSize = mJVMMaxHeapSize * 40000 / mTotalRowSize;
		// The fixed ceiling, 10240000 / 178 = 57528, is below the heap-based value for the default
		// heap, so 57528 is used.
		double maxChunkSize = 10240000 / mTotalRowSize;
		
		if(tmpChunkSize > maxChunkSize)
		{
			tmpChunkSize = maxChunkSize;
		}
		
		// The chunk never exceeds the cell count, so 1200 cells give a chunk of 1200, while 100000
		// cells stay at 57528.
		double tableSize = tmpChunkSize < mCellCount ? tmpChunkSize : (double)mCellCount;
		// A count of 0 yields 1 rather than 0. A count left at -1 falls through the minimum above
		// and returns -1.
		if (mCellCount == 0)
			return 1;
		else
			return (int)tableSize;
	}
	
	private int calculateAxisDataChunkSize()
	{
		mTotalRowSize = 658;
		// With heap 512: 20480000 / 658 = 31124, capped below to 10240000 / 658 = 15562.
		double tmpChunkSize = mJVMMaxHeapSize * 40000 / mTotalRowSize;
		double maxChunkSize = 10240000 / mTotalRowSize;
		
		if(tmpChunkSize > maxChunkSize)
		{
			tmpChunkSize = maxChunkSize;
		}
		
		// The row budget is split across dimensions, so 2 dimensions give 7781. When mDimCount is
		// 0, double division gives Infinity and the next line falls back to mTupleCount.
		tmpChunkSize = tmpChunkSize/mDimCount;
		
		// Capped at the tuple count, so a query with 500 tuples and 2 dimensions gets a chunk of
		// 500.
		double tableSize = tmpChunkSize < mTupleCount ? tmpChunkSize : (double)mTupleCount;
		return (int)tableSize;
	}
	
	 /**
     * This method executes a simple test case.
     * @param iConnection 
     * @param iSQL 
     */ 
    public static void ExecuteMDXQueryTest(JCOConnection iConnection, String iSQL)
    {
    	try
    	{
    		JCOLogger.gLogger.info("BEGIN: Execute MDX Query Test");
    		
    		//Test the Statement object
    		JCOStatement statement = iConnection.createStatement();
    		JCOLogger.gLogger.fine("Created statement");
    		
    		// The returned result drives every fetch below; the empty query id is passed to each
    		// fetch that takes one.
    		JCOResult result = statement.executeQuery(iSQL);

    		result.fetchAxisInfo("");
    		
    		result.fetchMeasureInfo("");
    		
    		// Member data is read and drained before the properties steps because each fetch uses
    		// the same next() cursor.
    		result.fetchMemberData("");
    		
    		// Consume the fetched rows
    		while(result.next())
    		{
    		}
    		
    		result.fetchPropertiesInfo("");
    		
    		result.fetchPropertiesData("");
    		
    		while(result.next())
    		{
    		}
    		
    		// This overload computes the chunk from mCellCount before delegating to the chunked
    		// version.
    		result.fetchMeasureData(3);
    		while (result.next()) {
			}

    		// The statement is closed only on the success path; any exception skips it and only
    		// prints the stack trace.
    		statement.close();
    		JCOLogger.gLogger.fine("END: Execute MDX Query Test");

    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    }
    
    public void OldMain()
	{
		// Points java.util.logging at a local configuration file before the logger is used.
		System.setProperty("java.util.logging.config.file", "logging.properties");
		ExecuteMDXQueryTest(JCOConnection.ConnectSAP2004SSystem(), "SELECT [47YO37NE2RCU8HIITERZ3GCWO].MEMBERS ON AXIS(0), " + 
				" NON EMPTY [SH_CUST].MEMBERS * [47YO37810U5F78FMHQNAJCFH4].MEMBERS ON AXIS(1) " + 
				" FROM [QE_TUTO/PSD_STR02]");
	}
    
	/**
	 * This is the main starting point used by the JVM to interpret the Test program
	 *  
	 * @param args
	 */
	public static void main(String[] args)
	{
		System.setProperty("java.util.logging.config.file", "logging.properties");
		
		//Extract query from the "JCOTest.ini" file
		JCOConnection lJCO = new JCOConnection();
		try{
			// The same ini file supplies both the connection settings and the query text.
			lJCO.connect("JCOTest.ini");
			lJCO.PrintConnectionInfo();
			
			BufferedReader in = new BufferedReader(new FileReader("JCOTest.ini"));
			String str = new String();
			String lQuery = null;
			// Every line is scanned, so the last line that starts with QUERY= wins. If there is
			// none, lQuery stays null and is passed on unchanged.
			while ((str = in.readLine()) != null) 
			{
				if(str.startsWith("QUERY="))
					lQuery = str.substring("QUERY=".length());
			}	
		
			ExecuteMDXQueryTest(lJCO, lQuery);
			// Reached only when the test returns normally; because ExecuteMDXQueryTest catches its
			// own exceptions, this runs even after a failed query.
			lJCO.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
