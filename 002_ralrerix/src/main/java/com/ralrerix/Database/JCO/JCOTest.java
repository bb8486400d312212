/*
 * Runs calls through a JCo-based OLAP and remote-function access layer against a remote system and
 * prints what comes back to standard output. main opens a connection, runs a user-info check, an
 * incremental member fetch test and one MDX query, then closes the connection. The other methods
 * are helpers that build a remote function through the connection, fill its import and table
 * parameters, execute it, and dump its parameters, tables, catalog rows or result sets. The print
 * helpers share the static settings gRowsToShow, gPrintTableContents and gMeasureTotal. Catalogs
 * and results act as cursors: a fetch loads a rowset, and next() must succeed before each row is
 * read.
 */
package com.ralrerix.Database.JCO;

import com.sap.mw.jco.JCO;

/**
 * Has only static members, so every helper reads and writes the same fields; mFileName is the one
 * field main sets from outside, taking it from the first command-line argument.
 */
public class JCOTest {

	// Column holding the cell value in metric data
	private final static int cValueCol = 1;

	// Connection Parameters
	private static final int SET_IN_HOUSE_SYSTEM = 3;

	// Connection Parameters
	private static final int SET_IN_HOUSE_UNICODE = 4;

	/**
	 * Equals 4, so passing it to SetConnectionParameters takes the SET_IN_HOUSE_UNICODE branch.
	 */
	private static final int CURRENT_SYSTEM = SET_IN_HOUSE_UNICODE;

	// Connection Parameters
	private static String mUser = "";

	private static String mPassWord = "";

	private static String mClient = "";

	private static String mAppServer = "";

	private static String mLang = "en";

	private static String mSysNr = "";

	private static String mFileName = "";

	private static String mQuery = "";

	/**
	 * Cube that CatalogTest passes to fetchLevels and to each of its fetchMembers calls.
	 */
	private static String gCubeName = "[QE_HIER_2/QE_HEC_11]";

	/**
	 * Cap on printed rows in PrintCatalogTable and PrintResultSetTable; rows past it are still
	 * walked and counted. With 30000 rows, 21105 are printed and the reported row count is 30000.
	 */
	private static int gRowsToShow = 21105;

	/**
	 * Measure count that PrintResult passes to fetchMeasureData before printing the measure data
	 * table.
	 */
	private static int gMeasureTotal = 1;

	/**
	 * When false, PrintTable still reads every cell but prints no values, separators or totals;
	 * its header, column info and unrecognized-type messages still appear.
	 */
	private static boolean gPrintTableContents = true;

	// Connection Paramters
	public static void SetConnectionParameters(int aSystemType) {

		// Common Properties for Unicode Tests
		mClient = "800";
		mLang = "EN";
		mSysNr = "00";

		mUser = "SAMPLEUSER";
		mPassWord = "<PASSWORD>";

		// Shared values are set first and each case overrides only what differs. A default value
		// leaves mAppServer as it was (empty at start) and prints its message with no newline.
		switch (aSystemType) {
			case SET_IN_HOUSE_SYSTEM:
				mAppServer = "10.16.36.102";
				// Overwrites the user assigned just above, so this case must stay after the shared
				// assignments.
				mUser = "sampleuser";
				break;

			case SET_IN_HOUSE_UNICODE:
				mAppServer = "10.16.36.100";
				break;

			default:
				System.out.print("Unknown system enumeration variable in SetConnectionParameters");
				break;
		}

	}

	/**
	 * Prints a header only when there is at least one field, then one "name type length" line per
	 * field. aFunction must have an import parameter list, because the result of
	 * getImportParameterList is used without a null test.
	 */
	public static void PrintBapiImportParameters(JCO.Function aFunction) {

		JCO.Field tempField;
		int importParameterCount = aFunction.getImportParameterList().getFieldCount();

		if (importParameterCount > 0) {
			System.out.println("Import Parameters:");
		}

		for (int i = 0; i < importParameterCount; i++) {

			tempField = aFunction.getImportParameterList().getField(i);
			System.out.println(tempField.getName() + " " + tempField.getTypeAsString() + " " + tempField.getLength());

		}

	}

