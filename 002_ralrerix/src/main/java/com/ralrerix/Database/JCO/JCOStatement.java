/*
 * Base for statements that run MDX queries through BAPI calls. It holds the dataset object id and
 * a pending key date, and names the BAPIs and parameters that subclasses call; executeQuery, close
 * and createResult here do nothing, and the two returning methods give null.
 */
package com.ralrerix.Database.JCO;

public class JCOStatement 
{
    protected Object mObject = null;
    protected String mKeyDate = "";
	
	protected final String mCreateObjectBapi = "BAPI_MDDATASET_CREATE_OBJECT";
	protected final String mCheckSyntaxBapi = "BAPI_MDDATASET_CHECK_SYNTAX";
	protected final String mSelectDataBapi = "BAPI_MDDATASET_SELECT_DATA";
	protected final String mDeleteObjectBapi = "BAPI_MDDATASET_DELETE_OBJECT";
	protected final String mSetKeyDateBapi = "BAPI_MDPROVIDER_SET_KEY_DATE";
	
	// input and output parameters
	protected final String mLine = "LINE";
	protected final String mDataSetID = "DATASETID";
	protected final String mCommandText = "COMMAND_TEXT";
	protected final String mKeyDateCol = "KEY_DATE";
	
	// some defaults
	protected final int cLineSize = 75;
		
	protected final String mErrorString = "[JCO] Error during MDX Query Execution\n";
	protected final String mKeyDateError = "[JCO] Error during SetKeyDate execution\n";
	   
    public JCOResult executeQuery(String queryString) throws Exception {return null;}
    public void close(){}
    
    public void setKeyDate(String keyDate) throws Exception
    {
    	mKeyDate = keyDate;
    }
    
    protected JCOResult createResult() throws Exception {return null;}
}
