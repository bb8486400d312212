package com.ralrerix.Database.Dropbox;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.dropbox.DropboxStandIn;

class DropboxImportHelperTest {
	@TempDir
	static Path sRoot;
	static DropboxStandIn sStandIn;

	@BeforeAll
	static void start() throws Exception {
		Files.createDirectories(sRoot.resolve("Reports"));
		Files.write(sRoot.resolve("Reports/Sales.CSV"), "region,amount\nnorth,10\n".getBytes(StandardCharsets.UTF_8));
		Files.write(sRoot.resolve("notes.txt"), "hello".getBytes(StandardCharsets.UTF_8));
		sStandIn = new DropboxStandIn(sRoot.toFile(), "token-1", 0);
		System.setProperty("dropbox.url", sStandIn.getUrl());
	}

	@AfterAll
	static void stop() {
		sStandIn.stop();
		System.clearProperty("dropbox.url");
	}

	@Test
	void listsFoldersAndDownloadsFilesOverOAuth2() throws Exception {
		DropboxImportHelper helper = new DropboxImportHelper("appkey", "appsecret");
		// The token goes in the first argument behind an "Oauth2:" prefix, with an empty second
		// argument.
		helper.authenticate("Oauth2:token-1", "");

		helper.fetchFileList();
		assertArrayEquals(new String[] {"Reports", "notes.txt"}, helper.getFileNames());
		assertArrayEquals(new String[] {"application/vnd.dropbox-apps.folder", "text/plain"}, helper.getMimeTypes());
		// Entries at the root report an empty parent, not "/".
		assertArrayEquals(new String[] {"", ""}, helper.getParents());

		helper.getChildren("/Reports");
		assertArrayEquals(new String[] {"Sales.CSV"}, helper.getFileNames());
		String path = helper.getExportUrls()[0];
		// The export URL is the lower-cased path, and the helper takes that form back for size and
		// download.
		assertEquals("/reports/sales.csv", path);
		assertEquals("/Reports", helper.getParents()[0]);
		// an upper-case suffix has no MIME type
		assertEquals("", helper.getMimeTypes()[0]);
		// 23 bytes is "region,amount\n" (14) plus "north,10\n" (9).
		assertEquals(23, helper.getFileSizeArray()[0]);

		assertEquals(23, helper.getFileSize(path));
		assertEquals("region,amount\nnorth,10\n", new String(helper.getBinaryFromFilename(path), StandardCharsets.UTF_8));
		try (InputStream in = helper.getInputStreamFromFilename("/notes.txt")) {
			assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	void reportsBadTokensPathsAndFolders() {
		DropboxImportHelper bad = new DropboxImportHelper("appkey", "appsecret");
		RuntimeException e = assertThrows(RuntimeException.class, () -> bad.authenticate("Oauth2:wrong", ""));
		assertTrue(e.getMessage().startsWith("DROPBOX_ERROR: Authentication failed"), e.getMessage());

		DropboxImportHelper helper = new DropboxImportHelper("appkey", "appsecret");
		helper.authenticate("Oauth2:token-1", "");
		// A folder path without a leading slash is refused.
		assertThrows(RuntimeException.class, () -> helper.getChildren("Reports"));
		assertThrows(RuntimeException.class, () -> helper.getChildren("/missing"));
		// A folder passed where a file is expected fails with its own message, not a size.
		e = assertThrows(RuntimeException.class, () -> helper.getFileSize("/Reports"));
		assertTrue(e.getMessage().contains("This is not a File"), e.getMessage());
	}
}
