/*
 * Pages through the members of a cube dimension fetched in chunks, using the JCo 3 API. The
 * constructor records the first table and the row window. checkHasNextChunk compares the first
 * row's ordinal with the start of the chunk last requested. When the held table runs out, next
 * fetches the following window with fetchMembers and reloads through resetResultSet. Import
 * parameters are set by name first, and the restriction row is added after the selected
 * properties. setMemberParameters must precede the first fetch because it creates the property
 * list.
 */
package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.List;

public class JCOMembersResultSet3 extends JCOResultSet3 {

    /**
     * Rows per request; START_ROW is mNextChunkStart and END_ROW is mNextChunkStart + mChunkSize -
     * 1.
     */
    protected int mChunkSize = -1;
    protected boolean mHasNextChunk = false;
    protected int mNextChunkStart = 0;
    protected JCOConnection3 mConnection = null;
    protected String mRestriction = "";

    /**
     * True while the held table starts at or after the chunk last requested; next stops walking
     * the table once it is false.
     */
    private boolean mFoundNewRows = true;
    
    private String  mCubeName = "";
    private String  mDimName = "";
    private String  mHierName = "";
        
    private int     mLevelNr = -1;
    private String  mLevelName = "";
                
    private String  mMemUniqueName = "";
    private List<String> mSelectedProperties = null;
    
    private boolean mSelfBrowseFlag = false;
    
    private final static String bMemBapi = "BAPI_MDPROVIDER_GET_MEMBERS";
    private static final String eMemberError = "[JCO] Error during fetching Members\n";
    /**
     * Column read from the first row by checkHasNextChunk: 6 for MEMBERS, 0 for the
     * optional-properties fetch.
     */
    private static final int cMemOrdinal = 6;
    private static final int cMemOrdinalOpt = 0;
    private final int cTreeOpChildren = 1;
    private final int cTreeOpSelf = 8;
    private final String cSelectProp = "S";
    

    
    public JCOMembersResultSet3(JCoTable table, JCOFetchType fetchType, int chunkSize, JCOConnection3 conn, String restriction, int nextChunkStart) throws Exception {
        super(table, fetchType);
        //Check the fetch type is valid
        if (fetchType != JCOFetchType.MEMBERS && fetchType != JCOFetchType.MEMBERS_OPTIONAL_PROPERTIES) {
            throw new Exception("[JCO] Unexpected fetch type in members incremental fetch");
        }
        mChunkSize = chunkSize;

        //If more rows were fetched than the chunk size, widen the chunk and the next start
        //so that the next fetch continues after the rows already held
        if (getRowCount() > mChunkSize && fetchType == JCOFetchType.MEMBERS) {
            mChunkSize = getRowCount();
        }

        mNextChunkStart = nextChunkStart;

        // getRowCount() > chunkSize holds exactly when mChunkSize grew above. The caller's start
        // is then replaced by the row count; for example, 180 rows with chunk 50 makes the next
        // fetch ask for rows 180 to 359.
        if (getRowCount() > chunkSize && fetchType == JCOFetchType.MEMBERS) {
            mNextChunkStart = getRowCount();
        }

        mConnection = conn;

        mRestriction = restriction;

        //Should not have negative chunk size
        if (chunkSize < 0) {
            throw new Exception("[JCO] Negative chunk size for members incremental fetch");
        }
        

        // Needs mNextChunkStart and mChunkSize in their final form, so it runs last.
        mHasNextChunk = checkHasNextChunk();
    }