	public static void PrintBapiTableParameters(JCO.Function aFunction) {

		// A function without table parameters prints nothing at all, not even a header.
		if (aFunction.getTableParameterList() == null) {
			return;
		}

		JCO.Table tempTable;
		int tableParameterCount = aFunction.getTableParameterList().getFieldCount();

		if (tableParameterCount > 0) {
			System.out.println("Table Parameters:");
		}

		for (int i = 0; i < tableParameterCount; i++) {

			// Each table parameter is itself a table; its name and column count come first,
			// followed by one metadata line per column.
			tempTable = aFunction.getTableParameterList().getTable(i);
			int columnCount = tempTable.getFieldCount();
			System.out.println(aFunction.getTableParameterList().getName(i) + " " + columnCount);

			for (int column = 0; column < columnCount; column++) {
				JCO.Field tempField = tempTable.getField(column);
				System.out.println(tempField.getName() + " " + tempField.getTypeAsString() + " " + tempField.getLength());
			}

		}

	}

	public static void PrintBapiExportParameters(JCO.Function aFunction) {

		// Unlike the table printer, reports the missing list instead of returning silently.
		if (aFunction.getExportParameterList() == null) {
			System.out.println("No Export Parameters");
			return;
		}

		JCO.Field tempField;
		int exportParameterCount;

		exportParameterCount = aFunction.getExportParameterList().getFieldCount();

		if (exportParameterCount > 0) {
			System.out.println("Export Parameters:");
		}

		for (int i = 0; i < exportParameterCount; i++) {

			tempField = aFunction.getExportParameterList().getField(i);
			System.out.println(tempField.getName() + " " + tempField.getTypeAsString() + " " + tempField.getLength());

		}

	}

	/**
	 * Prints the function name, then import, table and export parameters in that order; each part
	 * decides on its own whether anything is printed.
	 */
	public static void PrintBapiParameters(JCO.Function aFunction) {

		System.out.println("BAPI: " + aFunction.getName());

		PrintBapiImportParameters(aFunction);

		PrintBapiTableParameters(aFunction);

		PrintBapiExportParameters(aFunction);

	}

	/**
	 * Prints name, precision, scale and type for each column of the rowset the catalog last
	 * loaded.
	 */
	public static void PrintCatalogColumnInfo(JCOCatalog aCatalog) throws Exception {

		int columnCount = aCatalog.getColumnCount();
		for (int i = 0; i < columnCount; i++) {

			System.out.print("Column name: " + aCatalog.getColumnName(i));
			System.out.print(" Column precision: " + aCatalog.getColumnPrecision(i));
			System.out.print(" Column scale: " + aCatalog.getColumnScale(i));
			System.out.print(" Column Type: " + aCatalog.getColumnType(i));
			System.out.println();

		}

		System.out.println("Column info finished");

	}

	/**
	 * Passes true as the second argument to every column query, the same as PrintColumnInfo does.
	 */
	public static void PrintResultSetInfo(JCOResultSet aResultSet) throws Exception {

		int columnCount = aResultSet.getColumnCount();
		for (int i = 0; i < columnCount; i++) {

			System.out.print("Column name: " + aResultSet.getColumnName(i, true));
			System.out.print(" Column precision: " + aResultSet.getColumnPrecision(i, true));
			System.out.print(" Column scale: " + aResultSet.getColumnScale(i, true));
			System.out.print(" Column Type: " + aResultSet.getColumnType(i, true));
			System.out.println();

		}

		System.out.println("Column info finished");

	}

	/**
	 * Looks up one table parameter by name and prints its column layout, its row count and then
	 * every row as comma-separated values. A missing table list and a missing named table each
	 * print a message and return.
	 */
	public static void PrintTableContents(JCO.Function aFunction, String aTableName) {

		if (aFunction.getTableParameterList() == null) {
			System.out.println("No table presents");
			return;
		}

		JCO.Table tempTable;

		tempTable = aFunction.getTableParameterList().getTable(aTableName);

		if (tempTable == null) {
			System.out.println("Did not find table: " + aTableName);
			return;
		}

		System.out.println("Printing table contents:");

		System.out.println("Table column name, type, and length:");
		int columnCount = tempTable.getFieldCount();

		for (int i = 0; i < columnCount; i++) {

			JCO.Field tempField = tempTable.getField(i);
			System.out.println(tempField.getName() + " " + tempField.getTypeAsString() + " " + tempField.getLength());

		}

		int rowCount = tempTable.getNumRows();
		System.out.println("Number of rows: " + rowCount);

		for (int row = 0; row < rowCount; row++) {

			// getValue reads from the table's current row, so the cursor has to be moved before
			// the column loop.
			tempTable.setRow(row);
			for (int column = 0; column < columnCount; column++) {

				if (column > 0) {
					System.out.print(", ");
				}
				System.out.print(tempTable.getValue(column));
			}

			System.out.println();

		}

	}

