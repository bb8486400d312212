package com.ralrerix.Database.JCO;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

/**
 * Catalog that queries the metadata function modules through a JCOConnection3. Each fetch replaces
 * mResultSet with the rows of a single output table.
 */
public class JCOCatalog3 extends JCOCatalog
{

	private JCOConnection3 mConnection = null;
	
	// Result set last produced by fetchStructureTables.
	private Object mStructureResultSet = null;
	
	/**
	* Default constructor.
	*/
	public JCOCatalog3() throws Exception
	{
		super();
	}
	
	/**
	* Set the connection used by ths JCOCatalog
	* @param connection = JCOConnection to use if it is a valid one
	* @exception Exception  if parameter is null
	*/
	public void setConnection(JCOConnection3 connection)
		throws Exception
	{
		// A null connection is rejected, so once set, mConnection is never null. Every fetch
		// method checks it because setConnection may not have been called yet.
		if(connection != null)
		{
			mConnection = connection;
		}
		else
		{
			throw new Exception("[JCO] Invalid Connection");
		}
	}
	
	
	/**
	* Fetch the cube members of the cubes available in the MDX provider
	*
	* @param catalog Unique Name of the catalog for the OBJECT-ID or source system where the query is being executed
	*/
	@Override
	public void fetchCubes(String catalog) throws Exception
	{

		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		// createBapi and executeBapi report failures by appending text to this buffer. Any
		// non-empty content is treated as an error.
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_CUBES", errorBuffer);
		
	    // This check must come before function is used, because on failure function may not be
	    // usable.
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Cubes\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
		
	  	// Optional: the catalog name is only passed when one is given.
		
		if((catalog != null) && (catalog.length() > 0))
	  	{
		  function.getImportParameterList().setValue("CAT_NAM", catalog);
	  	}
	  	
	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	// The table is read only after a run with no errors has been confirmed.
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Cubes\n" + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("CUBES");
	  	
	  	mResultSet = new JCOResultSet3(table, JCOFetchType.CUBES);
	}
	
