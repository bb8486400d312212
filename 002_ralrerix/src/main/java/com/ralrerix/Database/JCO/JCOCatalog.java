package com.ralrerix.Database.JCO;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for fetching metadata associated to a data source
 */
public class JCOCatalog {
      /**
   * result set with fetched metadata
   */
  protected JCOResultSet mResultSet = null;

   /**
   * result set with additional properties for the currently fetched metadata
   */
  protected JCOResultSet mOptionalProperties = null;
  
  
  /**
   * flag indicating if optional properties result set should be
   * used for getting column data
   */
  private boolean mReadOptionalProperties = false;
  
  /**
   * list of properties that should be selected into optional properties result set 
   */
  protected List<String> mSelectedProperties = new ArrayList<String>();
  
  /**
   * flag indicating self browse operation
   */
  protected boolean mSelfBrowseFlag = false;
  
  /**
   * cube name that we are browsing
   */
  protected String mCubeName = null;
  
  // BAPIs used
  protected static final String bCubeBapi = "BAPI_MDPROVIDER_GET_CUBES";
  protected static final String bLevBapi = "BAPI_MDPROVIDER_GET_LEVELS";
  protected static final String bMeasBapi = "BAPI_MDPROVIDER_GET_MEASURES";
  protected static final String bMemBapi = "BAPI_MDPROVIDER_GET_MEMBERS";
  protected static final String bPropBapi = "BAPI_MDPROVIDER_GET_PROPERTIES";
  protected static final String bDimBapi = "BAPI_MDPROVIDER_GET_DIMENSIONS";
  protected static final String bHierBapi = "BAPI_MDPROVIDER_GET_HIERARCHYS";
  protected static final String bCatBapi = "BAPI_MDPROVIDER_GET_CATALOGS";
  protected static final String bVarBapi = "BAPI_MDPROVIDER_GET_VARIABLES";
  
  // Error Messages
  protected static final String eCubeError = "[JCO] Error during fetching Cubes\n";
  protected static final String eLevelError = "[JCO] Error during fetching Levels\n";
  protected static final String eMeasureError = "[JCO] Error during fetching Measures\n";
  protected static final String eMemberError = "[JCO] Error during fetching Members\n";
  protected static final String ePropertyError = "[JCO] Error during fetching Properties\n";
  protected static final String eDimensionError = "[JCO] Error during fetching Dimensions\n";
  protected static final String eHierarchyError = "[JCO] Error during fetching Hierarchies\n";
  protected static final String eCatalogError = "[JCO] Error during fetching Catalogs\n";
  protected static final String eVariableError = "[JCO] Error during fetching Variables\n";
  
  // Member tree operation
  protected final int cTreeOpChildren = 1;
  protected final int cTreeOpSelf = 8;

  // Select flag for properties
  protected final String cSelectProp = "S";

  /**
   * Fetches information for all cubes
   *
   *@param strCampaignID catalog name
   */
  public void fetchCubes(String strCampaignID) throws Exception {
    
  }
  
  /**
   * fetches and populates information for a given cube
   * @param strCampaignID campaign name
   */
  public void fetchSingleCube(String strCampaignID) throws Exception {
    
  }

  /**
   * Fetches information for all levels
   *
   * @param strCampaignID campaign name/cube
   * @param strCatalog catalog name
   */
  
  public void fetchLevels(String strCampaignID , String strCatalog) throws Exception {
    // This fetches all levels of the cube. Dimension, hierarchy and level are passed as null so no
    // filter is applied.
    fetchLevels (strCampaignID, null, null, null, strCatalog);
  }

  /**
   * Fetches information for all levels in a dimension
   *
   * @param strCampaignID campaign name
   * @param strDimension dimension name
   * @param strHierarchy hierarchy name
   * @param strLevel level name
   * @param Catalog catalog name
   */
  
  public void fetchLevels (String strCampaignID , String strDimension, String strHierarchy
    , String strLevel , String Catalog) throws Exception {    
    
  }

