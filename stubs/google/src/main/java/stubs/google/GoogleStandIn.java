// Stand-in for Google's OAuth token server, Analytics v3 and Drive v2 services.
package stubs.google;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Stand-in for Google's OAuth token server, the Analytics v3 API (management accounts,
 * webproperties and profiles lists, data/ga) and the Drive v2 API (about, files list with the
 * parents/sharedWithMe/starred queries, files get, download and .xlsx export), listening on this
 * machine. It answers from the data it holds (a JSON file, by default the bundled data.json):
 * data/ga filters, groups, sums, sorts and pages the rows of a profile; Drive files live in a flat
 * list with parent ids. Access tokens are issued for the one client and refresh token of the data.
 * Start: java stubs.google.GoogleStandIn [PORT [DATA_JSON]]; then run the client with
 * -Dgoogle.rootUrl=http://127.0.0.1:PORT/ -Dgoogle.tokenUrl=http://127.0.0.1:PORT/token.
 */
public class GoogleStandIn {
	private static final String FOLDER = "application/vnd.google-apps.folder";
	private static final String SHEET = "application/vnd.google-apps.spreadsheet";
	private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	private final HttpServer mServer;
	private final JsonObject mData;
	private final Map<String, JsonObject> mFiles = new LinkedHashMap<String, JsonObject>();
	private final Set<String> mAccessTokens = new HashSet<String>();

