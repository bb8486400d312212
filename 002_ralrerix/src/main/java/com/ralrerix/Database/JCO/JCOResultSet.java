package com.ralrerix.Database.JCO;

import java.util.ArrayList;
import java.util.List;

/**
 * Base result set for the JCO driver; every accessor returns a fixed default (0, false, "" or
 * null) until a subclass overrides it with reads from a real table.
 */
class JCOResultSet
{
	protected int mColumnCount = 0;
	protected int mRowCount = 0; 
	/**
	 * -1 means positioned before the first row, so the first call to next() lands on row 0.
	 */
	protected int mCurrentRow = -1;
	protected JCOFetchType mFetchType = JCOFetchType.NONE;
	/**
	 * Filled by setTreatAsNullString; entries are appended as given, so duplicates and null are
	 * kept.
	 */
	protected ArrayList<String> mTreatAsNullStrings = new ArrayList<String>();
	/**
	 * Column index holding the value type code that isDateTimeCell and getDateTime read ("D" for
	 * date, "T" for time).
	 */
	protected static final int cValueTypeColumn = 3;
	/**
	 * Column index holding the value that getDateTime reads once the type column says it is a date
	 * or time.
	 */
	protected static final int cValueColumn = 1;
	
	/**
	 * Shared by all instances; RunGarbageCollector uses it for both the gc call and the free
	 * memory logging.
	 */
	public static Runtime gRunTime = Runtime.getRuntime();
	/**
	 * This methods writes the Resultset in HTML at the filePath
	 * @param filePath - Full path of the html file to be created
	 */
	public void writeHTML(String filePath){}

	/**
	 * Subclasses use this to reload the row and column counts from their table and put the cursor
	 * back before the first row.
	 */
	protected void resetResultSet(){}

	/**
	 * Returns the number of rows in the result set.
	 * @return the number of rows in the result set.
	 */
	public int getRowCount(){return mRowCount;}

	/**
	 * Returns the number of columns in the result set.
	 * @return the number of columns in the result set.
	 */
	public int getColumnCount(){return mColumnCount;}
	
	/**
	 * Returns the current active row.
	 * @return the current active row.
	 */
	protected int getCurrentRow(){return mCurrentRow;}

	/**
	 * Sets the current active row.
	 * 
	 * @param row 
	 * 			The row number to set to the current active row. Rows are counted from zero.
	 * @throws Exception
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 */
	protected void setCurrentRow(int row) throws Exception{}

	/**Goes to the next row in the result set.
	 * @throws Exception
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 * 
	 * @return  Boolean value to indicate if a next row exists.
	 */
	public boolean next() throws Exception{ return false; }

	/**
	 * Checks if the current cell is empty.
	 * @return True if the cell is empty.
	 */
	public boolean isEmptyCell(){return false;}

	/**
	 * Checks if the current cell has a date time data type. 
	 * @return True if the cell is a date time.
	 */
	public boolean isDateTimeCell(){return false;}

	/**
	 * Checks if the current cell is a percentage.
	 * @return True if the cell is a percentage.
	 */
	public boolean isPercentage(){return false;}

	/**
	 * Gets the Fetch type for the current resultset
	 * @return Fetch type for the current resultset
	 */
	protected JCOFetchType getFetchType(){return mFetchType;}


	/**
	 * Retrieves the name of the column for a given column index.
	 * 
	 * @param columnIndex
	 * 			The index of the column.
	 * @param isUnique 
	 * 			Boolean to indicate if the column name to be retrieved should be unique.
	 * @return The name of the column at the given column index.
	 * @throws Exception
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 */
	public String getColumnName(int columnIndex, boolean isUnique) throws Exception{return "";}

	/**
	 * Retrieves the DataType of the column for a given column index.
	 * 
	 * @param columnIndex
	 * 			The index of the column.
	 * @param isUnique 
	 * 			Boolean to indicate if the column name to be retrieved should be unique.
	 * @return The generic COLUMN_TYPE data type of the column at the given column index.
	 * @throws Exception
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 */
	public int getColumnType(int columnIndex, boolean isUnique) throws Exception{return 0;}


