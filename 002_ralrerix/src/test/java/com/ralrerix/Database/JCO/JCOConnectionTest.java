package com.ralrerix.Database.JCO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** On both JCo versions: logon, catalog browsing and an MDX query on the BW stand-in. */
class JCOConnectionTest {
	private static List<String> column(JCOCatalog catalog, int column) throws Exception {
		List<String> values = new ArrayList<String>();
		while (catalog.next())
			values.add(catalog.getString(column));
		return values;
	}

	private static List<String> column(JCOResult result, int column) throws Exception {
		List<String> values = new ArrayList<String>();
		while (result.next())
			values.add(result.getString(column));
		return values;
	}

	private static JCOConnection connect(boolean jco3) throws Exception {
		JCOConnection connection = new JCOConnection();
		connection.setVersion(jco3);
		connection.connect("ASMITH", "<password>", "localhost", "00", "800", "EN");
		return connection;
	}

	/** Both measures over the customers of level 1, its axis info fetched. */
	private static JCOResult customersQuery(JCOConnection connection) throws Exception {
		JCOResult result = connection.createStatement().executeQuery("select {[Measures].[Z_REV], [Measures].[Z_UNITS]} on columns, "
			+ "non empty [Z_CUST].[LEVEL01].members on rows from [$TUTORIAL]");
		result.fetchAxisInfo("");
		return result;
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void browsesTheCatalogAndRunsAnMdxQuery(boolean jco3) throws Exception {
		JCOConnection connection = connect(jco3);

		JCOCatalog catalog = connection.createCatalog();
		catalog.fetchCubes("");
		assertEquals(List.of("$TUTORIAL", "$VMALL", "$CUSTKEY", "0D_SD_C03/PM_QRY_STRUCTURE_01"), column(catalog, 1));
		catalog.fetchDimensions("$TUTORIAL", null, null);
		assertEquals(List.of("[Measures]", "[Z_CUST]", "[Z_ORDER]"), column(catalog, 3));
		catalog.fetchLevels("$TUTORIAL", "[Z_CUST]", null, null, null);
		assertEquals(List.of("[Z_CUST].[LEVEL00]", "[Z_CUST].[LEVEL01]"), column(catalog, 5));
		catalog.fetchMembers("$TUTORIAL", "[Z_CUST]", "[Z_CUST]", 1, "[Z_CUST].[LEVEL01]", "", "", 2);
		assertEquals(List.of("Alpha Corp", "Beta Ltd", "Gamma Inc"), column(catalog, 10));

		JCOStatement statement = connection.createStatement();
		JCOResult result = statement.executeQuery("select {[Measures].[Z_REV], [Measures].[Z_UNITS]} on columns, "
			+ "non empty [Z_CUST].[LEVEL01].members on rows from [$TUTORIAL]");
		result.fetchAxisInfo("");
		assertEquals(1, result.getDimCount());
		result.fetchMemberData("");
		assertEquals(List.of("Alpha Corp", "Beta Ltd", "Gamma Inc"), column(result, 3));
		result.fetchMeasureData(2);
		assertEquals(List.of("285.25", "18", "120.00", "9", "12.50", "1"), column(result, 1));
		statement.close();
		connection.close();
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void listsEachMemberOnceWithoutARowLimit(boolean jco3) throws Exception {
		JCOConnection connection = connect(jco3);
		JCOCatalog catalog = connection.createCatalog();
		catalog.fetchMembers("$TUTORIAL", "[Z_CUST]", "[Z_CUST]", 1, "[Z_CUST].[LEVEL01]", "", "", 0);
		assertEquals(List.of("Alpha Corp", "Beta Ltd", "Gamma Inc"), column(catalog, 10));
		connection.close();
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void fetchesTheRequestedTuplesAfterTheMemberData(boolean jco3) throws Exception {
		JCOConnection connection = connect(jco3);
		JCOResult result = customersQuery(connection);
		result.fetchMemberData("");
		result.fetchMemberDataIncremental("", 2, 2);
		assertEquals(List.of("Gamma Inc"), column(result, 3));
		connection.close();
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void typesTheMeasuresOfALaterChunk(boolean jco3) throws Exception {
		JCOConnection connection = connect(jco3);
		JCOResult result = customersQuery(connection);
		// chunks of 3 cells over 2 measures: the second chunk starts with Z_UNITS
		result.fetchMeasureData(2, 3);
		for (int i = 0; i < 4; i++)
			result.next();
		assertEquals(JCOUtility.MSI_INTEGER, result.getColumnType(1, false));
		assertEquals(List.of("12.50", "1"), column(result, 1));
		connection.close();
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void switchesThePropertiesInfoBackToItsTable(boolean jco3) throws Exception {
		JCOConnection connection = connect(jco3);
		JCOResult result = customersQuery(connection);
		result.fetchPropertiesInfo("");
		result.mResultSet.setResultSet(JCOFetchType.PROPERTIES_INFO);
		assertEquals(List.of("[2Z_CITY]"), column(result, 1));
		connection.close();
	}

	@Test
	void slicesAnExplicitMemberSet() throws Exception {
		JCOConnection connection = connect(true);
		JCOStatement statement = connection.createStatement();
		JCOResult result = statement.executeQuery("select {[Measures].[Z_REV], [Measures].[Z_UNITS]} on columns, "
			+ "{[Z_CUST].[C300], [Z_CUST].[C200], [Z_CUST].[C100]} on rows from [$TUTORIAL] where [Z_ORDER].[ONLINE]");
		result.fetchAxisInfo("");
		result.fetchMemberData("");
		assertEquals(List.of("Gamma Inc", "Beta Ltd", "Alpha Corp"), column(result, 3));
		result.fetchMeasureData(2);
		// online facts only: C300 12.5 and 1 unit, C200 none, C100 180.25 + 35 and 12 + 2 units
		assertEquals(List.of("12.50", "1", "", "", "215.25", "14"), column(result, 1));
		statement.close();
		connection.close();
	}

	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void refusesBadLogonsAndQueries(boolean jco3) throws Exception {
		JCOConnection wrong = new JCOConnection();
		wrong.setVersion(jco3);
		Exception e = assertThrows(Exception.class, () -> wrong.connect("ASMITH", "wrong", "localhost", "00", "800", "EN"));
		assertTrue(e.getMessage().contains("password is incorrect"), e.getMessage());
		wrong.close();
		e = assertThrows(Exception.class, () -> wrong.connect("ASMITH", "<password>", "sap.invalid", "00", "800", "EN"));
		assertTrue(e.getMessage().contains("not reached"), e.getMessage());
		wrong.close();

		JCOConnection connection = connect(jco3);
		e = assertThrows(Exception.class, () -> connection.createStatement().executeQuery("select from [NOCUBE]"));
		assertTrue(e.getMessage().contains("Cube NOCUBE does not exist"), e.getMessage());
		e = assertThrows(Exception.class, () -> connection.createStatement().executeQuery(
			"select {[Measures].[Z_REV]} on columns, topcount([Z_CUST].members, 2, [Measures].[Z_REV]) on rows from [$TUTORIAL]"));
		assertTrue(e.getMessage().contains("not evaluated by the stand-in: topcount"), e.getMessage());
		connection.close();
	}
}