	/**
	 * Prints the header and column info, then walks the catalog cursor to its end. Only the first
	 * gRowsToShow rows are printed, but every row is counted for the summary.
	 */
	public static void PrintCatalogTable(JCOCatalog aCatalog, String aHeaderString) throws Exception {

		System.out.println(aHeaderString);

		// Prints info about dimension information
		PrintCatalogColumnInfo(aCatalog);

		int columnCount = aCatalog.getColumnCount();

		int rows = 0;
		// The first next() comes before the loop, so an empty rowset skips it and reports 0 rows.
		boolean moreCells = aCatalog.next();
		int column = 0;
		while (moreCells) {
			if (rows < gRowsToShow) {

				for (column = 0; column < columnCount; column++) {

					if (column > 0) {
						System.out.print(", ");
					}

					System.out.print(aCatalog.getString(column));

				}
				System.out.println();
			}

			// rows is increased after each successful next(), so at the end it equals the number
			// of rows read. With 3 rows, next() succeeds three times and rows ends at 3.
			moreCells = aCatalog.next();
			rows++;
		}

		PrintTableInfo(columnCount, rows);
	}

	/**
	 * Same walk as PrintCatalogTable over a result set: every row is counted, and only the first
	 * gRowsToShow rows are printed.
	 */
	public static void PrintResultSetTable(JCOResultSet aResultSet, String aHeaderString) throws Exception {

		System.out.println(aHeaderString);

		// Prints info about Result Set information
		PrintResultSetInfo(aResultSet);

		int columnCount = aResultSet.getColumnCount();

		int rows = 0;
		boolean moreCells = aResultSet.next();
		int column = 0;
		while (moreCells) {
			if (rows < gRowsToShow) {

				for (column = 0; column < columnCount; column++) {

					if (column > 0) {
						System.out.print(", ");
					}

					System.out.print(aResultSet.getString(column));

				}
				System.out.println();
			}

			moreCells = aResultSet.next();
			rows++;
		}

		PrintTableInfo(columnCount, rows);
	}

	/**
	 * Creates the key-date function, sets KEY_DATE and executes it. Creation and execution errors
	 * are only printed, so control always reaches the final message.
	 */
	public static void SetKeyDate(JCOConnection2 aConnection, String aKeyDate) throws Exception {

		StringBuffer errBuf = new StringBuffer("");
		JCO.Function sapFunction = aConnection.createBapi("BAPI_MDPROVIDER_SET_KEY_DATE", errBuf);

		if (errBuf.length() != 0) {
			System.out.println("Error during set key date BAPI creation: " + errBuf.toString());
		}

		// ***************************INPUT PARAMETER SECTION
		// ***************************
		sapFunction.getImportParameterList().setValue(aKeyDate, "KEY_DATE");

		aConnection.executeBapi(sapFunction, errBuf);

		if (errBuf.length() != 0) {
			System.out.println("Error during set key date BAPI execution: " + errBuf.toString());
		}

		System.out.println("Finished set key date" + aKeyDate);

	}

	public static void GetKeyDate(JCOConnection2 aConnection) throws Exception {

		StringBuffer errBuf = new StringBuffer("");

		if (errBuf.length() != 0) {
			System.out.println("Error during get key date BAPI creation: " + errBuf.toString());
		}

	}

	/**
	 * Runs a fixed hierarchical MDX query through a statement, prints all six rowsets through
	 * PrintResult, and closes the statement afterward.
	 */
	public static void TestSetKeyDate(JCOConnection aConnection) throws Exception {

		String hierquery = "select {[Measures].[3XEXC2W5D9SZAHHXH8JMXJFXB]} on columns, "
				+ "non empty hierarchize ("
				+ "{[0D_SALE_ORG                   SALES ORG BY REGIONS].[LEVEL00].members, [0D_SALE_ORG                   SALES ORG BY REGIONS].[LEVEL01].members, [0D_SALE_ORG                   SALES ORG BY REGIONS].[LEVEL02].members}"
				+ ") on rows from [0D_SD_C03/PM_KD_20]";

		JCOStatement stmt = aConnection.createStatement();
		PrintResult(stmt.executeQuery(hierquery));
		stmt.close();

	}