	/**
	* Fetch the cube members belonging to a specific cube
	*
	* @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	*/
	@Override
	public void fetchSingleCube(String cubeUniqueName) throws Exception
	{

		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_CUBES", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Cubes\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
		
		function.getImportParameterList().setValue("CUBE_NAM", cubeUniqueName);
	  	
	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Cubes\n" + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("CUBES");
	  	
	  	mResultSet = new JCOResultSet3(table, JCOFetchType.CUBES);
	}
	
	
	/**
	 * Fetch the level members of the levels associated with a specific cube
	 *
	 * @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	 * @param dimUniqueName Unique Name of the dimension whose levels are requested
	 * @param hryUniqueName Unique Name of the hierarchy whose levels are requested
	 * @param lvlUniqueName Unique Name of the level to be retrieved
	 * @param lvlCaption caption of the level to be retrieved
	 */
	@Override
	public void fetchLevels(String cubeUniqueName, String dimUniqueName,
												String hryUniqueName, String lvlUniqueName,
												String lvlCaption)
	throws Exception
	{
		
		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_LEVELS", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Levels\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
	    
	    function.getImportParameterList().setValue("CUBE_NAM", cubeUniqueName);
	    
	    // Optional filters are sent only when they are non-null and non-empty. A null or "" means
	    // the filter is not applied.
	    if((dimUniqueName != null) && !dimUniqueName.equals(""))
	    {
	    	function.getImportParameterList().setValue("DIM_UNAM", dimUniqueName);
	    }
	    
		  if((hryUniqueName != null) && !hryUniqueName.equals(""))
		  {
		  	function.getImportParameterList().setValue("HRY_UNAM", hryUniqueName);
		  }
		    
		  if((lvlUniqueName != null) && !lvlUniqueName.equals(""))
		  {
		  	function.getImportParameterList().setValue("LVL_UNAM", lvlUniqueName);
		  }
		  
	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Levels\n"  + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("LEVELS");
	  	
	  	mResultSet = new JCOResultSet3(table, JCOFetchType.LEVELS);
	}
	
		
	/**
	 * Fetch the measures members of the measures associated with a specific cube
	 *
	 * @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	 * @param msrUniqueName Unique Name of the measure to be retrieved
	 */
	@Override
	public void fetchMeasures(String cubeUniqueName, String msrUniqueName)
	throws Exception
	{

		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_MEASURES", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Measures\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
	    
	    function.getImportParameterList().setValue("CUBE_NAM", cubeUniqueName);
	    
	    if((msrUniqueName != null) && !msrUniqueName.equals(""))
	    {
	    	function.getImportParameterList().setValue("MEASURE_UNAM", msrUniqueName);
	    }
	    
	  	// STEP 3: Execute the function
	  	//
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Measures\n"  + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("MEASURES");
	  	
	  	mResultSet = new JCOResultSet3(table, JCOFetchType.MEASURES);
	}
	
		
	/**
	 * Fetch the properties associated with a specific cube
	 *
	 * @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	 * @param dimUniqueName Unique Name of the dimension whose properties are requested
	 * @param hryUniqueName Unique Name of the hierarchy whose properties are requested
	 * @param lvlUniqueName Unique Name of the level whose properties are requested
	 * @param propUniqueName Unique Name of the property to be retrieved
	 * @param proCaption caption of the property to be retrieved
	 */
	@Override
	public void fetchProperties(String cubeUniqueName, String dimUniqueName,
												String hryUniqueName, String lvlUniqueName, 
												String propUniqueName, String proCaption)
	throws Exception
	{

		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_PROPERTIES", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Properties\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
	    
	    function.getImportParameterList().setValue("CUBE_NAM", cubeUniqueName);
	    
	    if((dimUniqueName != null) && !dimUniqueName.equals(""))
	    {
	    	function.getImportParameterList().setValue("DIM_UNAM", dimUniqueName);
	    }
	    
		  if((hryUniqueName != null) && !hryUniqueName.equals(""))
		  {
		  	function.getImportParameterList().setValue("HRY_UNAM", hryUniqueName);
		  }
		    
		  if((lvlUniqueName != null) && !lvlUniqueName.equals(""))
		  {
		  	function.getImportParameterList().setValue("LVL_UNAM", lvlUniqueName);
		  }
	    
		if((propUniqueName != null) && !propUniqueName.equals(""))
		{
		 	function.getImportParameterList().setValue("PRPTY_NAM", propUniqueName);
		}

		// PRPTY_TYPE is always sent as 1, whatever the other inputs are.
		function.getImportParameterList().setValue("PRPTY_TYPE", 1);

	
	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Properties\n"  + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("PROPERTIES");
	  	
	  	mResultSet = new JCOResultSet3(table,  JCOFetchType.PROPERTIES);
	}

	  
	  
	  
	/**
	 * Fetch the level members of the level members within a dimension
	 *
	 * @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	 * @param dimUniqueName Unique Name of the dimension whose members are requested
	 * @param hryUniqueName Unique Name of the hierarchy whose members are needed
	 * @param nLvlNumber Level number whose members are to be returned (-1 to leave it unset)
	 * @param lvlUniqueName Unique Name of the level whose members are requested
	 * @param memUniqueName Unique Name of the member that is the parent of the requested members
	 * @param captionFilter Value used as a filter for the Caption of the members
	 * @param nRowLimit total number of members to be returned
	 */
	@Override
	public void fetchMembers( String cubeUniqueName, String dimUniqueName, 
														String hryUniqueName, int nLvlNumber, 
														String lvlUniqueName, String memUniqueName,
														String captionFilter, int nRowLimit)
	throws Exception
	{

		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_MEMBERS", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Members\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
		
	    setValuesOnMemberFunc(cubeUniqueName, dimUniqueName, hryUniqueName, nLvlNumber, lvlUniqueName, memUniqueName, function);
		
		function.getImportParameterList().setValue("START_ROW", 0);
		// END_ROW is inclusive of the last row, so a limit of 1000 requests rows 0 through 999. A
		// limit of 0 sends -1 as the end row.
		function.getImportParameterList().setValue("END_ROW", nRowLimit - 1);

	  	if((captionFilter != null) && !captionFilter.equals(""))
	  	{
	  		JCoTable table;
	  		table = function.getTableParameterList().getTable("RESTRICTIONS");
	  		table.appendRow();
	  		// This is the first and only row appended to a freshly created function, so index 0 is
	  		// the row just added.
	  		table.setRow(0);
		  	table.setValue("PRPTY_NAM", "[MEMBER_CAPTION]");
		  	// The filter is a pattern match ("CP") including ("I") members whose caption matches
		  	// captionFilter. HIGH is left blank because a pattern needs only a low value.
		  	table.setValue("OPTION", "CP");
		  	table.setValue("SIGN", "I");
		  	table.setValue("LOW", captionFilter);
		  	table.setValue("HIGH", "");
	  	}
	  	
	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Members\n"  + errorBuffer.toString());
	  	}
	  	
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("MEMBERS");
	  	// Unlike the incremental path, this result set also gets the row limit, the connection and
	  	// the caption filter. Passing the connection lets the result set issue further calls to
	  	// the server.
	  	mResultSet = new JCOMembersResultSet3(table, JCOFetchType.MEMBERS, nRowLimit, mConnection, captionFilter, nRowLimit);

