package lv.fenbetix.tda.web;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher sets the adapter defaults and starts the engine's web server on bin/web. */
class TDAWebServerLauncherTest {
	@Test
	void launchesTheWebDirectoryOfTheCommonBin(@TempDir Path bin) throws Exception {
		Files.createDirectories(bin.resolve("web"));
		Files.writeString(bin.resolve("web/index.html"), "engine page");
		int port = WebProxyLauncherTest.freePort();
		System.setProperty("tda.commonBinDirectory", bin.toString());
		System.setProperty("tda.web.port", "" + port);
		System.setProperty("repositoryAdapterForNewProjects", "jr");
		// main must return with the server running, or the request below is never sent.
		TDAWebServerLauncher.main(new String[0]);
		assertEquals("web", System.getProperty("adapterForEnvironmentEngine"));
		// A value set before main is kept, not replaced by a default.
		assertEquals("jr", System.getProperty("repositoryAdapterForNewProjects"));
		assertEquals("engine page", HttpClient.newHttpClient().send(HttpRequest.newBuilder(
				URI.create("http://127.0.0.1:" + port + "/index.html")).build(), HttpResponse.BodyHandlers.ofString()).body());
	}
}