  /**
   * Fetches information for all measures
   *
   * @param strCampaignID campaign name/cube
   * @param strCatalog catalog name
   */
   
  public void fetchMeasures(String strCampaignID , String strCatalog) throws Exception {    
    
  }

  /**
   * Fetches members for all properties
   *
   * @param strCampaignID campaign name/cube
   * @param strDimension dimension name
   */
   
  public void fetchProperties(String strCampaignID , String strDimension) throws Exception {
    // Only the dimension narrows the request. Hierarchy, level, member and catalog are passed as
    // null.
    fetchProperties(strCampaignID, strDimension, null, null, null, null);
  }

  /**
   * Fetches members for all properties
   *
   * @param strCampaignID campaign name/cube
   * @param strDimension dimension name
   * @param strHierarchy hierarchy name
   * @param strLevel level name
   * @param strMember member name
   * @param strCatalog catalog name - not used
   */
   
  public void fetchProperties (String strCampaignID , String strDimension, String strHierarchy
        , String strLevel , String strMember, String strCatalog) throws Exception {
    
  }

  /**
   * Fetches all members in a hierarchy
   *
   * @param strCampaignID campaign name/cube
   * @param strDimension dimension name
   * @param strHierarchy hierarchy name
   * @param nTreeOperation operation type : 8 - self or 1 - children
   * @param strLevel level name or null
   * @param strMember member name or null
   * @param strCatalog catalog name - not used
   */
  
  public void fetchMembers (String strCampaignID , String strDimension , String strHierarchy
        , int nTreeOperation , String strLevel , String strMember, String strCatalog) throws Exception {
    // Callers that give no chunk size get cDefaultChunkSize, 1000 members per chunk.
    fetchMembers (strCampaignID, strDimension, strHierarchy, nTreeOperation
                , strLevel, strMember, strCatalog, cDefaultChunkSize);
  }
  
  // default chunk size to be used for fetching members
  private static final int cDefaultChunkSize = 1000;
  
  /**
   * Fetches all members in a hierarchy
   *
   * @param strCampaignID campaign name/cube
   * @param strDimension dimension name
   * @param strHierarchy hierarchy name
   * @param nTreeOperation operation type : 8 - self or 1 - children
   * @param strLevel level name or null
   * @param strMember member name or null
   * @param strCatalog catalog name - not used
   * @param chunkSize chunk size
   */
  
  public void fetchMembers (String strCampaignID , String strDimension , String strHierarchy
        , int nTreeOperation , String strLevel , String strMember, String strCatalog
         , int chunkSize) throws Exception {
    
  }
  
  /**
   * Fetches all members in a hierarchy incrementally.
   *
   * @param strCampaignID campaign name/cube
   * @param strDimension dimension name
   * @param strHierarchy hierarchy name
   * @param nTreeOperation operation type : 8 - self or 1 - children
   * @param strLevel level name or null
   * @param strMember member name or null
   * @param strCatalog catalog name - not used
   * @param chunkSize chunk size
   * @param incrementalScale how big set of members should be additionally fetches
   */
  
  public void fetchMembersIncremental (String strCampaignID , String strDimension , String strHierarchy
        , int nTreeOperation , String strLevel , String strMember, String strCatalog
         , int chunkSize, int incrementalScale) throws Exception {
    
  }

  /**
   * Fetches all dimensions in a given cube
   *
   * @param strCampaignID campaign name
   * @param strCatalog catalog name
   */
 
  public void fetchDimensions(String strCampaignID , String strCatalog) throws Exception {
    // Dimension is passed as null; the full overload documents it as not used.
    fetchDimensions(strCampaignID, null, strCatalog);
  }

  /**
   * Fetches all dimensions in a given cube
   *
   * @param strCampaignID campaign name/cube name
   * @param strDimension dimension name - not used
   * @param strCatalog catalog name
   */
 
  public void fetchDimensions(String strCampaignID , String strDimension , String strCatalog) throws Exception {
    
  }