      // The member parameters must be given to the result set before the selected properties and
      // self-browse flag are reset at the end of this method.
      mResultSet.setMemberParameters(cubeUniqueName, dimUniqueName, hryUniqueName, nLvlNumber, lvlUniqueName, memUniqueName, mSelectedProperties, mSelfBrowseFlag);
      mResultSet.writeHTML("Members.html");

	  JCoTable optional_properties;
	  optional_properties = function.getTableParameterList().getTable("OPTIONAL_PROPERTIES");
      mOptionalProperties = new JCOMembersResultSet3(optional_properties, JCOFetchType.MEMBERS_OPTIONAL_PROPERTIES, nRowLimit, mConnection, captionFilter, nRowLimit);
      mOptionalProperties.setMemberParameters(cubeUniqueName, dimUniqueName, hryUniqueName, nLvlNumber, lvlUniqueName, memUniqueName, mSelectedProperties, mSelfBrowseFlag);
      mOptionalProperties.writeHTML("OptionalProperties.html");

      // Done with the pre-defined parameters; reset them.
      mSelectedProperties.clear();
      mSelfBrowseFlag = false;
	}
	  
	/**
	 * Fetch the level members of the level members within a dimension
	 *
	 * @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	 * @param dimUniqueName Unique Name of the dimension whose members are requested
	 * @param hryUniqueName Unique Name of the hierarchy whose members are needed
	 * @param nLvlNumber Level number whose members are to be returned (-1 to leave it unset)
	 * @param lvlUniqueName Unique Name of the level whose members are requested
	 * @param memUniqueName Unique Name of the member that is the parent of the requested members
	 * @param captionFilter Value used as a filter for the Caption of the members
	 * @param nStartRow is the starting row number to be returned in incremental fetch
	 * @param nEndRow is the ending row number to be returned in incremental fetch
	 */
	@Override
	public void fetchMembersIncremental( String cubeUniqueName, String dimUniqueName, 
														String hryUniqueName, int nLvlNumber, 
														String lvlUniqueName, String memUniqueName,
														String captionFilter, int nStartRow, int nEndRow)
	throws Exception
	{

		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_MEMBERS", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Members\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
		
	    setValuesOnMemberFunc(cubeUniqueName, dimUniqueName, hryUniqueName, nLvlNumber, lvlUniqueName, memUniqueName, function);
		
		function.getImportParameterList().setValue("START_ROW", nStartRow);
		function.getImportParameterList().setValue("END_ROW", nEndRow);

	  	if((captionFilter != null) && !captionFilter.equals(""))
	  	{
	  		JCoTable table;
	  		table = function.getTableParameterList().getTable("RESTRICTIONS");
	  		table.appendRow();
	  		table.setRow(0);
		  	table.setValue("PRPTY_NAM", "[MEMBER_CAPTION]");
		  	table.setValue("OPTION", "CP");
		  	table.setValue("SIGN", "I");
		  	table.setValue("LOW", captionFilter);
		  	table.setValue("HIGH", "");
	  	}
	  	
	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Members\n"  + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("MEMBERS");
	  	// Here a plain JCOResultSet3 is used and no member parameters are set on it, unlike in
	  	// fetchMembers.
	  	mResultSet = new JCOResultSet3(table, JCOFetchType.MEMBERS);
	  	mResultSet.writeHTML("Members.html");
	  	
		JCoTable optional_properties;
		optional_properties = function.getTableParameterList().getTable("OPTIONAL_PROPERTIES");
		mOptionalProperties = new JCOResultSet3(optional_properties, JCOFetchType.MEMBERS_OPTIONAL_PROPERTIES);
		mOptionalProperties.writeHTML("OptionalProperties.html");
		
		// Done with the pre-defined parameters; reset them.
		mSelectedProperties.clear();
		mSelfBrowseFlag = false;
	}
	  		
	/**
	 * Fills the import parameters shared by both member fetches. Any name that is null or empty is
	 * left unset, and so is a level number of -1. It reads mSelfBrowseFlag and
	 * mSelectedProperties, so both must be set before the fetch that calls this.
	 */
	private void setValuesOnMemberFunc(String cubeUniqueName,
			String dimUniqueName, String hryUniqueName, int nLvlNumber,
			String lvlUniqueName, String memUniqueName, JCoFunction function) {
	    if((cubeUniqueName != null) && (cubeUniqueName.equals("") == false))
	    {
	    	function.getImportParameterList().setValue("CUBE_NAM", cubeUniqueName);
	    }

	    if((dimUniqueName != null) && (dimUniqueName.equals("") == false))
	    {
	    	function.getImportParameterList().setValue("DIM_UNAM", dimUniqueName);
	    }
	    
		  if((hryUniqueName != null) && (hryUniqueName.equals("") == false))
		  {
		  	function.getImportParameterList().setValue("HRY_UNAM", hryUniqueName);
		  }
		    
		  if (nLvlNumber != -1)
		  {
		  	function.getImportParameterList().setValue("LVL_NUMBER", nLvlNumber);
		  }
		  
		  if((lvlUniqueName != null) && (lvlUniqueName.equals("") == false))
		  {
		  	function.getImportParameterList().setValue("LVL_UNAM", lvlUniqueName);
		  }
		  
		  // TREEOP is sent only when a parent member is named. Its value depends on
		  // mSelfBrowseFlag: 8 when the flag is set, and 1 otherwise.
		  if((memUniqueName != null) && (memUniqueName.equals("") == false))
		  {
		  	function.getImportParameterList().setValue("MEM_UNAM", memUniqueName);
				if(!mSelfBrowseFlag)
				{
		  			function.getImportParameterList().setValue("TREEOP", 1);
				}
				else
				{
		  			function.getImportParameterList().setValue("TREEOP", 8);
				}
		  }
			
			  
		  // When no properties are selected, ALL_PROPERTIES keeps its default. Otherwise "S" is
		  // sent and each name is appended as one row of SELECTED_PROPERTIES, in list order.
		  int size = mSelectedProperties.size();
			if(size > 0)
			{
				function.getImportParameterList().setValue("ALL_PROPERTIES", "S");
		  		JCoTable table = function.getTableParameterList().getTable("SELECTED_PROPERTIES");
				for(int i = 0; i<size; i++)
				{
					table.appendRow();
					// appendRow already moves the cursor to the new row; setRow(i) keeps the index
					// in line with the list position.
					table.setRow(i);
					table.setValue("PRPTY_NAM", mSelectedProperties.get(i));
				}
			}
		}
		  
	/**
	 * Fetch the dimensions associated with a specific cube
	 *
	 * @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	 * @param dimUniqueName Unique Name of the dimension to be retrieved
	 * @param dimCaption caption of the dimension to be retrieved
	 */
	@Override
	public void fetchDimensions(String cubeUniqueName, String dimUniqueName, 
														String dimCaption)
	throws Exception
	{
		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_DIMENSIONS", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Dimensions\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
	    
	    function.getImportParameterList().setValue("CUBE_NAM", cubeUniqueName);
	    
	    if((dimUniqueName != null) && !dimUniqueName.equals(""))
	    {
	    	function.getImportParameterList().setValue("DIM_UNAM", dimUniqueName);
	    }
		    
	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Dimensions\n"  + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("DIMENSIONS");
	  	
	  	mResultSet = new JCOResultSet3(table, JCOFetchType.DIMENSIONS);
	}
	
		  
	/**
	 * fetch the Hierarchy members of the hierarchies within the specified dimension
	 *
	 * @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	 * @param dimUniqueName Unique Name of the dimension whose hierarchies are requested
	 * @param hryUniqueName Unique Name of the hierarchy
	 * @param hryCaption caption of the hierarchy
	 */
	@Override
	public void fetchHierarchies(String cubeUniqueName, String dimUniqueName, 
														 String hryUniqueName, String hryCaption)
	throws Exception
	{
		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_HIERARCHYS", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Hierarchies\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
	    
	    function.getImportParameterList().setValue("CUBE_NAM", cubeUniqueName);
	    
	    if((dimUniqueName != null) && !dimUniqueName.equals(""))
	    {
	    	function.getImportParameterList().setValue("DIM_UNAM", dimUniqueName);
	    }
	    
		  if((hryUniqueName != null) && !hryUniqueName.equals(""))
		  {
		  	function.getImportParameterList().setValue("HRY_UNAM", hryUniqueName);
		  }
		  
	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Hierarchies\n"  + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("HIERARCHIES");
	  	
	  	mResultSet = new JCOResultSet3(table, JCOFetchType.HIERARCHIES);
	}
	
		  
	/**
	 * Fetch the catalog information available in the MDX provider
	 *
	 * @param catalog Unique Name of the catalog for the OBJECT-ID
	 */
	@Override
	public void fetchCatalogs(String catalog)
	throws Exception
	{
		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_CATALOGS", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Catalogs\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
	    
	    // There is no input for getCatalogs
	    
	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Catalogs\n"  + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("CATALOGS");
	  	
	  	mResultSet = new JCOResultSet3(table, JCOFetchType.CATALOGS);
	}

	/**
	 * Fetch the variables available in the MDX provider
	 *
	 * @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	 */
	@Override
	public void fetchVariables(String cubeUniqueName, String dimUniqueName)
	throws Exception
	{
		if(mConnection == null)
		{
			throw new Exception("[JCO] Invalid connection");
		}
		
		StringBuffer errorBuffer = new StringBuffer("");
		  
		// STEP 1: Get the Function
		//
		
		JCoFunction function = mConnection.createBapi("BAPI_MDPROVIDER_GET_VARIABLES", errorBuffer);
		
	    if (errorBuffer.length() != 0)
	    {
	    	throw new Exception("[JCO] Error during fetching Variables\n" + errorBuffer.toString());
	    }
	  
	    // STEP 2: Set the inputs
	    //	
	    
		function.getImportParameterList().setValue("CUBE_NAM", cubeUniqueName);

	  	// STEP 3: Execute the function
	  	//
	  	
	  	mConnection.executeBapi(function, errorBuffer);
	  	
	  	if (errorBuffer.length() != 0)
	  	{
	  		throw new Exception("[JCO] Error during fetching Variables\n"  + errorBuffer.toString());
	  	}
	  	
	  	// STEP 4: Extract export data from tables (values) and/or parameters (structures)
	  	//
	  	JCoTable table = function.getTableParameterList().getTable("VARIABLES");
	  	
	  	mResultSet = new JCOResultSet3(table, JCOFetchType.VARIABLES);
	}
	
	/**
	 * Fetch the structure tables of a cube; they are fetched again when the cube changes or
	 * another fetch has replaced the result set
	 *
	 * @param cubeUniqueName Unique Name of the cube for the OBJECT-ID
	 * @param tableType Table type to be retrieved for only the named cube
	 */
	@Override
	public  void fetchStructureTables(String cubeUniqueName, String tableType)
	throws Exception
	{
		if(cubeUniqueName == null)
		{
			throw new Exception("[JCO] Invalid Cube Name");
		}

		// The structure tables are fetched again when the cube name differs from the cached
		// mCubeName or another fetch has replaced mResultSet. A second call for the same cube just switches which table the cached result
		// set exposes. Unlike the other fetches, this one does not check mConnection for null.
		if(mCubeName == null || mCubeName.compareTo(cubeUniqueName) != 0 || mResultSet != mStructureResultSet)
		{
			JCOStructure structure = new JCOStructure3(mConnection);
			mResultSet = structure.fetchStructureTables(cubeUniqueName);
			mStructureResultSet = mResultSet;
			mCubeName = cubeUniqueName;
		}

		// Any table type other than "RANGE_TABLE" selects the cross-reference table, including an
		// unknown name. A null tableType throws NullPointerException.
		if(tableType.compareTo("RANGE_TABLE") == 0)
		{
			mResultSet.setResultSet(JCOFetchType.STRUCTURE_RANGE_TABLE);
		}				
		else
		{
			mResultSet.setResultSet(JCOFetchType.STRUCTURE_XREF_TABLE);
		}

	}
	
	//Helper functions
	public static void FetchCubeList(String sCatalog)
	{
		JCOConnection mConnection = JCOConnection3.ConnectSAP2004SSystem();
		try 
		{
			JCOCatalog mCat = mConnection.createCatalog();

			JCOLogger.gLogger.fine("Fetching list of cubes in catalog: " + sCatalog);        

			mCat.fetchCubes(sCatalog);
			// next() is called once before the loop so that the first row is current. Each pass
			// then advances by one, up to getRowCount() rows.
			mCat.next();

			for(int i=0; i< mCat.getRowCount(); i++)
			{
				String cubeName = mCat.getString(1);
				JCOLogger.gLogger.fine("Processing Cube: " + cubeName);
				System.out.println("Processing Cube: " + cubeName);

				mCat.next();
			}
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public static void FetchHierarchiesAll(String sCatalog, String sCube)
	{
		JCOConnection mConnection = JCOConnection3.ConnectSAP2004SSystem();
		try 
		{
			JCOCatalog mCat = mConnection.createCatalog();

			JCOLogger.gLogger.fine("Fetching list of hierarchies for cube : " + sCube);        

			// The cube argument is built as "catalog/cube", for example "CAT/CUBE1".
			mCat.fetchHierarchies(sCatalog + "/" + sCube, "");
			mCat.getResultSet().writeHTML("HierList.html");
			mCat.next();

			for(int i=0; i< mCat.getRowCount(); i++)
			{
				String hierarchyName = mCat.getString(6);
				JCOLogger.gLogger.fine("Processing Hierarchy: " + hierarchyName);
				System.out.println("Processing Hierarchy: " + hierarchyName);
				mCat.next();
			}
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public static void StructureTestAll(String sCatalog, String sCube)
	{
		JCOConnection mConnection = new JCOConnection();
		int iTotalHierarchies = 0;

		try 
		{
			String format = "";

			mConnection.connect(format);
			mConnection.PrintConnectionInfo();

			JCOCatalog mCat = mConnection.createCatalog();

			JCOLogger.gLogger.fine("Fetching list of cubes with suffix " + sCube + " in catalog: " + sCatalog);        

			mCat.fetchCubes(sCatalog);
			mCat.next();

			for(int i=0; i< mCat.getRowCount(); i++)
			{
				String cube = mCat.getString(1);
				// This assumes the cube name contains "/". Without one, cubeName[1] throws
				// ArrayIndexOutOfBoundsException, which is then caught below.
				String [] cubeName = cube.split("/");

				if(cubeName[1].endsWith(sCube))
				{
					JCOLogger.gLogger.fine("Processing Cube: " + cubeName[1]);        

					JCOCatalog mCatStructure = mConnection.createCatalog(); 
					mCatStructure.fetchStructureTables(cubeName[1], "RANGE_TABLE");
					mCatStructure.next();

					// sPrev starts as null, so the first row whose type in column 20 is non-zero
					// counts; later such rows count only when column 19 differs from the previous
					// counted value.
					String sPrev = null;

					for(int  j=0; j<  mCatStructure.getRowCount(); j++)
					{
						String sCurr = mCatStructure.getResultSet().getString(19);
						int iType = mCatStructure.getResultSet().getInt(20);

						if(iType != 0)
						{
							if(sPrev == null || sCurr.compareTo(sPrev) != 0)
							{
								((JCOStructureResultSet2)(mCatStructure.getResultSet())).writeHTML("RT_"+cubeName[1]+".html");
								sPrev =sCurr;
								iTotalHierarchies++;
							}
						}
						mCatStructure.next();

					}
                    System.err.println();
				}

				mCat.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		JCOLogger.gLogger.info("Total Number of Hierarchies = " + iTotalHierarchies);
	}

	public static void StructureTestSimple()
	{
		JCOConnection mConnection = new JCOConnection();
		try
		{

            mConnection.connect("TESTUSER", "<password>", "10.16.36.88", "03", "800", "EN");
			System.out.println("JCOConnection created");

			mConnection.setThroughput();

			JCOCatalog mCat;
			mCat = mConnection.createCatalog();

			mCat.fetchStructureTables("ITEM_EMP_ROWS", "RANGE_TABLE");
			System.out.println((mCat.getResultSet()));

			mCat.fetchStructureTables("ITEM_EMP_ROWS", "XFER_TABLE");
			System.out.println((mCat.getResultSet()));

			mCat.fetchStructureTables("ITEM_EMP_FC", "RANGE_TABLE");
			System.out.println((mCat.getResultSet()));

            mConnection.close();
			System.out.println("JCOConnection closed");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void StructureTestMain(String args[])
	{
		// args[0] is always read, so an empty array throws. When only one argument is given, the
		// suffix "" matches every cube.
		if(args.length < 2)
		{
			JCOCatalog.StructureTestAll(args[0], "");
		}
		else
		{
			JCOCatalog.StructureTestAll(args[0], args[1]);
		}
	}

	public static void fetchMembersTest(String sCube, String sDim, String sHier, int iLevelNum, String sLevel)
	{
		JCOConnection mConnection = JCOConnection3.ConnectSAP2004SSystem();
        try
        {
            JCOCatalog mCat;
            mCat = mConnection.createCatalog();

            mCat.fetchMembers(sCube, sDim, sHier, iLevelNum, sLevel, "", "", 1000);

            int iRowNum = 0;
            // This loop relies on next() returning false after the last row, rather than on
            // getRowCount().
            while(mCat.next() == true)
            {
                System.out.print("Row " + iRowNum + ": ");
                for(int i=0; i<mCat.getColumnCount(); i++)
                {
                    System.out.print(mCat.getString(i) + " ");
                }
                System.out.println();
                iRowNum++;
            }
		}
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}

	public static void main(String args[])
	{
        fetchMembersTest("$VMALL", "[VM_CUST]", "[VM_CUST]", 1, "[VM_CUST].[LEVEL01]");
	}

}
