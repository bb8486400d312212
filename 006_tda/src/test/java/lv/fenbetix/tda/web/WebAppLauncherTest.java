package lv.fenbetix.tda.web;

import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A web root whose web.xml registers the filter, served from WebAppLauncher.main. */
class WebAppLauncherTest {
	static final String WEB_XML = "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">\n"
			+ "<filter><filter-name>tda</filter-name><filter-class>" + TDAMessagingFilter.class.getName() + "</filter-class></filter>\n"
			+ "<filter-mapping><filter-name>tda</filter-name><url-pattern>/*</url-pattern></filter-mapping>\n"
			+ "<servlet><servlet-name>files</servlet-name><servlet-class>org.eclipse.jetty.servlet.DefaultServlet</servlet-class></servlet>\n"
			+ "<servlet-mapping><servlet-name>files</servlet-name><url-pattern>/*</url-pattern></servlet-mapping>\n</web-app>\n";

	@Test
	void servesTheRootAndSavesDownloadsInTheCloudDir(@TempDir Path root, @TempDir Path cloud) throws Exception {
		Files.createDirectories(root.resolve("WEB-INF"));
		Files.writeString(root.resolve("WEB-INF/web.xml"), WEB_XML);
		Files.writeString(root.resolve("index.html"), EchoBackend.PAGE);
		Files.write(root.resolve("data.tar"), EchoBackend.DATA);
		int port = WebProxyLauncherTest.freePort();
		WebAppLauncher.main(new String[] { "" + port, root.toString(), cloud.toString() });

		// The cookie manager keeps the session from prepare to the download. Without it the
		// prepared filename does not apply.
		HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String base = "http://127.0.0.1:" + port;
		String page = c.send(HttpRequest.newBuilder(URI.create(base + "/index.html")).build(), HttpResponse.BodyHandlers.ofString()).body();
		// The filter has put its script into the page, and the page still ends whole.
		assertTrue(page.contains("TDA2 SCRIPT") && page.endsWith("</html>\n"));
		c.send(HttpRequest.newBuilder(URI.create(base + "/proxydownload/prepare?filename=w.tar")).build(), HttpResponse.BodyHandlers.discarding());
		c.send(HttpRequest.newBuilder(URI.create(base + "/data.tar")).build(), HttpResponse.BodyHandlers.discarding());
		Path saved = cloud.resolve("w.tar");
		// The file is written apart from the response. Wait up to 50 × 100 ms = 5 s for all 5000
		// bytes.
		for (int i = 0; i < 50 && !(Files.exists(saved) && Files.size(saved) == EchoBackend.DATA.length); i++)
			Thread.sleep(100);
		assertArrayEquals(EchoBackend.DATA, Files.readAllBytes(saved));
	}
}