  /**
   * Fetches all hierarchies
   *
   * @param strCampaignID campaign name/cube
   * @param strCatalog catalog name
   */
   
  public void fetchHierarchies(String strCampaignID , String strCatalog) throws Exception {
    // Dimension and hierarchy are null, so all hierarchies of the cube are requested.
    fetchHierarchies(strCampaignID, null, null, strCatalog);
  }

  /**
   * Fetches all hierarchies in a dimension
   *
   * @param strCampaignID campaign name/cube name
   * @param strDimension dimension name
   * @param strHierarchy hierarchy name
   * @param strCatalog catalog name
   */
   
  public void fetchHierarchies(String strCampaignID , String strDimension , String strHierarchy
        , String strCatalog) throws Exception {
    
  }

  /**
   * Fetches all catalogs in a server
   *
   * @param strServerID server name
   */
  public void fetchCatalogs(String strServerID) throws Exception {
  }

  /**
   * Fetches all variables in a cube
   *
   * @param strCampaignID campaign name/cube name
   * @param strVariable variable name
   */

  public void fetchVariables(String strCampaignID , String strVariable) throws Exception {
  }
  
  /**
   * fetches information about structure tables in a cube
   * @param strCampaignID campaign name
   * @param tableSuffix suffix of the table to search for
   * @throws Exception
   */
  public void fetchStructureTables(String strCampaignID, String tableSuffix) throws Exception {

  }
    
  public int getRowCount() {
	    // Optional properties are read only when the flag is set and that result set exists.
	    // Otherwise every accessor falls back to mResultSet, so a set flag with no optional result
	    // set behaves like an unset one.
	    if (mReadOptionalProperties && mOptionalProperties != null) {
		      return mOptionalProperties.getRowCount();
		}else {
		  return mResultSet.getRowCount();
		}

  }

