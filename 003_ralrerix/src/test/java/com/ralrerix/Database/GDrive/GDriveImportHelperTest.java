package com.ralrerix.Database.GDrive;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.nio.charset.StandardCharsets;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.google.GoogleStandIn;

class GDriveImportHelperTest {
	static GoogleStandIn sStandIn;

	@BeforeAll
	static void start() throws Exception {
		// the bundled data, with a second shared item that lives in a folder of its own
		JsonObject data = JsonParser.parseReader(new InputStreamReader(GoogleStandIn.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray drive = data.getAsJsonArray("drive");
		drive.add(JsonParser.parseString("{'id': 'folder-projects', 'title': 'Projects', 'mimeType': 'application/vnd.google-apps.folder', 'parents': []}"));
		drive.add(JsonParser.parseString("{'id': 'file-roadmap', 'title': 'Roadmap.csv', 'mimeType': 'text/csv', 'parents': ['folder-projects'], 'shared': true, 'text': 'q1\\n'}"));
		sStandIn = new GoogleStandIn(new StringReader(data.toString()), 0);
		System.setProperty("google.rootUrl", sStandIn.getRootUrl());
		System.setProperty("google.tokenUrl", sStandIn.getTokenUrl());
	}

	@AfterAll
	static void stop() {
		sStandIn.stop();
	}

	@Test
	void listsResolvesPathsDownloadsAndExports() throws Exception {
		GDriveImportHelper helper = new GDriveImportHelper("standin-client", "standin-secret");
		// the stale access token is refreshed on the first 401
		helper.authenticate("standin-refresh", "stale-token");

		helper.getChildren("/");
		assertArrayEquals(new String[] {"My Drive", "Shared with me", "Starred"}, helper.getFileNames());
		String[] virtual = helper.getExportUrls();

		helper.getChildren(virtual[0]);
		assertArrayEquals(new String[] {"Finance", "Sales.csv"}, helper.getFileNames());
		assertArrayEquals(new String[] {"My Drive/", "My Drive/"}, helper.getParents());
		assertArrayEquals(new long[] {0, 32}, helper.getFileSizeArray());

		helper.getChildren("folder-finance");
		assertArrayEquals(new String[] {"Budget", "Plan"}, helper.getFileNames());
		assertArrayEquals(new String[] {"My Drive/Finance/", "My Drive/Finance/"}, helper.getParents());

		// shared items, too, each get their own parent path
		helper.getChildren(virtual[1]);
		assertArrayEquals(new String[] {"Team.txt", "Roadmap.csv"}, helper.getFileNames());
		assertArrayEquals(new String[] {"Shared with me/", "Shared with me/Projects/"}, helper.getParents());

		// starred items each get their own parent path
		helper.getChildren(virtual[2]);
		assertArrayEquals(new String[] {"Sales.csv", "Budget"}, helper.getFileNames());
		assertArrayEquals(new String[] {"My Drive/", "My Drive/Finance/"}, helper.getParents());

		assertEquals(32, helper.getFileSize("file-sales"));
		assertEquals(0, helper.getFileSize("sheet-budget###path/Sheet1"));
		assertEquals(0, helper.getFileSize("doc-plan"));
		assertEquals("region,amount\nnorth,10\nsouth,20\n", new String(helper.getBinary("file-sales###path"), StandardCharsets.UTF_8));
		try (InputStream in = helper.getBinaryInputStream("sheet-budget"); XSSFWorkbook book = new XSSFWorkbook(in)) {
			Sheet sheet = book.getSheetAt(0);
			assertEquals("rent", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals(1200, sheet.getRow(1).getCell(1).getNumericCellValue());
		}
		RuntimeException e = assertThrows(RuntimeException.class, () -> helper.getBinary("doc-plan"));
		assertTrue(e.getMessage().contains("url is invalid"), e.getMessage());
	}

	/** A proxy that asks for credentials gets the user name and password given with it. */
	@Test
	void answersTheProxysRequestForCredentials() {
		GDriveImportHelper helper = new GDriveImportHelper("standin-client", "standin-secret");
		try {
			helper.SetProxy("127.0.0.1", 3128, "proxy-user", "proxy-password");
			PasswordAuthentication auth = Authenticator.requestPasswordAuthentication("127.0.0.1", null, 3128, "https", "proxy", "basic", null, Authenticator.RequestorType.PROXY);
			assertEquals("proxy-user", auth == null ? null : auth.getUserName());
			assertEquals("proxy-password", new String(auth.getPassword()));
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			Authenticator.setDefault(null);
		}
	}

	@Test
	void failsOnABadRefreshTokenAndAMissingFile() {
		GDriveImportHelper bad = new GDriveImportHelper("standin-client", "standin-secret");
		RuntimeException e = assertThrows(RuntimeException.class, () -> bad.authenticate("wrong-refresh", "stale-token"));
		assertTrue(e.getMessage().startsWith("GDRIVE_ERROR"), e.getMessage());

		GDriveImportHelper helper = new GDriveImportHelper("standin-client", "standin-secret");
		helper.authenticate("standin-refresh", "");
		e = assertThrows(RuntimeException.class, () -> helper.getFileSize("missing"));
		assertTrue(e.getMessage().contains("404"), e.getMessage());
	}
}
