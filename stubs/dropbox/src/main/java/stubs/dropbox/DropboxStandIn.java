// Stand-in for the Dropbox API v2 service.
package stubs.dropbox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Dropbox API v2 service (its api and content hosts), listening on this machine.
 * It serves the files under a root folder to a client holding the one access token it is given,
 * and answers users/get_current_account, files/list_folder, files/get_metadata and files/download.
 * Paths are matched without regard to case, as Dropbox does.
 * Start: java stubs.dropbox.DropboxStandIn ROOT_FOLDER ACCESS_TOKEN [PORT]; then run the client with
 * -Ddropbox.url=http://127.0.0.1:PORT.
 */
public class DropboxStandIn {
	private final HttpServer mServer;
	private final File mRoot;
	private final String mToken;

	public DropboxStandIn(File root, String token, int port) throws IOException {
		mRoot = root;
		mToken = token;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/2/", this::handle);
		mServer.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (!("Bearer " + mToken).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				sendError(ex, 401, "invalid_access_token", null);
				return;
			}
			String route = ex.getRequestURI().getPath().substring("/2/".length());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (route.equals("users/get_current_account")) {
				send(ex, 200, account().toString());
				return;
			}
			String arg = route.equals("files/download") ? ex.getRequestHeaders().getFirst("Dropbox-API-Arg") : body;
			String path = JsonParser.parseString(arg).getAsJsonObject().get("path").getAsString();
			File file = resolve(path);
			if (file == null) {
				sendError(ex, 409, "path", "not_found");
			} else if (route.equals("files/get_metadata")) {
				send(ex, 200, metadata(file).toString());
			} else if (route.equals("files/list_folder")) {
				if (!file.isDirectory()) {
					sendError(ex, 409, "path", "not_folder");
					return;
				}
				// Only the direct children come back, all in one page with has_more false and
				// whatever the request's recursive flag says. Dropbox can list recursively and may
				// page behind a cursor.
				com.google.gson.JsonArray entries = new com.google.gson.JsonArray();
				File[] children = file.listFiles();
				Arrays.sort(children);
				for (File child : children)
					entries.add(metadata(child));
				JsonObject result = new JsonObject();
				result.add("entries", entries);
				result.addProperty("cursor", "0");
				result.addProperty("has_more", false);
				send(ex, 200, result.toString());
			} else if (route.equals("files/download") && file.isFile()) {
				ex.getResponseHeaders().add("Dropbox-API-Result", metadata(file).toString());
				ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, file.length());
				try (OutputStream out = ex.getResponseBody(); InputStream in = Files.newInputStream(file.toPath())) {
					in.transferTo(out);
				}
			} else {
				sendError(ex, 409, "path", "not_file");
			}
		} catch (RuntimeException e) {
			send(ex, 400, "Error in call: " + e);
		}
	}

	/**
	 * "" is the root; other paths start with "/" and each part is matched ignoring case. Null when
	 * nothing matches or the path leaves the root.
	 */
	private File resolve(String path) {
		File file = mRoot;
		if (path.isEmpty())
			return file;
		// An "id:" or "rev:" path, which Dropbox accepts, is not found here.
		if (!path.startsWith("/"))
			return null;
		for (String part : path.substring(1).split("/")) {
			File found = null;
			File[] children = file.isDirectory() ? file.listFiles() : new File[0];
			for (File child : children)
				if (child.getName().equalsIgnoreCase(part))
					found = child;
			if (found == null)
				return null;
			file = found;
		}
		return file;
	}

	private JsonObject metadata(File file) {
		String display = mRoot.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
		display = "/" + display;
		JsonObject m = new JsonObject();
		m.addProperty(".tag", file.isDirectory() ? "folder" : "file");
		m.addProperty("name", file.getName());
		m.addProperty("id", "id:" + Integer.toHexString(display.toLowerCase(Locale.ROOT).hashCode()));
		m.addProperty("path_lower", display.toLowerCase(Locale.ROOT));
		m.addProperty("path_display", display);
		if (file.isFile()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			String modified = format.format(new Date(file.lastModified()));
			m.addProperty("client_modified", modified);
			m.addProperty("server_modified", modified);
			m.addProperty("rev", String.format("%015x", file.lastModified()));
			m.addProperty("size", file.length());
		}
		return m;
	}

	private JsonObject account() {
		JsonObject name = new JsonObject();
		for (String key : new String[] {"given_name", "surname", "familiar_name", "display_name", "abbreviated_name"})
			name.addProperty(key, "Stand-in");
		JsonObject type = new JsonObject();
		type.addProperty(".tag", "basic");
		JsonObject root = new JsonObject();
		root.addProperty(".tag", "user");
		root.addProperty("root_namespace_id", "1");
		root.addProperty("home_namespace_id", "1");
		JsonObject a = new JsonObject();
		a.addProperty("account_id", "dbid:" + "0".repeat(35));
		a.add("name", name);
		a.addProperty("email", "standin@localhost");
		a.addProperty("email_verified", true);
		a.addProperty("disabled", false);
		a.addProperty("locale", "en");
		a.addProperty("referral_link", "http://127.0.0.1/");
		a.addProperty("is_paired", false);
		a.add("account_type", type);
		a.add("root_info", root);
		return a;
	}

	/**
	 * Route errors come as {"error": {".tag": tag, tag: {".tag": reason}}}, authentication errors
	 * as {"error": {".tag": tag}}.
	 */
	private void sendError(HttpExchange ex, int code, String tag, String reason) throws IOException {
		JsonObject error = new JsonObject();
		error.addProperty(".tag", tag);
		if (reason != null) {
			JsonObject inner = new JsonObject();
			inner.addProperty(".tag", reason);
			error.add(tag, inner);
		}
		JsonObject body = new JsonObject();
		body.addProperty("error_summary", tag + "/" + (reason == null ? "" : reason + "/"));
		body.add("error", error);
		send(ex, code, body.toString());
	}

	private void send(HttpExchange ex, int code, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", code == 400 ? "text/plain" : "application/json");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		DropboxStandIn standIn = new DropboxStandIn(new File(args[0]), args[1], args.length > 2 ? Integer.parseInt(args[2]) : 0);
		System.out.println("Dropbox stand-in serving " + args[0] + " at " + standIn.getUrl());
	}
}