    /**
     * Returns whether the first row's ordinal is at least mNextChunkStart - mChunkSize, the start
     * row of the chunk just requested, and stores that in mFoundNewRows. Example: after requesting
     * rows 400 to 499, next start is 500 and the threshold 400, so a first row of 400 counts as
     * new. An empty table or a read error gives false and leaves mFoundNewRows unchanged.
     */
    protected boolean checkHasNextChunk(){
        
        boolean res = false;
        if(getRowCount() > 0){
            // Reading row 0 moves the cursor, so the caller's position is restored after the read.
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
                res = mFoundNewRows;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        

        return res;
    }
    
    
    
    
    /**
     * Advances within the held table while new rows were found. Otherwise it fetches the next
     * chunk, if one is expected, and retries a single step; false ends the iteration.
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
            
            if( (getCurrentRow() + 1 < getRowCount()) && mFoundNewRows) {
                super.setCurrentRow(getCurrentRow() + 1);
                res = true;
            }
        }
        
        return res;
    }

    
    
    /**
     * Clearing the flag first makes an empty new table count as having no new rows, because
     * checkHasNextChunk only assigns it when rows exist.
     */
    protected void resetResultSet(){
        super.resetResultSet();
        mFoundNewRows = false;
        mHasNextChunk = checkHasNextChunk();
    }
    

    
    /**
     * Issues one call for the current window and swaps in the returned MEMBERS and
     * OPTIONAL_PROPERTIES tables; errors reported through errStr become exceptions.
     */
    private void fetchMembers(String restriction) throws Exception {
            
        if (mConnection == null) {
            throw new Exception("[JCO] Invalid connection");
        }

        StringBuffer errStr = new StringBuffer("");

        JCoFunction bapi = mConnection.createBapi(bMemBapi, errStr);
        
        if (errStr.length() != 0) {
            throw new Exception(eMemberError+errStr.toString());
        }
        
        if (mCubeName != null && !mCubeName.equals("")) {
            bapi.getImportParameterList().setValue("CUBE_NAM", mCubeName);
        }
        
        if (mDimName != null && !mDimName.equals("")) {
            bapi.getImportParameterList().setValue("DIM_UNAM", mDimName);
        }
        
        if (mHierName != null && !mHierName.equals("")) {
            bapi.getImportParameterList().setValue("HRY_UNAM", mHierName);
        }
        // -1 means no level number, so LVL_NUMBER is left out of the call.
        if (mLevelNr != -1) {
            bapi.getImportParameterList().setValue("LVL_NUMBER", mLevelNr);
        }
        if (mLevelName != null && !mLevelName.equals("")) {
            bapi.getImportParameterList().setValue("LVL_UNAM", mLevelName);
        }
        
        // The TREEOP value depends on the self-browse flag: 1 for the children of the member, 8
        // for the member itself.
        if (mMemUniqueName != null && !mMemUniqueName.equals("")) {
            bapi.getImportParameterList().setValue("MEM_UNAM", mMemUniqueName);
            if(!mSelfBrowseFlag){
                bapi.getImportParameterList().setValue("TREEOP", cTreeOpChildren);
            }else{
                bapi.getImportParameterList().setValue("TREEOP", cTreeOpSelf);
            }
        }        
            
        int nPropertiesToSelect = mSelectedProperties.size();

        if(nPropertiesToSelect > 0){
            bapi.getImportParameterList().setValue("ALL_PROPERTIES", cSelectProp);
            
            JCoTable propertiesList = bapi.getTableParameterList().getTable("SELECTED_PROPERTIES");

            for(int i = 0; i < nPropertiesToSelect; i++){
                propertiesList.appendRow();
                    propertiesList.setRow(i);
                    propertiesList.setValue("PRPTY_NAM", mSelectedProperties.get(i));
            }
        }

        // One include row (sign I, option CP) matches the member caption against the restriction
        // text as a pattern.
        if (restriction != null && !restriction.equals("")) {
            JCoTable restrictionsList = bapi.getTableParameterList().getTable("RESTRICTIONS");
            restrictionsList.appendRow();
            restrictionsList.setRow(0);
            restrictionsList.setValue("PRPTY_NAM", "[MEMBER_CAPTION]");
            restrictionsList.setValue("OPTION", "CP");
            restrictionsList.setValue("SIGN",  "I");
            restrictionsList.setValue("LOW", restriction);
            restrictionsList.setValue("HIGH", "");
        }
            
        bapi.getImportParameterList().setValue("START_ROW", mNextChunkStart);
        bapi.getImportParameterList().setValue("END_ROW", mNextChunkStart + mChunkSize - 1);
        
        mConnection.executeBapi(bapi, errStr);
        
        if (errStr.length() != 0) {
            throw new Exception(eMemberError+errStr.toString() +" with row limit "+mChunkSize);
        }

        setMembersRowset(bapi.getTableParameterList().getTable("MEMBERS"));
        setOptionalProperties(bapi.getTableParameterList().getTable("OPTIONAL_PROPERTIES"));
        
        setResultSet(getFetchType());
        
        // Moves the window only after the call succeeded, so an exception leaves the start row
        // where it was.
        mNextChunkStart += mChunkSize;
        
        // Tests the flag as it stood before this fetch; resetResultSet recomputes it afterwards.
        if(!mHasNextChunk){
            mSelectedProperties.clear();
            mSelfBrowseFlag = false;
        }
        
    }

    /**
     * Keeps the selection for later fetches; the property list is copied, so clearing it after the
     * last chunk leaves the caller's list intact.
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




    
}