	/**
	 * Retrieves the Precision of the column for a given column index.
	 * 
	 * @param columnIndex
	 * 			The index of the column.
	 * @param isUnique 
	 * 			Boolean to indicate if the column name to be retrieved should be unique.
	 * @return The precision for the specified column. 
	 * @throws Exception
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 */
	public int getColumnPrecision(int columnIndex, boolean isUnique) throws Exception{return 0;}
	
	/**
	 * Retrieves the Scale of the column for a given column index.
	 * 
	 * @param columnIndex
	 * 			The index of the column.
	 * @param isUnique 
	 * 			Boolean to indicate if the column name to be retrieved should be unique.
	 * @return The scale for the specified column.
	 * @throws Exception
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 */
	public int getColumnScale(int columnIndex, boolean isUnique) throws Exception{return 0;}

	/**Retrieves the value of a given column as a double. 
	 * @param columnIndex 
	 * 			Index of the column for which the value needs to be retrieved.
	 * @return The value of the given column as a double.
	 * @throws Exception 
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 */
	public double getDouble(int columnIndex) throws Exception{return 0;}

	/** Retrieves the value of a given column as an int. 
	 * @param columnIndex 
	 * 			Index of the column for which the value needs to be retrieved.
	 * @return The value of the given column as an int.
	 * @throws Exception 
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 */
	public int getInt(int columnIndex) throws Exception{return 0;}

	/** Retrieves the value of a given column as a long.
	 * @param columnIndex 
	 * 			Index of the column for which the value needs to be retrieved.
	 * @return The value of the given column as a long.
	 * @throws Exception
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 */
	public long getLong(int columnIndex) throws Exception{return 0;}

	/** Retrieves the value of a given column as a short.
	 * @param columnIndex 
	 * 			Index of the column for which the value needs to be retrieved.
	 * @return The value of the given column as a short.
	 * @throws Exception
	 * 			Exception thrown when an error occurs when retrieving results from the database.
	 */
	public short getShort(int columnIndex) throws Exception{return 0;}

	/**
	 * Retrieves the value of a given column as a string.
	 * @param columnIndex 
	 * 			Index of the column for which the value needs to be retrieved.
	 * @return The value of the given column as a string.
	 * @throws Exception 
	 * 		Exception thrown when an error occurs when retrieving results from the database.
	 */
	public String getString(int columnIndex) throws Exception{return "";}

	/**
	 * Retrieves the value of the current cell as a JCODateTime object. 
	 * @return The value of the current as a JCODateTime object.
	 * @throws Exception 
	 * 	Exception thrown when an error occurs when retrieving results from the database.
	 */
	public JCODateTime getDateTime() throws Exception{return null;}

	/**
	 * Configures the driver to treat the given string as a NULL value.
	 * 
	 * @param strNullVal
	 *             The string to be treated as a NULL value.
	 */
	public void setTreatAsNullString(String strNullVal) 
	{mTreatAsNullStrings.add(strNullVal);}


	/**
	 * These setters have no effect here; a subclass must override them for the values to be kept.
	 */
	protected void setMeasureTotal(int measureCount){}

	protected void setCellCount(int cellCount){}

	protected void setTupleCount(int tupleCount){}

	/**
	 * The free memory before and after is only logged at FINEST, but gc() is requested on every
	 * call whatever the log level.
	 */
	protected void RunGarbageCollector()
	{
	    JCOLogger.gLogger.finest("Free memory (before garbage collection) = " + gRunTime.freeMemory());
		
    	// Clean up memory by triggering gc.
    	gRunTime.gc();
    	
    	JCOLogger.gLogger.finest("Free memory (after garbage collection) = " + gRunTime.freeMemory());
	}

	/**
	 * Default does nothing and throws nothing; subclasses switch to the table matching the fetch
	 * type.
	 */
	protected void setResultSet(JCOFetchType fetchType) throws Exception{}

	protected void setObject(Object obj) throws Exception{}
	
	/**
	 * Default accepts and ignores all member query parameters.
	 */
	protected void setMemberParameters(String cubename,
										String dimension, 
										String hierarchy, 
										int level,
										String drillPath, 
										String searchPattern, 
										List<String> properties, 
										boolean bIncludeDescOfFirstLevel) throws Exception{}
}
