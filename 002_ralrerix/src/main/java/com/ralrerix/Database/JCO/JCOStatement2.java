package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

public class JCOStatement2 extends JCOStatement 
{
    
    /**
     * Must be set through setConnection before executeQuery or close, or those calls hit a null
     * connection.
     */
    private JCOConnection2 mConnection = null;
    
    public void setConnection(JCOConnection2 conn) throws Exception
    {
    	if(conn != null)
    		mConnection = conn;
    	else
    		throw new Exception("[JCO] Invalid Connection");
    }
    
    /**
     * Runs set key date (when one is set), then create object, check syntax and select data,
     * throwing as soon as a step puts text in the error buffer.
     */
    public JCOResult executeQuery(String queryString) throws Exception
    {
    	StringBuffer errorBuf = new StringBuffer("");
    	
    	/* get the keyDate set */
    	if(mKeyDate != null && mKeyDate.length() != 0)
    	{    		
    		JCO.Function setKeyDate = mConnection.createBapi(mSetKeyDateBapi, errorBuf);
    		 
    		if(errorBuf.length() != 0)
    			throw new Exception(mKeyDateError + errorBuf.toString());
    		
    		// set input parameters
    		setKeyDate.getImportParameterList().setValue(mKeyDate, mKeyDateCol);
    		
    		// call the bapi
    		mConnection.executeBapi(setKeyDate, errorBuf);
    		
    		if(errorBuf.length() != 0)
    			throw new Exception(mKeyDateError + errorBuf.toString());

    		// make the key date string blank
    		mKeyDate = "";
    	}
    	
    	/* 1. Create Object call */
    	JCO.Function createObject = mConnection.createBapi(mCreateObjectBapi, errorBuf);
		 
		if(errorBuf.length() != 0)
			throw new Exception(mErrorString + errorBuf.toString());
		
		/* 2. set input parameters: the query split into lines of cLineSize characters */
		JCO.Table t = createObject.getTableParameterList().getTable(mCommandText);
		
		int queryLength = queryString.length();
		int lineLength;
		// Example: a 160 character query gives rows 0 to 74, 75 to 149 and 150 to 159. An empty
		// query adds no rows.
		for(int i = 0; ( i * cLineSize) < queryLength; i++){
			// jco table - add row before
			t.appendRow();
			// A new row must be appended before it can be selected and filled.
			t.setRow(i);
			lineLength = i*cLineSize;
			t.setValue((queryString.substring((lineLength), (lineLength + cLineSize) > (queryLength) ? (queryLength) : (lineLength + cLineSize))), mLine);
		}
		
		/* 3. call the bapi */
		mConnection.executeBapi(createObject, errorBuf);
		
		if(errorBuf.length() != 0)
			throw new Exception(mErrorString + errorBuf.toString());

		// 4. get the object id
		mObject = createObject.getExportParameterList().getValue(mDataSetID);
		
		/* CHECK SYNTAX */
    	JCO.Function checkSyntax = mConnection.createBapi(mCheckSyntaxBapi, errorBuf);
		 
		if(errorBuf.length() != 0)
			throw new Exception(mErrorString + errorBuf.toString());
		
		// set input parameters
		checkSyntax.getImportParameterList().setValue(mObject, mDataSetID);
		
		// call the bapi
		mConnection.executeBapi(checkSyntax, errorBuf);
		
		if(errorBuf.length() != 0)
			throw new Exception(mErrorString + errorBuf.toString());

		/* SELECT DATA */
    	JCO.Function selectData= mConnection.createBapi(mSelectDataBapi, errorBuf);
		 
		if(errorBuf.length() != 0)
			throw new Exception(mErrorString + errorBuf.toString());
		
		// set input parameters
		selectData.getImportParameterList().setValue(mObject, mDataSetID);
		
		// call the bapi
		mConnection.executeBapi(selectData, errorBuf);
		
		if(errorBuf.length() != 0)
			throw new Exception(mErrorString + errorBuf.toString());
		
		return createResult();
    }
    
    /**
     * Deletes the dataset created by executeQuery; errors are printed and not thrown, so close
     * never fails the caller.
     */
    public void close(){ 
    	StringBuffer errorBuf = new StringBuffer("");

    	try{
			JCO.Function deleteObject = mConnection.createBapi(mDeleteObjectBapi, errorBuf);
			 
			if(errorBuf.length() != 0)
				throw new Exception(errorBuf.toString());
		
			// set input parameters
			deleteObject.getImportParameterList().setValue(mObject, mDataSetID);
		
			// call the bapi
			mConnection.executeBapi(deleteObject, errorBuf);
			
			if(errorBuf.length() != 0)
				throw new Exception(errorBuf.toString());

    	}catch(Exception e){
     		// no exceptions expected, but if we get one, print a message
    		e.printStackTrace();
    	}

    }
    
    protected JCOResult createResult() throws Exception 
    {
		// The result keeps the connection and dataset id, so close should not run until the result
		// has been read.
		return(new JCOResult2(mConnection, mObject));
	}

}