	/**
	 * Calls the get-members function with fixed cube, dimension, hierarchy, level and property
	 * settings. Unlike SetKeyDate, it throws on any error text instead of printing it. It executes
	 * once with the import parameters, then again after adding a SELECTED_PROPERTIES table, and
	 * finally wraps the MEMBERS and OPTIONAL_PROPERTIES output tables in result sets for printing.
	 */
	public static void TestGetMembers(JCOConnection2 aConnection) throws Exception {

		// Get Measures From Cube
		String aCubeName = "0D_DECU/SALESANDDIST2";
		String aDimensionName = "[0D_SOLD_TO]";
		String aHierarchyName = "[0D_SOLD_TO]";
		String aLevelName = "[0D_SOLD_TO].[LEVEL01]";
		String allProperties = "S";

		StringBuffer errBuf = new StringBuffer("");
		JCO.Function sapFunction = aConnection.createBapi("BAPI_MDPROVIDER_GET_MEMBERS", errBuf);

		if (errBuf.length() != 0) {
			throw new Exception("Error during GetMembers creation: " + errBuf.toString());
		}

		// ***************************INPUT PARAMETER SECTION
		// ***************************
		sapFunction.getImportParameterList().setValue(aCubeName, "CUBE_NAM");

		if ((aDimensionName != null) && (aDimensionName != "")) {
			sapFunction.getImportParameterList().setValue(aDimensionName, "DIM_UNAM");
		}

		if ((aHierarchyName != null) && (aHierarchyName != "")) {
			sapFunction.getImportParameterList().setValue(aHierarchyName, "HRY_UNAM");
		}

		if ((aLevelName != null) && (aLevelName != "")) {
			sapFunction.getImportParameterList().setValue(aLevelName, "LVL_UNAM");
		}

		if (allProperties != null) {
			sapFunction.getImportParameterList().setValue(allProperties, "ALL_PROPERTIES");
		}

		aConnection.executeBapi(sapFunction, errBuf);

		if (errBuf.length() != 0) {
			throw new Exception("Error during get properties execution" + errBuf.toString());
		}

		// ***************************ARRAY PARAMETER SECTION
		// ***************************

		JCO.Table zTable = JCO.createTable("Sample");
		// Declares the standalone table's only column, PRPTY_NAM, with length 60. A row is then
		// appended and selected with setRow(0), so that setValue writes into it.
		zTable.addInfo("PRPTY_NAM", 0, 60, 0);
		zTable.appendRow();
		zTable.setRow(0);
		zTable.setValue("[20D_SOLD_TO]", "PRPTY_NAM");

		// Attaches the one-row table as SELECTED_PROPERTIES; the second executeBapi call below
		// runs with it in place.
		sapFunction.getTableParameterList().setValue(zTable, "SELECTED_PROPERTIES");

		aConnection.executeBapi(sapFunction, errBuf);

		if (errBuf.length() != 0) {
			throw new Exception("Error during get properties execution" + errBuf.toString());
		}

		// ***************************ARRAY RESTRICTIONS ***********************

		JCO.Table zTable2 = sapFunction.getTableParameterList().getTable("RESTRICTIONS");
		// This RESTRICTIONS row is filled after the last executeBapi in this method. It shows up
		// in the PrintBapiTableParameters dump but is not sent by any call made here.
		zTable2.appendRow();
		zTable2.setRow(0);
		zTable2.setValue("I", "OPTION");
		zTable2.setValue("BT", "SIGN");
		zTable2.setValue("Adecom SA", "LOW");
		zTable2.setValue("Christal Clear", "HIGH");

		PrintBapiTableParameters(sapFunction);

		String string1 = "Members Table plus SelectedProp";
		// Each output table is wrapped with a fetch type so that PrintResultSetTable can walk it
		// row by row with next().
		PrintResultSetTable(new JCOResultSet2(sapFunction.getTableParameterList().getTable("MEMBERS"),
				JCOFetchType.MEMBERS), string1);

		string1 = "Optional Properties Table plus SelectedProp";
		PrintResultSetTable(new JCOResultSet2(sapFunction.getTableParameterList().getTable(
				"OPTIONAL_PROPERTIES"), JCOFetchType.PROPERTIES), string1);

		System.out.println("Finished GetMembers Test");

	}

