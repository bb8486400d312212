/*
 * Queries an OLAP metadata provider through remote BAPI functions over a JCOConnection2 and stores
 * each answer as the catalog's current result set. setConnection must be called first; every fetch
 * method except fetchStructureTables throws if no connection is set. Each of those fetch methods
 * creates a named function, fills its import parameters and executes it, treating any text left in
 * a shared StringBuffer as failure. On success it wraps one named output table in a result set
 * held in the inherited mResultSet, which replaces the previous one. The member fetches also fill
 * mOptionalProperties and use the inherited selected-property list and self-browse flag once. The
 * static methods at the end connect, run one query and print or log its rows.
 */
package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

public class JCOCatalog2 extends JCOCatalog {
	
	/**
	 * Set only by setConnection, which rejects null, so once assigned it stays non-null for the
	 * life of this object.
	 */
	private JCOConnection2 mConnection = null;
	
	public JCOCatalog2() throws Exception {
	}
	
	/**
	 * Must run before any fetch; with a null argument the exception leaves any earlier connection
	 * in place.
	 */
	public void setConnection(JCOConnection2 connection) throws Exception {
		if (connection != null) {
			mConnection = connection;
		}
		else {
			throw new Exception("[JCO] Invalid Connection");
		}
	}
	
	public void fetchCubes(String catalogName) throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			// Shared by createBapi and executeBapi as the error channel: an empty buffer after
			// each step counts as success, and any text is copied into the thrown exception.
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_CUBES and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_CUBES", returnMessage);
			if (returnMessage.length() == 0) {
				/* Restrict the search to the given catalog, if any */
				if (catalogName != null && catalogName.length() > 0) {
					// A null or empty catalogName leaves CAT_NAM unset, so the query carries no
					// catalog restriction; FetchCubeList below passes "" for this reason.
					function.getImportParameterList().setValue(catalogName, "CAT_NAM");
				}
				
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					// Replaces the previous result, so a later getRowCount, next or getString
					// reads the cube list until the next fetch.
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("CUBES"), JCOFetchType.CUBES);
				}
				else {
					throw new Exception("[JCO] Error during fetching Cubes\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Cubes\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}
	
	/**
	 * Uses the same function as fetchCubes but narrows by CUBE_NAM instead of CAT_NAM, and sets it
	 * even when cubeName is null or empty.
	 */
	public void fetchSingleCube(String cubeName) throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_CUBES and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_CUBES", returnMessage);
			if (returnMessage.length() == 0) {
				function.getImportParameterList().setValue(cubeName, "CUBE_NAM");			
				
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("CUBES"), JCOFetchType.CUBES);
				}
				else {
					throw new Exception("[JCO] Error during fetching Cubes\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Cubes\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}

	public void fetchLevels(String cubeName, String dimName, String hierName, String levelName, String restrRows)	throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_LEVELS and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_LEVELS", returnMessage);
			if (returnMessage.length() == 0) {
				// CUBE_NAM is always set here; the dimension, hierarchy and level names are the
				// optional parameters that narrow the list further.
				function.getImportParameterList().setValue(cubeName, "CUBE_NAM");
				if (dimName != null && dimName != "") {
					function.getImportParameterList().setValue(dimName, "DIM_UNAM");
				}
				if (hierName != null && hierName != "") {
					function.getImportParameterList().setValue(hierName, "HRY_UNAM");
				}
				if (levelName != null && levelName != "") {
					function.getImportParameterList().setValue(levelName, "LVL_UNAM");
				}
				
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("LEVELS"), JCOFetchType.LEVELS);
				}
				else {
					throw new Exception("[JCO] Error during fetching Levels\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Levels\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}
	
	public void fetchMeasures(String cubeName, String restrRows)	throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_MEASURES and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_MEASURES", returnMessage);
			if (returnMessage.length() == 0) {
				function.getImportParameterList().setValue(cubeName, "CUBE_NAM");
				
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("MEASURES"), JCOFetchType.MEASURES);
				}
				else {
					throw new Exception("[JCO] Error during fetching Measures\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Measures\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}
	
	public void fetchProperties(String cubeName, String dimName, String hierName, String levelName, String propertyName, String restrRows)	throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_PROPERTIES and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_PROPERTIES", returnMessage);
			if (returnMessage.length() == 0) {
				function.getImportParameterList().setValue(cubeName, "CUBE_NAM");
				if (dimName != null && dimName != "") {
					function.getImportParameterList().setValue(dimName, "DIM_UNAM");
				}
				if (hierName != null && hierName != "") {
					function.getImportParameterList().setValue(hierName, "HRY_UNAM");
				}
				if (levelName != null && levelName != "") {
					function.getImportParameterList().setValue(levelName, "LVL_UNAM");
				}
				if (propertyName != null && propertyName != "") {
					function.getImportParameterList().setValue(propertyName, "PRPTY_NAM");
				}
				// PRPTY_TYPE is fixed to 1 on every call, whatever the other arguments are.
				function.getImportParameterList().setValue(1, "PRPTY_TYPE");

				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("PROPERTIES"), JCOFetchType.PROPERTIES);
				}
				else {
					throw new Exception("[JCO] Error during fetching Properties\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Properties\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
		
	}
	
	public void fetchMembers(String cubeName, String dimName, String hierName, int level, String levelName, String member, String captionPattern, int numRows) throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_MEMBERS and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_MEMBERS", returnMessage);			
			if (returnMessage.length() == 0) {			
				// Reads mSelectedProperties and mSelfBrowseFlag, so a caller must set those before
				// calling fetchMembers for them to take effect.
				setValuesOnMemberFunc(cubeName, dimName, hierName, level,
						levelName, member, function);

				/* Start row and end row */
				function.getImportParameterList().setValue(0, "START_ROW");
				// END_ROW is inclusive from START_ROW 0, so numRows of 50 asks for rows 0 through
				// 49.
				function.getImportParameterList().setValue(numRows - 1, "END_ROW");
				
				/* Set a filter on a caption */
				if (captionPattern != null && !captionPattern.equals("")) {
					// The table belongs to a newly created function and is assumed empty, so
					// setRow(0) after appendRow selects the row just added; only this one caption
					// restriction is ever added.
					JCO.Table tableRestr = function.getTableParameterList().getTable("RESTRICTIONS");
					tableRestr.appendRow();
					tableRestr.setRow(0);
					tableRestr.setValue("[MEMBER_CAPTION]", "PRPTY_NAM");
					tableRestr.setValue("CP", "OPTION");
					tableRestr.setValue("I", "SIGN");
					tableRestr.setValue(captionPattern, "LOW");
					tableRestr.setValue("", "HIGH");
				}
				
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					// numRows, the connection and the pattern are handed to the result set along
					// with the MEMBERS table.
					mResultSet = new JCOMembersResultSet2(function.getTableParameterList().getTable("MEMBERS"), JCOFetchType.MEMBERS, numRows ,mConnection, captionPattern, numRows);
					// Gets the selected properties and flag before they are cleared further down,
					// so this call has to stay ahead of the reset.
					mResultSet.setMemberParameters(cubeName, dimName, hierName, level, levelName, member, this.mSelectedProperties, this.mSelfBrowseFlag);
					mResultSet.writeHTML("Members.html");
					// The same BAPI call also fills OPTIONAL_PROPERTIES, which is kept separately
					// in mOptionalProperties rather than in mResultSet.
					mOptionalProperties = new JCOMembersResultSet2(function.getTableParameterList().getTable("OPTIONAL_PROPERTIES"), JCOFetchType.MEMBERS_OPTIONAL_PROPERTIES, numRows, mConnection, captionPattern, numRows);
					mOptionalProperties.setMemberParameters(cubeName, dimName, hierName, level, levelName, member, this.mSelectedProperties, this.mSelfBrowseFlag);
					mOptionalProperties.writeHTML("OptionalProperties.html");   
					
					/* Reset the selected properties and the self-browse flag for the next request */
					mSelectedProperties.clear();
					mSelfBrowseFlag = false;
				}
				else {
					throw new Exception("[JCO] Error during fetching Members\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Members\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}
	
	/**
	 * Same flow as fetchMembers, but the caller gives the row window directly, with END_ROW
	 * inclusive as in fetchMembers: startRow 50 and endRow 99 request 50 rows.
	 */
	public void fetchMembersIncremental(String cubeName, String dimName, String hierName, int level, String levelName, String member, String captionPattern, int startRow, int endRow) throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_MEMBERS and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_MEMBERS", returnMessage);			
			if (returnMessage.length() == 0) {			
				setValuesOnMemberFunc(cubeName, dimName, hierName, level,
						levelName, member, function);

				/* Start row and end row */
				function.getImportParameterList().setValue(startRow, "START_ROW");
				function.getImportParameterList().setValue(endRow, "END_ROW");
				
				/* Set a filter on a caption */
				if (captionPattern != null && !captionPattern.equals("")) {
					JCO.Table tableRestr = function.getTableParameterList().getTable("RESTRICTIONS");
					tableRestr.appendRow();
					tableRestr.setRow(0);
					tableRestr.setValue("[MEMBER_CAPTION]", "PRPTY_NAM");
					tableRestr.setValue("CP", "OPTION");
					tableRestr.setValue("I", "SIGN");
					tableRestr.setValue(captionPattern, "LOW");
					tableRestr.setValue("", "HIGH");
				}
				
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					// Builds plain JCOResultSet2 objects and does not call setMemberParameters,
					// unlike fetchMembers.
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("MEMBERS"), JCOFetchType.MEMBERS);
					mResultSet.writeHTML("Members.html");
					mOptionalProperties = new JCOResultSet2(function.getTableParameterList().getTable("OPTIONAL_PROPERTIES"), JCOFetchType.MEMBERS_OPTIONAL_PROPERTIES);
					mOptionalProperties.writeHTML("OptionalProperties.html");   
					
					/* Reset the selected properties and the self-browse flag for the next request */
					mSelectedProperties.clear();
					mSelfBrowseFlag = false;
				}
				else {
					throw new Exception("[JCO] Error during fetching Members\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Members\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}

	/** 
	 * Set the common values on the "Get Members" BAPI.
	 */
	private void setValuesOnMemberFunc(String cubeName, String dimName,
			String hierName, int level, String levelName, String member,
			JCO.Function function) {
		// Unlike the other fetches, CUBE_NAM is set here only when the name is non-empty, and
		// emptiness is tested with equals.
		if (cubeName != null && !cubeName.equals("")) {
			function.getImportParameterList().setValue(cubeName, "CUBE_NAM");
		}
		if (dimName != null && !dimName.equals("")) {
			function.getImportParameterList().setValue(dimName, "DIM_UNAM");
		}
		if (hierName != null && !hierName.equals("")) {
			function.getImportParameterList().setValue(hierName, "HRY_UNAM");
		}
		/* A level of -1 means no level number is given */
		if (level != -1) {	
			function.getImportParameterList().setValue(level, "LVL_NUMBER");
		}
		if (levelName != null && !levelName.equals("")) {
			function.getImportParameterList().setValue(levelName, "LVL_UNAM");
		}
		if (member != null && !member.equals("")) {
			// TREEOP is sent only together with a member; which of the two values goes out depends
			// on mSelfBrowseFlag alone.
			function.getImportParameterList().setValue(member, "MEM_UNAM");
			/* The tree operation depends on whether self-browse was requested */
			if (!mSelfBrowseFlag)
				function.getImportParameterList().setValue(1, "TREEOP");
			else
				function.getImportParameterList().setValue(8, "TREEOP");
		}
		
		// With an empty list neither ALL_PROPERTIES nor SELECTED_PROPERTIES is touched.
		int selectedPropLen = mSelectedProperties.size();
		if (selectedPropLen > 0) {
			function.getImportParameterList().setValue("S", "ALL_PROPERTIES");
			JCO.Table tableSelectedProperties = function.getTableParameterList().getTable("SELECTED_PROPERTIES");
			// One row per name, in list order; with three selected names rows 0, 1 and 2 are
			// appended, and setRow(i) relies on the table starting empty so row i is the one just
			// appended.
			for (int i = 0; i < selectedPropLen; i++) {
				tableSelectedProperties.appendRow();
				tableSelectedProperties.setRow(i);
				tableSelectedProperties.setValue(mSelectedProperties.get(i), "PRPTY_NAM"); 
			}	
		}
	}
	
	public void fetchDimensions(String cubeName, String dimName, String restrRows) throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_DIMENSIONS and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_DIMENSIONS", returnMessage);
			if (returnMessage.length() == 0) {
				// CUBE_NAM is always set; dimName optionally narrows the result to one dimension.
				function.getImportParameterList().setValue(cubeName, "CUBE_NAM");
				if (dimName != null && dimName != "") {
					function.getImportParameterList().setValue(dimName, "DIM_UNAM");
				}
				
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("DIMENSIONS"), JCOFetchType.DIMENSIONS);
				}
				else {
					throw new Exception("[JCO] Error during fetching Dimensions\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Dimensions\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}
	
	public void fetchHierarchies(String cubeName, String dimName, String hierName, String restrRows) throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_HIERARCHYS and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_HIERARCHYS", returnMessage);
			if (returnMessage.length() == 0) {
				function.getImportParameterList().setValue(cubeName, "CUBE_NAM");
				if (dimName != null && dimName != "") {
					function.getImportParameterList().setValue(dimName, "DIM_UNAM");
				}
				if (hierName != null && hierName != "") {
					function.getImportParameterList().setValue(hierName, "HRY_UNAM");
				}
			
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("HIERARCHIES"), JCOFetchType.HIERARCHIES);
				}
				else {
					throw new Exception("[JCO] Error during fetching Hierarchies\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Hierarchies\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}

	public void fetchCatalogs(String cubeName) throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_CATALOGS and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_CATALOGS", returnMessage);
			// No import parameters are set, so the call runs with the function's defaults.
			if (returnMessage.length() == 0) {
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("CATALOGS"), JCOFetchType.CATALOGS);
				}
				else {
					throw new Exception("[JCO] Error during fetching Catalogs\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Catalogs\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}
	
	public void fetchVariables(String cubeName, String restrRows) throws Exception {
		if (mConnection != null) {
			/* First we create the bapi */
			JCO.Function function = null;
			StringBuffer returnMessage = new StringBuffer("");
			
			/*
			 * Create BAPI_MDPROVIDER_GET_VARIABLES and return the result into returnMessage
			 */
			function = mConnection.createBapi("BAPI_MDPROVIDER_GET_VARIABLES", returnMessage);
			if (returnMessage.length() == 0) {
				// Only the cube name is passed to the variables query.
				function.getImportParameterList().setValue(cubeName, "CUBE_NAM");
				
				/* Now we can execute this bapi */
				mConnection.executeBapi(function, returnMessage);
				if (returnMessage.length() == 0) {
					mResultSet = new JCOResultSet2(function.getTableParameterList().getTable("VARIABLES"), JCOFetchType.VARIABLES);
				}
				else {
					throw new Exception("[JCO] Error during fetching Variables\n" + returnMessage.toString());
				}
			}
			else {
				throw new Exception("[JCO] Error during fetching Variables\n" + returnMessage.toString());
			}
		}
		else {
			throw new Exception("[JCO] Invalid connection");
		}
	}

	/**
	 * Structure tables are cached per cube name. A new fetch happens on the first call, when
	 * cubeName differs from mCubeName, or when another fetch has replaced mResultSet. Switching
	 * between range and xref tables for the same cube reuses the cached result.
	 */
	public void fetchStructureTables(String cubeName, String tableType) throws Exception {
		// A null cube name throws before anything is fetched; this method does not check
		// mConnection itself but passes it to JCOStructure2.
		if (cubeName != null) {
			// A result set of any other type, for example one left by fetchCubes, forces a new
			// fetch even for the same cube name.
			if (mCubeName == null || !(mResultSet instanceof JCOStructureResultSet2)) {
				mResultSet = (new JCOStructure2(mConnection)).fetchStructureTables(cubeName);
				mCubeName = cubeName;
			}
			else {
				int cubeNameCompare = mCubeName.compareTo(cubeName);
				if (cubeNameCompare != 0) {
					mResultSet = (new JCOStructure2(mConnection)).fetchStructureTables(cubeName);
					mCubeName = cubeName;
				}
			}
			
			// Any tableType other than exactly "RANGE_TABLE" selects the xref table, for example
			// "XFER_TABLE" in StructureTestSimple; a null tableType throws NullPointerException
			// from compareTo.
			if (tableType.compareTo("RANGE_TABLE") == 0) {
				mResultSet.setResultSet(JCOFetchType.STRUCTURE_RANGE_TABLE);
			}
			else {
				mResultSet.setResultSet(JCOFetchType.STRUCTURE_XREF_TABLE);
			}
		}
		else {
			throw new Exception("[JCO] Invalid Cube Name");
		}	
	}
	
	
	/************************************************************************************************************************
	 * TEST STATIC FUNCTIONS
	 ************************************************************************************************************************/
	public static void FetchCubeList ( String id) {
		JCOConnection conn = JCOConnection2.ConnectSAP2004SSystem() ;
		try {
			JCOCatalog Cat = conn.createCatalog();
			JCOLogger.gLogger.fine("Fetching list of cubes in catalog: " + id);
			
			// id is only logged; the empty catalog name leaves the cube query without a catalog
			// restriction.
			Cat.fetchCubes("");
			int ll = Cat.getRowCount();
			System.out.println("Number of Cubes: " + ll);
			String cubName;
			// The cursor is advanced once before the loop, and each pass reads column 1 and then
			// advances, so getRowCount passes read every row once.
			Cat.next();
			for(int i = 0;i < Cat.getRowCount();i++){
				cubName = Cat.getString(1);
				JCOLogger.gLogger.fine("Processing Cube: " + cubName) ;
				System.out.println("Processing Cube: " + cubName ) ;
				Cat.next();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void FetchHierarchiesAll ( String id, String cube) {
		JCOConnection conn = JCOConnection2.ConnectSAP2004SSystem() ;
		try {
			JCOCatalog cat = conn.createCatalog();
			JCOLogger.gLogger.fine("Fetching list of hierarchies for cube : " + cube);
	
			// With a non-empty id the cube name is sent as id + "/" + cube; otherwise cube alone
			// is sent.
			if (id != "") {
				cat.fetchHierarchies(id + "/" + cube, "");
			}
			else {
				cat.fetchHierarchies(cube, "");
			}
			cat.getResultSet().writeHTML("HierList.html");
			String hierName;
			cat.next();
			for(int i = 0;i < cat.getRowCount();i++){
				// Column 6 of each hierarchy row is the value printed as the hierarchy name.
				hierName = cat.getString(6);
				JCOLogger.gLogger.fine("Processing Hierarchy: " + hierName) ;
				System.out.println("Processing Hierarchy: " + hierName ) ;
				cat.next();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void StructureTestAll( String id, String structureSuffix ) { 
		/* Connect to back end */
		JCOConnection catConn = new JCOConnection();
		int numRT = 0 ;
		try {
			// connect("") is used with an empty argument here, unlike StructureTestSimple, which
			// passes full logon values.
			catConn.connect("");
			catConn.PrintConnectionInfo();
			JCOCatalog structTblCat = catConn.createCatalog();
			
			JCOCatalog structTables;
			JCOLogger.gLogger.fine("Fetching list of cubes with suffix " + structureSuffix + " in catalog: " + id);
			
			structTblCat.fetchCubes(id);
			structTblCat.next();
			for(int i = 0 ; i < structTblCat.getRowCount() ; i++){
				String cubName = structTblCat.getString(1);
				// The part after the first "/" is taken as the cube name; a name without "/" makes
				// parts[1] throw, and the catch then ends the whole loop. Example: "CAT/ABC_RT"
				// with suffix "_RT" gives parts[1] "ABC_RT", which matches; an empty suffix
				// matches every cube.
				String parts[] = cubName.split("/");
				if (parts[1].endsWith(structureSuffix)) {
					JCOLogger.gLogger.fine("Processing Cube: " + parts[1]);
		
					String previousCube = "";
					// A fresh catalog per matching cube, so each one fetches its own structure
					// tables rather than reusing another catalog's cache.
					structTables = catConn.createCatalog();
					structTables.fetchStructureTables(parts[1], "RANGE_TABLE");
					structTables.next();
					// previousCube starts as null, so the first row with a non-zero column 20 is
					// written; later ones only when column 19 differs from the last written value.
					previousCube = null;
					for (int s = 0 ; s < structTables.getRowCount(); s++) {
						String cubeName = structTables.getResultSet().getString(19);
						
						if (structTables.getResultSet().getInt(20) != 0 && (previousCube == null || cubeName.compareTo(previousCube) != 0)) {
							((JCOStructureResultSet2)structTables.getResultSet()).writeHTML("RT_" + parts[1] + ".html");
							previousCube = cubeName;
							// Counts written rows across all cubes, and is logged after the catch
							// so the total is reported even when the loop fails partway.
							numRT++;
						}
						
						structTables.next();
					}
					System.err.println();
				}
				structTblCat.next();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		JCOLogger.gLogger.info("Total Number of Hierarchies = " + numRT);
	}

	public static void StructureTestSimple() {
		JCOConnection conn = new JCOConnection() ;
		try {
			conn.connect("SAMPLEUSER","PASSWORD","10.16.36.88","03","800","EN");
			System.out.println("JCOConnection created");
			conn.setThroughput();
			JCOCatalog cat = conn.createCatalog();
			
			// The same cube twice, first as the range table and then as the xref table, then a
			// different cube, which exercises the reuse and refetch paths of fetchStructureTables.
			cat.fetchStructureTables("ITEM_EMP_ROWS", "RANGE_TABLE");
			System.out.println(cat.getResultSet());
			
			cat.fetchStructureTables("ITEM_EMP_ROWS", "XFER_TABLE");
			System.out.println(cat.getResultSet());
			
			cat.fetchStructureTables("ITEM_EMP_FC", "RANGE_TABLE");
			System.out.println(cat.getResultSet());
			
			conn.close();
			System.out.println("JCOConnection closed");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void StructureTestMain( String args[] ) {
		// With fewer than two arguments the suffix is "", so every cube is processed; with no
		// arguments, args[0] throws.
		if(args.length < 2 )
		JCOCatalog.StructureTestAll(args[0], "") ;
		else
		JCOCatalog.StructureTestAll( args[0], args[1] ) ;
	}

	
    public static void fetchMembersTest(String cubeName, 
            String dimension, 
            String hierarchy, 
            int levelNum, 
            String member) {
        
			JCOConnection conn = JCOConnection2.ConnectSAP2004SSystem();
			try
			{
			    JCOCatalog cat = conn.createCatalog();
			    // Uses the two-argument fetchProperties on the catalog returned by createCatalog,
			    // with an empty second argument.
			    cat.fetchProperties( cubeName, "" ) ;
			    
			    /* Print every row of the result */
			    int i = 0;
			    // Unlike the earlier tests, the loop advances with next() as its condition and
			    // stops when it returns false, printing columns 0 to getColumnCount() - 1 of each
			    // row.
			    while (cat.next()) {
			        System.out.print("Row " + i + ": ");
			        for(int j = 0;j < cat.getColumnCount();j++) {
			        	System.out.print(cat.getString(j) + " ");
			        }
			        System.out.println();
			        i++;
			    }
			}
			catch(Exception ex)
			{ 
			    ex.printStackTrace();
			}
	}
	
	public static void main(String[] args) {
        // Runs the members test with fixed cube, dimension, hierarchy, level and member names.
        fetchMembersTest( "$VMALL", "[VM_YEAR]", "[VM_YEAR]", 1, "[VM_YEAR].[LEVEL01]");		
	}
}
