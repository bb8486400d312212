package lv.fenbetix.tda.web;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * Backend for the proxy tests, started by the launcher as its backend command: /index.html is a
 * page, /data.tar a download, /moved a redirect without a body, /noisy first logs 128 KiB; any
 * other path answers with the request line and headers it got.
 */
public class EchoBackend {
	/**
	 * 5000 bytes of a varying pattern (i * 31 cut to a byte; i = 9 gives 279, stored as 23), so a
	 * cut or reordered download fails an array comparison.
	 */
	static final byte[] DATA = new byte[5000];
	static {
		for (int i = 0; i < DATA.length; i++)
			DATA[i] = (byte) (i * 31);
	}
	/**
	 * About 3 KB long and ending in "</body>\n</html>\n", which the tests check is still there
	 * after the script is added.
	 */
	static final String PAGE = "<html>\n<head><title>t</title></head>\n<body>" + "x".repeat(3000) + "</body>\n</html>\n";

	public static void main(String[] args) throws Exception {
		// a launched backend is stopped with SIGINT, which a background JVM would otherwise ignore
		sun.misc.Signal.handle(new sun.misc.Signal("INT"), s -> System.exit(0));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			byte[] body;
			if (path.equals("/moved")) {
				x.getResponseHeaders().set("Location", "/index.html");
				// Length -1 means no body; the exchange is closed at once.
				x.sendResponseHeaders(301, -1);
				x.close();
				return;
			}
			// 128 lines of 1023 characters plus newline, 128 KiB in all. The proxy test expects
			// the answer within 10 s all the same.
			if (path.equals("/noisy"))
				for (int i = 0; i < 128; i++)
					System.out.println("x".repeat(1023));
			if (path.equals("/index.html")) {
				x.getResponseHeaders().set("Content-Type", "text/html");
				body = PAGE.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/data.tar")) {
				x.getResponseHeaders().set("Content-Type", "application/x-tar");
				body = DATA;
			} else {
				StringBuilder echo = new StringBuilder(x.getRequestMethod() + " " + x.getRequestURI() + "\n");
				x.getRequestHeaders().forEach((k, v) -> echo.append(k).append(": ").append(String.join(",", v)).append('\n'));
				x.getResponseHeaders().set("Content-Type", "text/plain");
				body = echo.toString().getBytes(StandardCharsets.UTF_8);
			}
			// HEAD gets the length too, as most servers send it
			x.sendResponseHeaders(200, body.length);
			try (OutputStream out = x.getResponseBody()) {
				if (!x.getRequestMethod().equals("HEAD"))
					out.write(body);
			}
		});
		server.start();
	}
}