	/**
	 * Asks for the list of remote API methods with object names ("X" in WITH_OBJECT_NAMES) and
	 * prints the API_METHODS table afterward. Errors are only printed, so the later steps still
	 * run.
	 */
	public static void GetAllBapis(JCOConnection2 aConnection) throws Exception {

		StringBuffer errBuf = new StringBuffer("");
		JCO.Function sapFunction = aConnection.createBapi("SWO_QUERY_API_METHODS", errBuf);

		if (errBuf.length() != 0) {
			System.out.println("Error during set query BAPI methods creation: " + errBuf.toString());
		}

		// ***************************INPUT PARAMETER SECTION
		// ***************************
		sapFunction.getImportParameterList().setValue("X", "WITH_OBJECT_NAMES");

		// Printed before execution; it lists parameter definitions, which are available as soon as
		// the function is created.
		PrintBapiParameters(sapFunction);

		aConnection.executeBapi(sapFunction, errBuf);

		if (errBuf.length() != 0) {
			System.out.println("Error during set get all BAPIs execution: " + errBuf.toString());
		}

		PrintTableContents(sapFunction, "API_METHODS");

	}

	/**
	 * Fetches cubes twice, once with an empty string and once with null, printing the row count
	 * after each. It then loads levels and three kinds of member lists for gCubeName. Each
	 * PrintCatalogTable reads the rowset loaded by the fetch just before it, so a fetch and its
	 * print must stay next to each other.
	 */
	public static void CatalogTest(JCOConnection aConnection) throws Exception {

		// Creates catalog object
		JCOCatalog myCatalog = aConnection.createCatalog();
		System.out.println("Catalog created");

		// Fetching Cubes
		myCatalog.fetchCubes("");
		System.out.println("Number of cubes (Empty String): " + myCatalog.getRowCount());
		myCatalog.fetchCubes(null);
		System.out.println("Number of cubes (null pointer): " + myCatalog.getRowCount());

		// Level info
		myCatalog.fetchLevels(gCubeName, "Hello");

		// Level Info
		String metricTableString = "Level Data";
		PrintCatalogTable(myCatalog, metricTableString);

		myCatalog.fetchMembers(gCubeName, "[CALL_CTR2]", "", -1, "", "", "");

		metricTableString = "Members of dimension";
		PrintCatalogTable(myCatalog, metricTableString);

		myCatalog.fetchMembers(gCubeName, "[Measures]", "", -1, "", "", "");
		metricTableString = "Members of measures dimension";
		PrintCatalogTable(myCatalog, metricTableString);

		myCatalog.fetchMembers(gCubeName, "", "", -1, "", "", "");
		metricTableString = "Members";
		PrintCatalogTable(myCatalog, metricTableString);

		System.out.println("Catalog Test Finished");
	}

	/**
	 * Prints name, precision, scale and type for every column, passing true as the second argument
	 * to each query.
	 */
	public static void PrintColumnInfo(JCOResult aResult) throws Exception {

		// Information about the colums
		int columnCount = aResult.getColumnCount();
		for (int i = 0; i < columnCount; i++) {

			System.out.print("Column name: " + aResult.getColumnName(i, true));
			System.out.print(" Column precision: " + aResult.getColumnPrecision(i, true));
			System.out.print(" Column scale: " + aResult.getColumnScale(i, true));
			System.out.print(" Column Type: " + aResult.getColumnType(i, true));
			System.out.println();

		}

		System.out.println("Column info finished");
	}

	public static void PrintTableInfo(int aColumnCount, int aRowCount) {

		System.out.println("Number of columns in result set: " + aColumnCount);
		System.out.println("Number of rows in result set: " + aRowCount);
	}

