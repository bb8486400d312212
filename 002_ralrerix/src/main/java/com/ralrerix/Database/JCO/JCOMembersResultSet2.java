/*
 * Pages through the members of a cube dimension that a backend call returns in chunks, using the
 * older JCO client API. The constructor takes the first table and the row window.
 * checkHasNextChunk then reads an ordinal column of the first row to decide whether that table
 * holds rows beyond those already read. next walks the current table; when it runs out and another
 * chunk is expected, it calls fetchMembers to run BAPI_MDPROVIDER_GET_MEMBERS for the next
 * START_ROW..END_ROW window, then resetResultSet to reload its state. setMemberParameters has to
 * run before any chunk is fetched, because the selected property list is only created there.
 */
package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.List;

public class JCOMembersResultSet2 extends JCOResultSet2 {

    /**
     * Number of rows requested per fetch; END_ROW is START_ROW + mChunkSize - 1, so a chunk of 100
     * starting at 200 asks for rows 200 to 299.
     */
    protected int mChunkSize = -1;
	protected boolean mHasNextChunk = false;
	/**
	 * Start row for the next fetch; fetchMembers advances it by mChunkSize after each call, so it
	 * stays one chunk past the start of the rows last requested.
	 */
	protected int mNextChunkStart = 0;
	protected JCOConnection2 mConnection = null;
	protected String mRestriction = "";
	private String  mCubeName = "";
	private String  mDimName = "";
	private String  mHierName = "";
	private int     mLevelNr = -1;
	private String  mLevelName = "";
	private String  mMemUniqueName = "";
	private List<String> mSelectedProperties = null;
	private boolean mSelfBrowseFlag = false;
	/**
	 * Whether the held table starts at or beyond the chunk last requested; next only advances
	 * within the table while this is true.
	 */
	private boolean mFoundNewRows = true;

