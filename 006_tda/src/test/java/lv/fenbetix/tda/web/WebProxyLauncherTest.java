package lv.fenbetix.tda.web;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The proxy launched from its main in front of a backend it starts itself. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WebProxyLauncherTest {
	/**
	 * Idle time after which the proxy stops the backend. Test 6 waits IDLE_MS + 1.5 s, so it must
	 * run last, which the order annotations ensure.
	 */
	static final int IDLE_MS = 4000;
	/**
	 * Static, so one directory serves every test, as the proxy is launched once with it.
	 */
	@TempDir
	static Path cloud;
	static int port, backendPort;

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@BeforeAll
	static void launch() throws Exception {
		port = freePort();
		backendPort = freePort();
		// The backend command is everything after IDLE_MS. It runs a new JVM from the same java
		// binary and class path, so EchoBackend is found.
		String java = ProcessHandle.current().info().command().get();
		WebProxyLauncher.main(new String[] { "" + port, cloud.toString(), "http://127.0.0.1:" + backendPort + "/",
				"" + IDLE_MS, java, "-cp", System.getProperty("java.class.path"), EchoBackend.class.getName(), "" + backendPort });
	}

	/**
	 * Each new client has its own cookies and so its own download state. Tests take a fresh one
	 * where they need the state reset.
	 */
	static HttpClient browser() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	static HttpResponse<byte[]> get(HttpClient c, String path, String... headers) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
		if (headers.length > 0)
			b.headers(headers);
		return c.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	static String text(HttpResponse<byte[]> r) {
		return new String(r.body());
	}

	@Test
	@Order(1)
	void pageGetsTheScriptAndArrivesWhole() throws Exception {
		String page = text(get(browser(), "/index.html"));
		assertTrue(page.startsWith("<html>\n<head>\n<!-- BEGIN OF TDA2 SCRIPT"), page.substring(0, 40));
		assertTrue(page.endsWith("</body>\n</html>\n"));
		assertEquals(EchoBackend.DATA.length, get(browser(), "/data.tar").body().length);
	}

	@Test
	@Order(2)
	void ajaxRequestsCarryTheBackendsOrigin() throws Exception {
		String origin = "http://127.0.0.1:" + backendPort;
		// Only requests marked XMLHttpRequest get Origin and Referer set to the backend's. Without
		// an Origin none is added, and a plain request keeps its own.
		String echo = text(get(browser(), "/echo", "X-Requested-With", "XMLHttpRequest", "Origin", "http://elsewhere",
				"Referer", "http://elsewhere/page"));
		assertTrue(echo.contains("Origin: " + origin + "\n"), echo);
		assertTrue(echo.contains("Referer: " + origin + "/\n"), echo);
		echo = text(get(browser(), "/echo", "X-Requested-With", "XMLHttpRequest"));
		assertFalse(echo.contains("Origin"), echo);
		assertTrue(text(get(browser(), "/echo", "Origin", "http://elsewhere")).contains("Origin: http://elsewhere\n"));
	}

	@Test
	@Order(3)
	void downloadIsCapturedIntoTheCloudDir() throws Exception {
		HttpClient c = browser();
		assertEquals("{\"status\":\"ready\"}", text(get(c, "/proxydownload/status")));
		assertEquals(404, get(c, "/proxydownload/get").statusCode());
		// The "../" is dropped: the file lands in the cloud dir as saved.tar.
		assertEquals(204, get(c, "/proxydownload/prepare?filename=../saved.tar").statusCode());
		assertEquals("{\"status\":\"prepared\"}", text(get(c, "/proxydownload/status")));
		// A captured download answers 204; the body goes to the file.
		assertEquals(204, get(c, "/data.tar").statusCode());
		File saved = cloud.resolve("saved.tar").toFile();
		for (int i = 0; i < 50 && !text(get(c, "/proxydownload/status")).contains("downloaded"); i++)
			Thread.sleep(100);
		// fileName is given relative to the cloud dir, with a leading separator.
		assertEquals("{\"status\":\"downloaded\", \"fileName\":\"" + File.separator + "saved.tar\"}", text(get(c, "/proxydownload/status")));
		assertArrayEquals(EchoBackend.DATA, Files.readAllBytes(saved.toPath()));
		assertArrayEquals(EchoBackend.DATA, get(c, "/proxydownload/get").body());
		// complete deletes the file and resets the status to ready.
		assertEquals(204, get(c, "/proxydownload/complete").statusCode());
		assertFalse(saved.exists());
		assertEquals("{\"status\":\"ready\"}", text(get(c, "/proxydownload/status")));
		// nothing downloaded: complete is answered here, not sent on to the backend
		HttpResponse<byte[]> again = get(c, "/proxydownload/complete");
		assertEquals(204, again.statusCode());
		assertEquals(0, again.body().length);
	}

	@Test
	@Order(4)
	void closeTabAnswersWithAClosingPage() throws Exception {
		HttpClient c = browser();
		get(c, "/proxydownload/prepare?filename=tab.tar&closetab=true");
		HttpResponse<byte[]> r = get(c, "/data.tar");
		// With closetab the browser gets a page that closes the tab instead of the 204.
		assertEquals("<html><head><script>close();</script></head></html>", text(r));
		assertTrue(r.headers().firstValue("Content-Type").get().startsWith("text/html"));
		for (int i = 0; i < 50 && !text(get(c, "/proxydownload/status")).contains("downloaded"); i++)
			Thread.sleep(100);
		assertArrayEquals(EchoBackend.DATA, Files.readAllBytes(cloud.resolve("tab.tar")));
		// a response without a body keeps its status while the tab is to be closed
		c = browser();
		get(c, "/proxydownload/prepare?filename=tab.tar&closetab=true");
		assertEquals(301, get(c, "/moved").statusCode());
	}

	@Test
	@Order(5)
	void backendThatLogsALotKeepsAnswering() throws Exception {
		// The timeout makes a stalled backend fail the test instead of hanging it.
		HttpRequest r = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/noisy"))
				.timeout(Duration.ofSeconds(10)).build();
		assertEquals(200, browser().send(r, HttpResponse.BodyHandlers.discarding()).statusCode());
	}

	@Test
	@Order(6)
	void idleBackendIsStoppedAndStartedAgainOnDemand() throws Exception {
		// After the idle time plus a margin the backend port refuses connections; a request
		// through the proxy must start it again.
		Thread.sleep(IDLE_MS + 1500);
		assertThrows(ConnectException.class, () -> HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + backendPort + "/")).build(),
				HttpResponse.BodyHandlers.discarding()));
		assertTrue(text(get(browser(), "/index.html")).contains("TDA2 SCRIPT"));
	}
}