	/**
	 * Prints every row and column of the result's current rowset. Each column's value is read
	 * through the accessor that matches its type code: 9 as a string, 1 as an int, 6 as a double.
	 * Separators and values are printed only when gPrintTableContents is set.
	 */
	public static void PrintTable(JCOResult aResult, String metricTableString) throws Exception {

		System.out.println(metricTableString);

		// Prints Column information
		PrintColumnInfo(aResult);

		// Prints Result set contents
		int rows = 0;
		boolean moreCells = aResult.next();
		int column = 0;
		// This is true only when the header is exactly "Properties Data Table"; any prefix, such
		// as the one PrintResult adds, makes it false.
		boolean isWrongAnswerTable = metricTableString.equals("Properties Data Table");

		int columnCount = aResult.getColumnCount();

		while (moreCells) {

			for (column = 0; column < columnCount; column++) {

				int colType = aResult.getColumnType(column, true);
				if (column > 0) {
					if (gPrintTableContents) {
						System.out.print(", ");
					}
				}

				// In that table, column 2 is read as a string whatever its type. The continue
				// skips the type switch and the trailing space below, and the space printed here
				// takes its place.
				if (isWrongAnswerTable && (column == 2)) {

					String value = aResult.getString(column);

					if (gPrintTableContents) {
						System.out.print(aResult.getString(column));
					}

					if (gPrintTableContents) {
						System.out.print(" ");
					}

					continue;

				}

				switch (colType) {

					/*
					 * Strings
					 */
					case 9:
						String charValue = aResult.getString(column);

						if (gPrintTableContents) {
							System.out.print(aResult.getString(column));
						}

						break;

					/*
					 * Integers
					 */
					case 1:
						int intValue = aResult.getInt(column);

						if (gPrintTableContents) {
							System.out.print(aResult.getInt(column));
						}

						break;

					/*
					 * Doubles
					 */
					case 6:
						double doubleValue = aResult.getDouble(column);
						if (gPrintTableContents) {
							System.out.print(aResult.getDouble(column));
						}
						break;

					default:
						// Printed with println and regardless of gPrintTableContents, so an
						// unknown type ends the line in the middle of a row.
						System.out.println("Unrecognized column type: " + aResult.getColumnType(column, true));
						break;
				} // Ends case statement

				if (gPrintTableContents) {
					System.out.print(" ");
				}

			} // Ends for loop for column

			if (gPrintTableContents) {
				System.out.println();
			}

			rows++;
			// rows counts the rows already printed before the cursor moves, so after the loop it
			// matches the number of rows read.
			moreCells = aResult.next();

		} // End for loop while tuples are not presented

		if (gPrintTableContents) {
			PrintTableInfo(columnCount, rows);
		}

	}

	/**
	 * Reads the result as a flat stream of cells, aNumOfMetrics per printed row. Types,
	 * precisions, scales and names come from the first aNumOfMetrics columns, queried with false.
	 * aNumOfMetrics must be at least 1 if the result has any cell, because metricDataType[aMetric]
	 * is indexed from 0.
	 */
	public static void PrintMetricTable(JCOResult aResult, int aNumOfMetrics, String metricTableString) throws Exception {

		System.out.println(metricTableString);

		// Alternative metric data fetch
		int metricDataType[] = new int[aNumOfMetrics];
		int metricPrecision[] = new int[aNumOfMetrics];
		int metricScale[] = new int[aNumOfMetrics];
		String metricName[] = new String[aNumOfMetrics];

		for (int i = 0; i < aNumOfMetrics; i++) {

			metricDataType[i] = aResult.getColumnType(i, false);
			metricPrecision[i] = aResult.getColumnPrecision(i, false);
			metricScale[i] = aResult.getColumnScale(i, false);
			metricName[i] = aResult.getColumnName(i, false);
			System.out.print("Data type measure " + i + ": " + metricDataType[i]);
			System.out.print(" Precision: " + metricPrecision[i] + " Scale: " + metricScale[i]);
			System.out.print(" Name: " + metricName[i]);
			System.out.println();

		}

		// Prints Result set contents
		int aRow = 0;
		boolean moreCells = aResult.next();
		int aMetric = 0;

		while (moreCells) {
			if (aMetric > 0) {
				System.out.print(", ");
			} else {
				// The row label is written before the first metric of each row; the later metrics
				// get a comma instead.
				System.out.print("Row " + aRow + ": ");
			}

			// The type is chosen by metric position, while the value itself is read from column 1
			// in every case.
			int metricColType = metricDataType[aMetric];

			if (aResult.isEmptyCell() == true) {
				System.out.print("<null>");
			} else {

				// Percentage cells are divided by 100 before printing. For example, a double value
				// of 1250.0 prints as 12.5.
				int divisor = 1;
				if (aResult.isPercentage()) {
					divisor = 100;
				}

				switch (metricColType) {

					/*
					 * Strings
					 */
					case 9:
						String charValue = aResult.getString(1);

						System.out.print(aResult.getString(1));

						break;

					/*
					 * Integers
					 */
					case 1:
						// This is integer division and truncates toward zero: 1250 prints as 12,
						// and 99 prints as 0.
						int intValue = aResult.getInt(1) / divisor;

						System.out.print(aResult.getInt(1) / divisor);

						break;

					/*
					 * Doubles
					 */
					case 6:
						double doubleValue = aResult.getDouble(1) / divisor;

						System.out.print(aResult.getDouble(1) / divisor);

						break;

					default:
						System.out.println("Unrecognized column type: " + metricColType);
						break;
				} // Ends case statement
			}

			moreCells = aResult.next();
			aMetric++;

			// Wraps after every aNumOfMetrics cells. With 3 metrics, cells 0, 1 and 2 print as
			// "Row 0: a, b, c" followed by a newline. A last row that is not full gets no newline.
			if (aMetric == aNumOfMetrics) {
				aMetric = 0;
				aRow++;
				System.out.println();

			} // Ends if

		} // Ends while metric data exists

	}

