package com.ralrerix.database.cloud.GAnalytics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.google.GoogleStandIn;

class GAnalyticsConnectionTest {
	static GoogleStandIn sStandIn;

	@BeforeAll
	static void start() throws IOException {
		sStandIn = new GoogleStandIn(0);
		System.setProperty("google.rootUrl", sStandIn.getRootUrl());
		System.setProperty("google.tokenUrl", sStandIn.getTokenUrl());
	}

	@AfterAll
	static void stop() {
		sStandIn.stop();
	}

	/** A stale access token is refreshed on the first 401; the rows come in pages of max-results. */
	@Test
	void runsAQueryAndTheCatalogs() throws IOException {
		GAnalyticsConnection connection = new GAnalyticsConnection();
		connection.GAnalyticsAuthenticate("standin-client", "standin-secret", "standin-refresh", "stale-token");

		GAnalyticsResultSet rs = connection.CreateGAnalyticsStatement("ids=ga:3001&start-date=2018-08-01&end-date=2018-08-03"
			+ "&metrics=ga:sessions,ga:revenue&dimensions=ga:date,ga:browser&filters=ga:sessions>3&sort=-ga:sessions&max-results=2").Fetch(0);
		assertArrayEquals(new String[] {"date", "browser", "sessions", "revenue"}, rs.GetColumnsName());
		assertArrayEquals(new int[] {14, 9, 1, 6}, rs.GetColumnTypes());
		// With max-results=2 the count is still 5, so Fetch(0) reads every page, not just the
		// first.
		assertEquals(5, rs.GetRowCount());
		// Rows are sorted by -ga:sessions. Row 0 has the most sessions (15), and row 4 the fewest
		// (4) that the filter ga:sessions>3 lets through.
		assertArrayEquals(new Object[] {"20180803", "Chrome", 15, 40.25}, rs.GetRow(0));
		assertArrayEquals(new Object[] {"20180802", "Safari", 4, 0.0}, rs.GetRow(4));

		GAnalyticsAccess accounts = connection.CreateGAnalyticsCatalog("");
		// Fetch(1) hands on one row per call, so three calls give Shop, then Blog, then an empty
		// result.
		GAnalyticsResultSet page = accounts.Fetch(1);
		assertArrayEquals(new String[] {"id", "name", "selfLink", "created", "updated", "childLink"}, page.GetColumnsName());
		assertEquals("Shop", page.GetValueAt(0, 1));
		assertEquals("Blog", accounts.Fetch(1).GetValueAt(0, 1));
		assertEquals(0, accounts.Fetch(1).GetRowCount());

		// Each extra key in the catalog path narrows the listing by one level: AccountID alone,
		// then AccountID with WebPropertyID.
		assertEquals("UA-1001-1", connection.CreateGAnalyticsCatalog("AccountID=1001").Fetch(10).GetValueAt(0, 0));
		GAnalyticsResultSet profiles = connection.CreateGAnalyticsCatalog("AccountID=1001&WebPropertyID=UA-1001-1").Fetch(10);
		assertEquals(2, profiles.GetRowCount());
		assertEquals("Mobile", profiles.GetValueAt(1, 1));
	}

	/** Fetch(n) hands on at most n rows a call, each call after the last, then nothing. */
	@Test
	void fetchesInChunks() throws IOException {
		GAnalyticsConnection connection = new GAnalyticsConnection();
		// The access token is empty here, and the queries below still succeed.
		connection.GAnalyticsAuthenticate("standin-client", "standin-secret", "standin-refresh", "");
		GAnalyticsAccess statement = connection.CreateGAnalyticsStatement("ids=ga:3001&start-date=2018-08-01&end-date=2018-08-04"
			+ "&metrics=ga:sessions&dimensions=ga:date,ga:browser&max-results=3");
		List<Integer> sizes = new ArrayList<Integer>();
		List<String> rows = new ArrayList<String>();
		GAnalyticsResultSet rs;
		// The cap of ten calls ends the loop even if Fetch never returns an empty result.
		do {
			rs = statement.Fetch(2);
			sizes.add(rs.GetRowCount());
			for (int i = 0; i < rs.GetRowCount(); i++)
				rows.add(rs.GetValueAt(i, 0) + " " + rs.GetValueAt(i, 1));
		} while (rs.GetRowCount() > 0 && sizes.size() < 10);
		// Seven rows in pages of three (max-results) come out in twos. So the chunks cross page
		// boundaries, and the final call gives 0.
		assertEquals(List.of(2, 2, 2, 1, 0), sizes);
		assertEquals(List.of("20180801 Chrome", "20180801 Firefox", "20180802 Chrome", "20180802 Safari", "20180803 Chrome",
			"20180803 Firefox", "20180804 Safari"), rows);
	}

	@Test
	void reportsBadTokensAndQueries() throws IOException {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new GAnalyticsConnection()
			.GAnalyticsAuthenticate("standin-client", "standin-secret", "wrong-refresh", ""));
		assertTrue(e.getMessage().startsWith("Failed to refresh token."), e.getMessage());

		GAnalyticsConnection connection = new GAnalyticsConnection();
		connection.GAnalyticsAuthenticate("standin-client", "standin-secret", "standin-refresh", "");
		GAnalyticsAccess bad = connection.CreateGAnalyticsStatement("ids=ga:3001&start-date=2018-08-01&end-date=2018-08-03&metrics=ga:nothing");
		// An unknown metric only fails when the query runs. The statement is created, and Fetch
		// throws an IOException naming the metric.
		IOException io = assertThrows(IOException.class, () -> bad.Fetch(0));
		assertTrue(io.getMessage().contains("ga:nothing"), io.getMessage());
		// An invalid prettyPrint value, by contrast, is refused when the statement is created.
		e = assertThrows(RuntimeException.class, () -> connection.CreateGAnalyticsStatement("ids=ga:3001&start-date=2018-08-01&end-date=2018-08-03&metrics=ga:sessions&prettyPrint=maybe"));
		assertTrue(e.getMessage().startsWith("pretty-print parameter is invalid"), e.getMessage());
	}

	/** The console self-test of the dynamic date ranges. */
	@Test
	void dynamicDateRangeSelfTestPasses() {
		// The finally block puts the real System.out back even if main throws, so later tests
		// still print to the console.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			GAnalysticsDynamicDateRangeTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The self-test reports only by printing. Its two summary lines must be adjacent, joined
		// by the platform line separator.
		assertTrue(buffer.toString().contains("Total Case: 12" + System.lineSeparator() + "Failed Case: 0"), buffer.toString());
	}
}