  public int getColumnCount() {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	      return mOptionalProperties.getColumnCount();
	    }else {
    	  return mResultSet.getColumnCount();
	    }

  }

  public String  getColumnName(int i) throws Exception {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	      return  mOptionalProperties.getColumnName(i, true);
	    }else {
    	  return mResultSet.getColumnName(i, true); 
	    }

  }

  public int getColumnType(int i) throws Exception {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	        return mOptionalProperties.getColumnType(i, true); 		
	    }else {
	        return mResultSet.getColumnType(i, true); 
	    }
  }

  public int getColumnPrecision(int i) throws Exception  {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	        return mOptionalProperties.getColumnPrecision(i, true); 		
	    }else {
          return mResultSet.getColumnPrecision(i, true);
	    }

  }

  public int getColumnScale(int i) throws Exception  {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	       return mOptionalProperties.getColumnScale(i, true);
	    }else {
           return mResultSet.getColumnScale(i, true);
	    }

  }


  public double getDouble(int i) throws Exception {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	    	return mOptionalProperties.getDouble(i);
	    }else {
	    	return mResultSet.getDouble(i);
	    }
  }

  public int getInt(int i) throws Exception {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	    	return mOptionalProperties.getInt(i);
	    }else {
	        return mResultSet.getInt(i);
	    }
	    
	    
  }

  public long getLong(int i) throws Exception {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	        return mOptionalProperties.getLong(i);
	    }else {
	        return mResultSet.getLong(i);
	    }

  }

  public short getShort(int i) throws Exception {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	        return mOptionalProperties.getShort(i);
	    }else {
	        return mResultSet.getShort(i);
	    }

  }

  public String getString(int i) throws Exception {
	    if (mReadOptionalProperties && mOptionalProperties != null) {
	        return mOptionalProperties.getString(i);
	    }else {
	        return mResultSet.getString(i);
	    }
	    
	    
  }
  
  /**
   * This ignores the optional-properties flag and always returns the main result set.
   */
  public JCOResultSet getResultSet() {
	  return mResultSet;
  }
  
  public void addSelectedProperty(String propertyName) {
	  mSelectedProperties.add(propertyName);
  }
  
  /**
   * sets the flag indicating if the optional properties should be used for getting column data
   * @param readOpt true if optional properties should be used and false otherwise
   */
  public void setReadOptionalProperties(boolean readOpt) {
	  // Every row, column and value accessor below follows this flag. Set it before iterating, not
	  // partway through.
	  mReadOptionalProperties = readOpt;
  }
  
  /**
   * Only this switch decides which cursor advances. Flipping the read-optional-properties flag
   * between next() and the getters makes them read a different result set than the one just moved.
   */
  public boolean next() throws Exception {
	  if (mReadOptionalProperties && mOptionalProperties != null) {
		  return mOptionalProperties.next();
	  }else {
		  return mResultSet.next();
	  }
	  
  }
  
  /**
   * sets the flag indicating that the current catalog performs self browse operation.
   */
  public void setSelfBrowseFlag() {
	  // There is no way to clear this flag once set.
	  mSelfBrowseFlag = true;
  }

	
  public static void FetchCubeList(String strCatalogID) {
	  JCOConnection dbConn = new  JCOConnection();
	  try {
		dbConn.connect("");
		dbConn.PrintConnectionInfo();
		JCOCatalog catalog = dbConn.createCatalog();
	
		JCOLogger.gLogger.fine("Fetching list of cubes in catalog: " + strCatalogID);
		catalog.fetchCubes(strCatalogID);  // Get Cubes for the Catalog
		// The cursor is moved onto the first row before the loop. The loop is bounded by
		// getRowCount rather than by the return of next(), and each pass reads the current row and
		// then advances.
		catalog.next();
		for (int c =0; c < catalog.getRowCount(); c++) {
		  String strCubeID = catalog.getString(1);
		  JCOLogger.gLogger.fine("Processing Cube: "+strCubeID);
		  catalog.next();
		}
	  } catch (Exception e) {
		e.printStackTrace();
	  }
  }
  // Fetch all hierarchies in cube
  public static void FetchHierarchiesAll(String strCatalogID, String strCube) {
    
    JCOConnection dbConn = new  JCOConnection();
	  try {
		dbConn.connect("");
		dbConn.PrintConnectionInfo();
		JCOCatalog catalog = dbConn.createCatalog();
	
		JCOLogger.gLogger.fine("Fetching list of hierarchies for cube : " + strCube);
		// The cube is addressed as catalog and cube joined by "/", for example "CAT/CUBE", the
		// same form StructureTestAll splits. The two-argument overload passes null dimension and
		// hierarchy, so all hierarchies of the cube are requested.
		catalog.fetchHierarchies(strCatalogID+"/"+strCube,"");  // Get Hierarchies for the specified Cube
		// The whole hierarchy result set is dumped to HTML before the cursor is moved.
		catalog.getResultSet().writeHTML("HierList.html");
		catalog.next();
		for (int c =0; c < catalog.getRowCount(); c++) {
		  // Column 6 of the hierarchy rows is logged as the hierarchy id.
		  String strHierID = catalog.getString(6);
		  JCOLogger.gLogger.fine("Processing Hierarchy: "+strHierID);
		  catalog.next();
		}
	  } catch (Exception e) {
		e.printStackTrace();
	  }
  }

  /**
   * Queries the JCO server and logs the total number of hierarchies
   * in all cubes with the given suffix
   * @param strCatalogID
   * @param suffix
   */
  public static void StructureTestAll(String strCatalogID, String suffix) {
	  int totalHierarchies = 0;
	  JCOConnection dbConn = new  JCOConnection();
	  try {
		dbConn.connect("");
		dbConn.PrintConnectionInfo();
		JCOCatalog catalog = dbConn.createCatalog();
	
		JCOLogger.gLogger.fine("Fetching list of cubes with suffix " + suffix + " in catalog: " + strCatalogID);
		catalog.fetchCubes(strCatalogID);  // Get Cubes for the Catalog
		catalog.next();
		for (int c =0; c < catalog.getRowCount(); c++) {
		  String strCubeID = catalog.getString(1);
		  String[] cubeName = strCubeID.split("/");
		  // The cube id is split on "/" and the part after the first slash is matched. With an
		  // empty suffix, endsWith("") is true, so every cube is processed.
		  if (cubeName[1].endsWith(suffix)) {
			  JCOLogger.gLogger.fine("Processing Cube: "+cubeName[1]);
			  // Get the range tables for the cube
			  JCOCatalog rtCatalog = dbConn.createCatalog();
			  rtCatalog.fetchStructureTables(cubeName[1],"RANGE_TABLE");
		      rtCatalog.next();
		      String lastDiv = null;
		      // Hierarchies are counted by watching column 19. A row counts only when column 20 is
		      // non-zero and its column 19 value differs from the last one recorded. lastDiv
		      // starts as null, so the first qualifying row is counted.
		      for (long rt=0; rt < rtCatalog.getRowCount(); rt++) {
		  	    String curDiv = rtCatalog.getResultSet().getString(19);
		  	    // for each row in the structure table
		  	    if (rtCatalog.getResultSet().getInt(20) != 0) {
		  	      if (lastDiv == null || curDiv.compareTo(lastDiv) != 0) {  // New Hierarchy
		  	    	  ((JCOStructureResultSet2)rtCatalog.getResultSet()).writeHTML("RT_" +cubeName[1] + ".html");
		  	    	  totalHierarchies++;
		  	    	  lastDiv = curDiv;
		  	      }
		  	    }
		  	    rtCatalog.next();
		      }
		      // Prints a blank line on stderr after each matching cube.
		      System.err.println();
		  }
		  catalog.next();
		}
	  } catch (Exception e) {
		e.printStackTrace();
	  }
	 // This runs after the catch, so the total is logged even when fetching stops with an
	 // exception. It then reports the count reached so far.
	 JCOLogger.gLogger.info("Total Number of Hierarchies = " + totalHierarchies);
  }

  public static void StructureTestSimple() {
	 JCOConnection dbConn = new  JCOConnection();
	  try {
		  dbConn.connect("TESTUSER","PASSWORD","203.0.113.10","03","800","EN");
		  System.out.println("JCOConnection created");
		  dbConn.setThroughput();
		  JCOCatalog catalog = dbConn.createCatalog();
		  catalog.fetchStructureTables("ITEM_EMP_ROWS","RANGE_TABLE");
		  
		  // Each fetch is printed before the next fetchStructureTables call on the same catalog.
		  System.out.println(catalog.getResultSet());
		  catalog.fetchStructureTables("ITEM_EMP_ROWS","XFER_TABLE");
		  
		  System.out.println(catalog.getResultSet());
		  
		  catalog.fetchStructureTables("ITEM_EMP_FC","RANGE_TABLE");
		  System.out.println(catalog.getResultSet());
		  // Only this method closes the connection. The other test helpers leave it open.
		  dbConn.close();
		  System.out.println("JCOConnection closed");
		  
	 }
	 catch (Exception e) {
		e.printStackTrace();
	 }
  }

  public static void StructureTestMain (String args[]) {
	   // With exactly one argument the suffix is empty, which selects every cube.
	   if (args.length < 2)
		   StructureTestAll(args[0],"");
	   else
		   StructureTestAll(args[0],args[1]);

	
  }
	  /**
	   * @param args
	   */
	  public static void main(String[] args) {
		// No argument lists cubes for an empty catalog name, one lists cubes of that catalog, and
		// two list the hierarchies of the named cube. Any other count prints usage.
		if (args.length < 1) {
			FetchCubeList("");
	    }else if (args.length == 1){
	    	FetchCubeList(args[0]);
	    }else if (args.length == 2){
	    	FetchHierarchiesAll(args[0], args[1]);
	    }else {
			System.out.println("Usage: <catalog name> <cube name>");
	    }
    }

}