	/**
	 * Loads and prints six rowsets from one result in a fixed order. Each fetch reloads the cursor
	 * that the next PrintTable walks, so the pairs cannot be reordered independently.
	 */
	public static void PrintResult(JCOResult result) throws Exception {

		result.fetchAxisInfo("");
		PrintTable(result, "\nJCOTest :: PrintResult : Axis Info Table");

		result.fetchMeasureInfo("");
		PrintTable(result, "\nJCOTest:: PrintResult : Measure Info Table");

		result.fetchMemberData("");
		PrintTable(result, "\nJCOTest:: PrintResult : Member Data Table");

		result.fetchPropertiesInfo("");
		PrintTable(result, "\nJCOTest:: PrintResult : Properties Info Table");

		result.fetchPropertiesData("");
		PrintTable(result, "\nJCOTest:: PrintResult : Properties Data Table");

		result.fetchMeasureData(gMeasureTotal);
		PrintTable(result, "\nJCOTest:: PrintResult : Measure Data Table");

	}

	/**
	 * Passes the same count to fetchMeasureData and to the printer, so that each printed row holds
	 * exactly the cells fetched for one tuple of measures.
	 */
	public static void PrintMetricResult(JCOResult aResult, int aNumOfMetrics) throws Exception {

		aResult.fetchMeasureData(aNumOfMetrics);
		PrintMetricTable(aResult, aNumOfMetrics, "Metric Data Table");

	}