	public GoogleStandIn(Reader data, int port) throws IOException {
		mData = JsonParser.parseReader(data).getAsJsonObject();
		JsonObject root = new JsonObject();
		root.addProperty("id", "root");
		root.addProperty("title", "My Drive");
		root.addProperty("mimeType", FOLDER);
		root.add("parents", new JsonArray());
		mFiles.put("root", root);
		for (JsonElement f : mData.getAsJsonArray("drive"))
			mFiles.put(f.getAsJsonObject().get("id").getAsString(), f.getAsJsonObject());
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** Serves the bundled data.json. */
	public GoogleStandIn(int port) throws IOException {
		this(new InputStreamReader(GoogleStandIn.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), port);
	}

	public String getRootUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public String getTokenUrl() {
		return getRootUrl() + "token";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
		try {
			if (path.equals("/token")) {
				token(ex, parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				return;
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !mAccessTokens.contains(auth.replaceFirst("^Bearer ", ""))) {
				sendError(ex, 401, "authError", "Invalid Credentials");
			} else if (path.startsWith("/analytics/v3/management/")) {
				management(ex, path.substring("/analytics/v3/management/".length()).split("/"), q);
			} else if (path.equals("/analytics/v3/data/ga")) {
				send(ex, 200, ga(q));
			} else if (path.equals("/drive/v2/about")) {
				JsonObject about = new JsonObject();
				about.addProperty("kind", "drive#about");
				about.addProperty("name", "Stand-in");
				// Drive gives the root folder's actual id here, not the alias "root".
				about.addProperty("rootFolderId", "root");
				send(ex, 200, about);
			} else if (path.equals("/drive/v2/files")) {
				// Only the three query forms that list takes are understood, and any other gives
				// 400, where Drive takes its whole query language. All matches come in one page,
				// with no nextPageToken.
				send(ex, 200, list(q.get("q")));
			} else if (path.startsWith("/drive/v2/files/") && mFiles.containsKey(path.substring(16))) {
				send(ex, 200, file(mFiles.get(path.substring(16))));
			} else if (path.startsWith("/download/") && mFiles.containsKey(path.substring(10))) {
				sendBytes(ex, text(mFiles.get(path.substring(10))).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/export/") && mFiles.containsKey(path.substring(8)) && XLSX.equals(q.get("mimeType"))) {
				sendBytes(ex, xlsx(text(mFiles.get(path.substring(8)))));
			} else {
				sendError(ex, 404, "notFound", "Not Found: " + path);
			}
		} catch (IllegalArgumentException e) {
			sendError(ex, 400, "invalidParameter", e.getMessage());
		}
	}

	// ----- OAuth

	private void token(HttpExchange ex, Map<String, String> form) throws IOException {
		JsonObject client = mData.getAsJsonObject("client");
		// Every rejected grant gives invalid_grant. Google answers invalid_client for a wrong
		// client id or secret.
		if (!"refresh_token".equals(form.get("grant_type")) || !client.get("id").getAsString().equals(form.get("client_id"))
				|| !client.get("secret").getAsString().equals(form.get("client_secret"))
				|| !mData.get("refreshToken").getAsString().equals(form.get("refresh_token"))) {
			JsonObject err = new JsonObject();
			err.addProperty("error", "invalid_grant");
			err.addProperty("error_description", "Bad client or refresh token.");
			send(ex, 400, err);
			return;
		}
		String token = UUID.randomUUID().toString();
		mAccessTokens.add(token);
		JsonObject t = new JsonObject();
		t.addProperty("access_token", token);
		t.addProperty("token_type", "Bearer");
		// Issued tokens stay valid as long as the server runs. Google's stop working after
		// expires_in seconds.
		t.addProperty("expires_in", 3600);
		send(ex, 200, t);
	}

	// ----- Analytics v3

	/** accounts, accounts/{id}/webproperties or accounts/{id}/webproperties/{id}/profiles */
	private void management(HttpExchange ex, String[] parts, Map<String, String> q) throws IOException {
		String self = getRootUrl() + "analytics/v3/management/" + String.join("/", parts);
		JsonArray list = mData.getAsJsonObject("analytics").getAsJsonArray("accounts");
		String kind = "account";
		String childKind = "webproperties";
		String accountId = null;
		String propertyId = null;
		if (parts.length >= 3) {
			accountId = parts[1];
			// ~all, which the Analytics API takes in place of an account or property id, is an
			// unknown id here and gives 400.
			list = find(list, accountId).getAsJsonArray("webproperties");
			kind = "webproperty";
			childKind = "profiles";
		}
		if (parts.length >= 5) {
			propertyId = parts[3];
			list = find(list, propertyId).getAsJsonArray("profiles");
			kind = "profile";
			childKind = "goals";
		}
		int start = Integer.parseInt(q.getOrDefault("start-index", "1"));
		int max = Integer.parseInt(q.getOrDefault("max-results", "1000"));
		JsonArray items = new JsonArray();
		for (int i = start - 1; i < list.size() && items.size() < max; i++) {
			JsonObject item = new JsonObject();
			for (Map.Entry<String, JsonElement> e : list.get(i).getAsJsonObject().entrySet())
				if (e.getValue().isJsonPrimitive())
					item.add(e.getKey(), e.getValue());
			String id = item.get("id").getAsString();
			item.addProperty("kind", "analytics#" + kind);
			item.addProperty("selfLink", self + "/" + id);
			item.addProperty("created", "2018-01-01T00:00:00.000Z");
			item.addProperty("updated", "2018-01-01T00:00:00.000Z");
			if (accountId != null)
				item.addProperty("accountId", accountId);
			if (propertyId != null)
				item.addProperty("webPropertyId", propertyId);
			if (accountId != null)
				item.add("parentLink", link(self.substring(0, self.lastIndexOf('/'))));
			item.add("childLink", link(self + "/" + id + "/" + childKind));
			items.add(item);
		}
		JsonObject result = new JsonObject();
		result.addProperty("kind", "analytics#" + parts[parts.length - 1]);
		result.addProperty("username", "standin@localhost");
		result.addProperty("totalResults", list.size());
		result.addProperty("startIndex", start);
		result.addProperty("itemsPerPage", max);
		result.add("items", items);
		send(ex, 200, result);
	}

	private static JsonObject link(String href) {
		JsonObject l = new JsonObject();
		l.addProperty("href", href);
		return l;
	}

	private static JsonObject find(JsonArray list, String id) {
		for (JsonElement e : list)
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		throw new IllegalArgumentException("No such id: " + id);
	}

	/**
	 * Rows of the profile within the dates that pass the filters, grouped by the dimensions with
	 * the metrics summed, sorted, then the page from start-index (1-based) of max-results rows.
	 */
	private JsonObject ga(Map<String, String> q) {
		JsonObject analytics = mData.getAsJsonObject("analytics");
		String ids = required(q, "ids");
		JsonObject table = analytics.getAsJsonObject("data").getAsJsonObject(ids.replaceFirst("^ga:", ""));
		if (table == null)
			throw new IllegalArgumentException("No profile for ids " + ids);
		JsonObject metricTypes = analytics.getAsJsonObject("metrics");
		List<String> columns = new ArrayList<String>();
		for (JsonElement c : table.getAsJsonArray("columns"))
			columns.add(c.getAsString());
		String[] metrics = required(q, "metrics").split(",");
		String[] dimensions = q.containsKey("dimensions") ? q.get("dimensions").split(",") : new String[0];
		for (String name : concat(dimensions, metrics))
			if (!columns.contains(name))
				throw new IllegalArgumentException("Unknown dimension or metric: " + name);
		// Only YYYY-MM-DD dates select rows as meant. Google also accepts today, yesterday and
		// NdaysAgo.
		String start = required(q, "start-date").replace("-", "");
		String end = required(q, "end-date").replace("-", "");
		int date = columns.indexOf("ga:date");

		Map<List<String>, double[]> groups = new LinkedHashMap<List<String>, double[]>();
		for (JsonElement r : table.getAsJsonArray("rows")) {
			JsonArray row = r.getAsJsonArray();
			String day = row.get(date).getAsString();
			if (day.compareTo(start) < 0 || day.compareTo(end) > 0 || !matches(q.get("filters"), columns, row))
				continue;
			List<String> key = new ArrayList<String>();
			for (String d : dimensions)
				key.add(row.get(columns.indexOf(d)).getAsString());
			double[] sums = groups.computeIfAbsent(key, k -> new double[metrics.length]);
			for (int i = 0; i < metrics.length; i++)
				sums[i] += row.get(columns.indexOf(metrics[i])).getAsDouble();
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (Map.Entry<List<String>, double[]> g : groups.entrySet()) {
			String[] row = new String[dimensions.length + metrics.length];
			for (int i = 0; i < dimensions.length; i++)
				row[i] = g.getKey().get(i);
			for (int i = 0; i < metrics.length; i++) {
				double v = g.getValue()[i];
				row[dimensions.length + i] = "INTEGER".equals(metricTypes.get(metrics[i]).getAsString()) ? Long.toString((long) v) : Double.toString(v);
			}
			rows.add(row);
		}
		List<String> header = new ArrayList<String>(List.of(dimensions));
		header.addAll(List.of(metrics));
		if (q.containsKey("sort")) {
			Comparator<String[]> order = null;
			for (String s : q.get("sort").split(",")) {
				int col = header.indexOf(s.replaceFirst("^-", ""));
				if (col < 0)
					throw new IllegalArgumentException("Sort key is not queried: " + s);
				boolean metric = col >= dimensions.length;
				Comparator<String[]> c = metric ? Comparator.comparingDouble(r -> Double.parseDouble(r[col])) : Comparator.comparing(r -> r[col]);
				if (s.startsWith("-"))
					c = c.reversed();
				order = order == null ? c : order.thenComparing(c);
			}
			rows.sort(order);
		}
		int startIndex = Integer.parseInt(q.getOrDefault("start-index", "1"));
		int max = Integer.parseInt(q.getOrDefault("max-results", "1000"));

		JsonObject result = new JsonObject();
		result.addProperty("kind", "analytics#gaData");
		JsonArray headers = new JsonArray();
		for (String h : header) {
			JsonObject ch = new JsonObject();
			ch.addProperty("name", h);
			boolean metric = metricTypes.has(h);
			ch.addProperty("columnType", metric ? "METRIC" : "DIMENSION");
			ch.addProperty("dataType", metric ? metricTypes.get(h).getAsString() : "STRING");
			headers.add(ch);
		}
		result.add("columnHeaders", headers);
		JsonArray page = new JsonArray();
		for (int i = startIndex - 1; i >= 0 && i < rows.size() && page.size() < max; i++) {
			JsonArray row = new JsonArray();
			for (String v : rows.get(i))
				row.add(v);
			page.add(row);
		}
		if (page.size() > 0)
			result.add("rows", page);
		result.addProperty("totalResults", rows.size());
		result.addProperty("itemsPerPage", max);
		JsonObject query = new JsonObject();
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (e.getKey().equals("metrics") || e.getKey().equals("sort")) {
				JsonArray values = new JsonArray();
				for (String v : e.getValue().split(","))
					values.add(v);
				query.add(e.getKey(), values);
			} else if (e.getKey().endsWith("-index") || e.getKey().equals("max-results")) {
				query.addProperty(e.getKey(), Integer.parseInt(e.getValue()));
			} else {
				query.addProperty(e.getKey(), e.getValue());
			}
		}
		result.add("query", query);
		return result;
	}

	private static final Pattern FILTER = Pattern.compile("(ga:\\w+)(==|!=|>=|<=|>|<|=@|!@)(.*)");

	/** Filters: "," joins alternatives (OR), ";" joins conditions (AND). */
	private static boolean matches(String filters, List<String> columns, JsonArray row) {
		if (filters == null)
			return true;
		// Splitting on every ";" and "," ignores the backslash escapes Google allows in filter
		// values. The regular expression operators =~ and !~ do not match FILTER either, so they
		// give 400.
		for (String and : filters.split(";")) {
			boolean any = false;
			for (String or : and.split(",")) {
				Matcher m = FILTER.matcher(or);
				if (!m.matches() || !columns.contains(m.group(1)))
					throw new IllegalArgumentException("Invalid filter: " + or);
				JsonElement cell = row.get(columns.indexOf(m.group(1)));
				String value = cell.getAsString();
				String op = m.group(2);
				int cmp;
				try {
					cmp = Double.compare(cell.getAsDouble(), Double.parseDouble(m.group(3)));
				} catch (NumberFormatException e) {
					cmp = value.compareTo(m.group(3));
				}
				any |= op.equals("==") ? cmp == 0 : op.equals("!=") ? cmp != 0 : op.equals(">") ? cmp > 0 : op.equals("<") ? cmp < 0
					: op.equals(">=") ? cmp >= 0 : op.equals("<=") ? cmp <= 0 : op.equals("=@") == value.contains(m.group(3));
			}
			if (!any)
				return false;
		}
		return true;
	}

	// ----- Drive v2

	private static final Pattern IN_PARENTS = Pattern.compile("'([^']*)' in parents and trashed\\s*=\\s*false");

	private JsonObject list(String q) {
		Matcher m = IN_PARENTS.matcher(q == null ? "" : q.trim());
		JsonArray items = new JsonArray();
		for (JsonObject f : mFiles.values()) {
			if (f.get("id").getAsString().equals("root"))
				continue;
			boolean trashed = flag(f, "trashed");
			boolean take;
			if (m.matches())
				take = !trashed && f.getAsJsonArray("parents").contains(new com.google.gson.JsonPrimitive(m.group(1)));
			else if ("sharedWithMe".equals(q))
				take = flag(f, "shared");
			else if ("starred and not trashed".equals(q))
				take = flag(f, "starred") && !trashed;
			else
				throw new IllegalArgumentException("Invalid query: " + q);
			if (take)
				items.add(file(f));
		}
		JsonObject result = new JsonObject();
		result.addProperty("kind", "drive#fileList");
		result.add("items", items);
		return result;
	}

	private JsonObject file(JsonObject f) {
		String id = f.get("id").getAsString();
		String mime = f.get("mimeType").getAsString();
		JsonObject file = new JsonObject();
		file.addProperty("kind", "drive#file");
		file.addProperty("id", id);
		file.addProperty("title", f.get("title").getAsString());
		file.addProperty("mimeType", mime);
		file.addProperty("explicitlyTrashed", flag(f, "trashed"));
		JsonObject labels = new JsonObject();
		labels.addProperty("starred", flag(f, "starred"));
		labels.addProperty("trashed", flag(f, "trashed"));
		file.add("labels", labels);
		JsonArray parents = new JsonArray();
		for (JsonElement p : f.getAsJsonArray("parents")) {
			JsonObject ref = new JsonObject();
			ref.add("id", p);
			ref.addProperty("isRoot", p.getAsString().equals("root"));
			parents.add(ref);
		}
		file.add("parents", parents);
		if (mime.equals(SHEET)) {
			JsonObject links = new JsonObject();
			links.addProperty(XLSX, getRootUrl() + "export/" + id + "?mimeType=" + XLSX);
			file.add("exportLinks", links);
		} else if (!mime.startsWith("application/vnd.google-apps.")) {
			file.addProperty("downloadUrl", getRootUrl() + "download/" + id);
			file.addProperty("fileSize", Integer.toString(text(f).getBytes(StandardCharsets.UTF_8).length));
		}
		return file;
	}

	private static boolean flag(JsonObject f, String name) {
		return f.has(name) && f.get(name).getAsBoolean();
	}

	private static String text(JsonObject f) {
		return f.has("text") ? f.get("text").getAsString() : "";
	}

	/** The sheet's text is comma separated lines; numbers become numeric cells. */
	private static byte[] xlsx(String text) throws IOException {
		try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = book.createSheet("Sheet1");
			String[] lines = text.split("\n");
			for (int r = 0; r < lines.length; r++) {
				Row row = sheet.createRow(r);
				String[] cells = lines[r].split(",");
				for (int c = 0; c < cells.length; c++) {
					try {
						row.createCell(c).setCellValue(Double.parseDouble(cells[c]));
					} catch (NumberFormatException e) {
						row.getCell(c).setCellValue(cells[c]);
					}
				}
			}
			book.write(out);
			return out.toByteArray();
		}
	}

	// ----- HTTP

	private static String required(Map<String, String> q, String name) {
		if (!q.containsKey(name))
			throw new IllegalArgumentException("Missing parameter: " + name);
		return q.get(name);
	}

	private static String[] concat(String[] a, String[] b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && !query.isEmpty())
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	/** Google's error body: {"error": {"code", "message", "errors": [{"reason", "message"}]}}. */
	private void sendError(HttpExchange ex, int code, String reason, String message) throws IOException {
		JsonObject item = new JsonObject();
		item.addProperty("domain", "global");
		item.addProperty("reason", reason);
		item.addProperty("message", message);
		JsonArray errors = new JsonArray();
		errors.add(item);
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("message", message);
		error.add("errors", errors);
		JsonObject body = new JsonObject();
		body.add("error", error);
		send(ex, code, body);
	}

	private void send(HttpExchange ex, int code, JsonObject json) throws IOException {
		byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void sendBytes(HttpExchange ex, byte[] bytes) throws IOException {
		ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		GoogleStandIn standIn = args.length > 1
			? new GoogleStandIn(Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8), port)
			: new GoogleStandIn(port);
		System.out.println("Google stand-in at " + standIn.getRootUrl() + " (token server " + standIn.getTokenUrl() + ")");
	}
}