	private final static String bMemBapi = "BAPI_MDPROVIDER_GET_MEMBERS";
	private static final String eMemberError = "[JCO] Error during fetching Members\n";
	/**
	 * Column of the first row read by checkHasNextChunk for a MEMBERS fetch; cMemOrdinalOpt is the
	 * column read for the optional-properties fetch.
	 */
	private static final int cMemOrdinal = 6;
	private static final int cMemOrdinalOpt = 0;
	/**
	 * TREEOP values sent along with a member name: children of that member by default, the member
	 * itself when the self-browse flag is set.
	 */
	private final int cTreeOpChildren = 1;
	private final int cTreeOpSelf = 8;
	private final String cSelectProp = "S";
	
	
	/**
	 * Only a MEMBERS fetch widens the window; with MEMBERS_OPTIONAL_PROPERTIES the chunk size and
	 * start row stay as passed.
	 */
	public JCOMembersResultSet2(JCO.Table table, JCOFetchType fetchType, int chunkSize, JCOConnection2 connectddd, String restriction, int nextChunkStartddd) throws Exception {
	    super(table, fetchType);
	    
	    // Check the fetch type is valid
	    if (fetchType != JCOFetchType.MEMBERS && fetchType != JCOFetchType.MEMBERS_OPTIONAL_PROPERTIES) {
	    	throw new Exception("[JCO] Unexpected fetch type in members incremental fetch");
	    }
	    
	    mChunkSize = chunkSize;
	    
        // If more rows were fetched than the chunk size, widen the chunk and the next start
	    // so that the next fetch continues after the rows already held
	    if (getRowCount() > mChunkSize && fetchType == JCOFetchType.MEMBERS) {
	    	// Example: 250 rows held with chunkSize 100 gives mChunkSize 250 and, below,
	    	// mNextChunkStart 250, so the next fetch asks for rows 250 to 499.
	    	mChunkSize = getRowCount();
	    }
	    
	    mNextChunkStart = nextChunkStartddd;
	    
	    // True only when the widening above happened, in which case the caller's start row is
	    // replaced by the row count.
	    if (mChunkSize > chunkSize && fetchType == JCOFetchType.MEMBERS) {
	    	mNextChunkStart = getRowCount();
	    }
	    
	    mConnection = connectddd;
	    
	    mRestriction = restriction;
	    
	    // Should not have negative chunk size
	    if (chunkSize < 0) {
	    	throw new Exception("[JCO] Negative chunk size for members incremental fetch");
	    }	    
	    
	    // Runs last because the check compares against mNextChunkStart and mChunkSize as set
	    // above.
	    mHasNextChunk = checkHasNextChunk();
	}

	
    /**
     * Reads the ordinal from column cMemOrdinal (or cMemOrdinalOpt) of the first row and compares
     * it with mNextChunkStart - mChunkSize, the start of the chunk just requested. Example: with
     * chunk 100 and next start 300 the threshold is 200, so a first row of 150 means no new rows
     * came back. The result is stored in mFoundNewRows as well as returned; with no rows, or if
     * reading fails, it returns false and leaves mFoundNewRows untouched.
     */
    protected boolean checkHasNextChunk(){
        
        boolean res = false;
        if(getRowCount() > 0){
            // Reading row 0 moves the cursor, so the caller's row is saved here and restored after
            // the read.
            int curRow = super.getCurrentRow();

            try {
                super.setCurrentRow(0);
                int mayHaveNextChunk = -1;
                if(getFetchType() == JCOFetchType.MEMBERS){
                    mayHaveNextChunk = super.getInt(cMemOrdinal);
                }else{
                    mayHaveNextChunk = super.getInt(cMemOrdinalOpt);
                }
    
                super.setCurrentRow(curRow);
                
                mFoundNewRows = (mayHaveNextChunk >= mNextChunkStart - mChunkSize);
                
                return mFoundNewRows;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        

        return res;
    }
    
    
    /**
     * Moves to the next row of the held table while new rows were found. Otherwise, if another
     * chunk is expected, it fetches that chunk, reloads state and tries one step again. Returns
     * false when neither works, which ends the iteration.
     */
    public boolean next() throws Exception {
        
        boolean res = false;
        if((getCurrentRow() + 1 < getRowCount()) && mFoundNewRows ) { 
            super.setCurrentRow(getCurrentRow() + 1);
            res = true;
        } else if(mHasNextChunk){
            // get some more rows!
            fetchMembers(mRestriction);
            resetResultSet();
            
            // mFoundNewRows and the row count now describe the freshly fetched table; if it came
            // back empty, resetResultSet left the flag false and this returns false.
            if( (getCurrentRow() + 1 < getRowCount()) && mFoundNewRows) {
                super.setCurrentRow(getCurrentRow() + 1);
                res = true;
            }
        }
        
        return res;
    }
    


    /**
     * The flag is cleared before the check because checkHasNextChunk does not assign it for an
     * empty table, which then reads as having no new rows. The check also refreshes mHasNextChunk
     * for the following call to next.
     */
    protected void resetResultSet(){
        super.resetResultSet();
        mFoundNewRows = false;
        mHasNextChunk = checkHasNextChunk();
    }
    

	
	/**
	 * Builds and runs one call for the window starting at mNextChunkStart and replaces the held
	 * rowsets with the result. Errors from creating or running the function arrive in errStr and
	 * are raised as exceptions, the second one carrying the row limit.
	 */
	private void fetchMembers(String restriction) throws Exception {
			
	    if (mConnection == null) {
	    	throw new Exception("[JCO] Invalid connection");
	    }

	    StringBuffer errStr = new StringBuffer("");
	    
		JCO.Function bapi = mConnection.createBapi(bMemBapi, errStr);
		
		if (errStr.length() != 0) {
			throw new Exception(eMemberError+errStr.toString());
		}
		
		// Each selection parameter is sent only when set, so empty strings and a level number of
		// -1 leave it out of the call.
		if (mCubeName != null && !mCubeName.equals("")) {
			bapi.getImportParameterList().setValue(mCubeName, "CUBE_NAM");
		}
		
		if (mDimName != null && !mDimName.equals("")) {
			bapi.getImportParameterList().setValue(mDimName, "DIM_UNAM");
		}
		
		if (mHierName != null && !mHierName.equals("")) {
			bapi.getImportParameterList().setValue(mHierName, "HRY_UNAM");
		}
		if (mLevelNr != -1) {
			bapi.getImportParameterList().setValue(mLevelNr, "LVL_NUMBER");
		}
		if (mLevelName != null && !mLevelName.equals("")) {
			bapi.getImportParameterList().setValue(mLevelName, "LVL_UNAM");
		}
		
		if (mMemUniqueName != null && !mMemUniqueName.equals("")) {
			bapi.getImportParameterList().setValue(mMemUniqueName, "MEM_UNAM");
			if(!mSelfBrowseFlag){
				bapi.getImportParameterList().setValue(cTreeOpChildren, "TREEOP");
			}else{
				bapi.getImportParameterList().setValue(cTreeOpSelf, "TREEOP");
			}
		} 		

		// Adds one RESTRICTIONS row that matches the member caption against the restriction text
		// as a pattern (option CP, sign I).
		if (restriction != null && !restriction.equals("")) {
			JCO.Table restrictionsList = bapi.getTableParameterList().getTable("RESTRICTIONS");
			restrictionsList.appendRow();
			restrictionsList.setRow(0);
			restrictionsList.setValue("[MEMBER_CAPTION]", "PRPTY_NAM");
			restrictionsList.setValue("CP", "OPTION");
			restrictionsList.setValue("I", "SIGN");
			restrictionsList.setValue(restriction, "LOW");
			restrictionsList.setValue("", "HIGH");
		}
		
		// mSelectedProperties is created in setMemberParameters and is null until that call.
		int nPropertiesToSelect = mSelectedProperties.size();

		// With at least one property, ALL_PROPERTIES is set to "S" and each name goes into its own
		// SELECTED_PROPERTIES row, in list order.
		if(nPropertiesToSelect > 0){
			bapi.getImportParameterList().setValue(cSelectProp, "ALL_PROPERTIES");
			
			JCO.Table propertiesList = bapi.getTableParameterList().getTable("SELECTED_PROPERTIES");

			for(int i = 0; i < nPropertiesToSelect; i++){
				propertiesList.appendRow();
			        propertiesList.setRow(i);
			        propertiesList.setValue(mSelectedProperties.get(i), "PRPTY_NAM");
			}
		}
			
		bapi.getImportParameterList().setValue(mNextChunkStart, "START_ROW");
		bapi.getImportParameterList().setValue(mNextChunkStart + mChunkSize - 1, "END_ROW");
		
		mConnection.executeBapi(bapi, errStr);
		
		if (errStr.length() != 0) {
			throw new Exception(eMemberError+errStr.toString() +" with row limit "+mChunkSize);
		}

	    setMembersRowset(bapi.getTableParameterList().getTable("MEMBERS"));
	    setOptionalProperties(bapi.getTableParameterList().getTable("OPTIONAL_PROPERTIES"));
	    
	    setResultSet(getFetchType());
		
		// Advanced only after the call succeeded, so an exception leaves the window where it was.
		mNextChunkStart += mChunkSize;
		
		// mHasNextChunk here still holds its value from before this fetch; resetResultSet
		// recomputes it afterwards.
		if(!mHasNextChunk){
			mSelectedProperties.clear();
			mSelfBrowseFlag = false;
		}
	}

	
    /**
     * Stores the selection for later fetches. The property names are copied into a new list, so
     * the clear at the end of a fetch does not touch the caller's list.
     */
    protected void setMemberParameters(String cube, String dim, String hier, int lvlNr, String lvl, String mem, List<String> properties, boolean selfBrowse) throws Exception {
    	mCubeName = cube;
    	mDimName = dim;
    	mHierName = hier;
    	mLevelNr = lvlNr;
        mLevelName = lvl;
        mMemUniqueName = mem;
        
        mSelectedProperties = new ArrayList<String>();
    	
    	for(int i = 0; i < properties.size(); i++){
    	  mSelectedProperties.add(properties.get(i));
    	}
    	
    	mSelfBrowseFlag = selfBrowse;
    }
    
	

	/**
	 * Runs a member fetch through a catalog with one selected property and optional properties
	 * enabled, then prints the catalog table; exceptions are printed and logged, not thrown.
	 */
	public static void GetMembersIncrementalFetchTest(JCOConnection connection)
	{
		try {
			JCOLogger.gLogger.info("BEGIN: Members Incremental Fetch Test");
					
			JCOCatalog catalog = connection.createCatalog();
			
			
			String cube = "QE_HIER_2/QE_HEC_12";
			
			String dim  = "[3XTA4NGOIWE1GA6O7JV9JNIHW]";
			
			String hier = "[3XTA4NGOIWE1GA6O7JV9JNIHW]";
			
			int lvl_number = 0;
			
			String lvl_name = "[3XTA4NGOIWE1GA6O7JV9JNIHW]";
	
			String mem = null;
			
			String restriction = "";
			
			// These assignments replace the values set above, so only this second set reaches
			// fetchMembers.
			cube = "$THIN_LONG";
			dim = "[CUSTMR_T]";
			hier = "[CUSTMR_T]";
			lvl_number = 1;
			lvl_name = "[CUSTMR_T].[LEVEL01]";
			
			catalog.addSelectedProperty("[2CUSTMR_T]");
			catalog.setReadOptionalProperties(true);
			
			catalog.fetchMembers(cube, dim, hier, lvl_number, lvl_name, mem, restriction);
			
			JCOTest.PrintCatalogTable(catalog, "Member Rowset Call");

			JCOLogger.gLogger.info("END: Members Incremental Fetch Test");
			
		} catch (Exception e) {
			e.printStackTrace();
			JCOLogger.gLogger.info("Caught exception");
		}		
	}	

	
	
	
	/**
	 * Follows the same sequence as the incremental test with another cube, and also writes the
	 * result set to Catalog.html.
	 */
	public static void GetMembersTest(JCOConnection connection)
	{
		try {
			JCOLogger.gLogger.info("BEGIN: Members  Fetch Test");
					
			JCOCatalog catalog = connection.createCatalog();
			
			
			String cube = "0PUR_C01/SMN_CMPND_CHAR";
			
			String dim  = "[0FISCPER]";
			
			String hier = "[0FISCPER]";
			
			int lvl_number = 1;
			
			String lvl_name = "[0FISCPER].[LEVEL01]";
	
			String mem = null;
			
			String restriction = "";
			
			catalog.addSelectedProperty("[20FISCPER]");
			catalog.setReadOptionalProperties(true);
			
			catalog.fetchMembers(cube, dim, hier, lvl_number, lvl_name, mem, restriction);
			
			JCOTest.PrintCatalogTable(catalog, "Member Rowset Call");
			catalog.getResultSet().writeHTML("Catalog.html");
			JCOLogger.gLogger.info("END: Members  Fetch Test");
			
		} catch (Exception e) {
			e.printStackTrace();
			JCOLogger.gLogger.info("Caught exception");
		}		
	}
	

	public static void main(String[] args) {

	    // Set before the tests log anything, so that java.util.logging can take logging.properties
	    // as its configuration file.
	    System.setProperty("java.util.logging.config.file", "logging.properties");
	    
        GetMembersTest(JCOConnection.ConnectSAP31System());
	}

	
}