	/**
	 * Runs nine fetchMembers combinations on one catalog. An empty string stands for an argument
	 * that is not given, and -1 for no level number. Going by the calls, the arguments are cube,
	 * dimension, hierarchy, level number, level name and member unique name, followed by a string
	 * that is empty in every call. Each fetch is printed before the next one runs.
	 */
	public static void GetMembersTest(JCOConnection aConnection) throws Exception {

		String cubeName = "0D_DECU/QCUBE1";
		String dimName = "[Measures]";
		String hierName = "[0D_SOLD_TO                    COUNTRIESACTUAL]";
		String levelName = "[0D_SOLD_TO                    COUNTRIESACTUAL].[LEVEL01]";
		String memberUniqueName = "[0D_SOLD_TO                    COUNTRIESACTUAL].[ENGLAND                         0HIER_NODE]";
		String nullString = "";
		String memberUniqueName2 = "[0D_SOLD_TO                    COUNTRIESACTUAL].[REST_H                          1HIER_REST]";

		// Level # Parameters
		int levelNum = 2;
		int nullInt = -1;
		int zeroInt = 0;
		int oneInt = 1;
		int threeInt = 3;
		String metricTableString = "";
		JCOCatalog myCatalog = aConnection.createCatalog();
		System.out.println("Catalog created");

		myCatalog.fetchMembers(cubeName, nullString, nullString, nullInt, nullString, nullString, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Hierarchy Name & Level Number
		System.out.println("Hierarchy and LevelNr");
		myCatalog.fetchMembers(cubeName, nullString, hierName, levelNum, nullString, nullString, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Dimension Name
		System.out.println("Measures only");
		myCatalog.fetchMembers(cubeName, dimName, nullString, nullInt, nullString, nullString, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Level Name
		System.out.println("Level 01 only");
		myCatalog.fetchMembers(cubeName, nullString, nullString, nullInt, levelName, nullString, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Member Unique Name
		System.out.println("Member unique name");
		myCatalog.fetchMembers(cubeName, nullString, nullString, nullInt, nullString, memberUniqueName, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Top Level
		System.out.println("Cube + TopLevel");
		myCatalog.fetchMembers(cubeName, nullString, nullString, zeroInt, nullString, nullString, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Hierarchy Name & Top Level
		System.out.println("Cube + HierName + TopLevel");
		myCatalog.fetchMembers(cubeName, nullString, hierName, zeroInt, nullString, nullString, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Hierarchy Name, Member Unique Name & Top Level
		System.out.println("Cube + HierName + MemUNam + TopLevel");
		myCatalog.fetchMembers(cubeName, nullString, hierName, zeroInt, nullString, memberUniqueName2, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Hierarchy Name, Level Number & Self
		System.out.println("Cube + HierName + LevelOne + Self");
		myCatalog.fetchMembers(cubeName, nullString, hierName, oneInt, nullString, nullString, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Hierarchy Name, Level Number & Parent
		System.out.println("Cube + HierName + LevelThree");
		myCatalog.fetchMembers(cubeName, nullString, hierName, threeInt, nullString, nullString, nullString);
		metricTableString = "Members Data";
		PrintCatalogTable(myCatalog, metricTableString);

		// Reports the count for the last fetchMembers call, the hierarchy at level 3.
		System.out.println("Rows: " + myCatalog.getRowCount());

	}

	/**
	 * Stores the optional first argument in mFileName, then runs the tests inside a single try
	 * block. Any exception prints its stack trace and logs a message, and the remaining steps are
	 * skipped.
	 */
	public static void main(String[] args) {

		if (args.length > 0) {
			mFileName = args[0];
		}

		// Set before any logging or connection work, because java.util.logging reads this property
		// when its LogManager first starts. The path is resolved relative to the working
		// directory.
		System.setProperty("java.util.logging.config.file", "logging.properties");

		try {

			JCOConnection myConn = JCOConnection.ConnectSAP35System();

			// The user-info check runs first on the freshly opened connection, before the member
			// and MDX tests use it.
			JCOUserInfo.TestUserInfo(myConn);

			// View Tests
			JCOMembersResultSet2.GetMembersIncrementalFetchTest(myConn);

			JCOResult.ExecuteMDXQueryTest(myConn,
					"with set [dim0_select_members] as '{[45HIR25YZ9FCMT8JURSBAEH5Y].members}' "
							+ "set [dim1_select_members] as '{[0CALMONTH].[LEVEL01].members}' "
							+ "select {[45HIR30P33U6PBECI41OEMC12].[455AVEJ5RQ4J3S44VLOV53CRQ], "
							+ "[45HIR30P33U6PBECI41OEMC12].[45HIR3NQNZNB970OZM8P8S86E], "
							+ "[45HIR30P33U6PBECI41OEMC12].[45HIR38DM2FW7XXSNY40OOAQU], "
							+ "[45HIR30P33U6PBECI41OEMC12].[45HIR3G2511LQKH8TS6CYQ9GM], "
							+ "[45HIR30P33U6PBECI41OEMC12].[45HIR3VF6Y90RTK55GB1IU6W6]} on columns, "
							+ "non empty CROSSJOIN([dim0_select_members], [dim1_select_members]) on rows "
							+ "from [0D_SD_C03/PM_QRY_STRUCTURE_01] CELL PROPERTIES FORMAT_STRING, FORE_COLOR");

			// Reached only when every earlier step succeeds; after an exception the connection is
			// left open.
			myConn.close();

		} catch (Exception e) {
			e.printStackTrace();
			JCOLogger.gLogger.info("Caught Exception");
		}
	}
}
