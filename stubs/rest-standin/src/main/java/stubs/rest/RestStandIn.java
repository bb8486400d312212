// Stand-in for the cloud drivers' SaaS REST services.
package stubs.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SaaS REST services of the cloud drivers (Square, Concur, Marketo, ServiceNow,
 * PayPal, HubSpot, Eloqua, Shopify), listening on this machine. Each sub-folder NAME of the data
 * folder is one service, served under /NAME/: its service.json names the authentication the
 * driver's driver.mdef declares and the endpoints, each with a JSON file of records, the paging
 * style and the query parameters that filter or project the records.
 * Start: java stubs.rest.RestStandIn DATA_FOLDER [PORT]; the drivers then connect with
 * Host=127.0.0.1/NAME, Port=PORT, UseEncryptedEndpoints=0.
 */
public class RestStandIn {
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d\\d-\\d\\d.*");

	private final HttpServer mServer;
	private final Map<String, JsonNode> mServices = new LinkedHashMap<>();
	private final File mData;
	private final List<String> mRequests = new java.util.concurrent.CopyOnWriteArrayList<>();

	public RestStandIn(File data, int port) throws IOException {
		mData = data;
		File[] dirs = data.listFiles(f -> new File(f, "service.json").isFile());
		if (dirs == null || dirs.length == 0) {
			throw new IOException("no service folders with service.json in " + data);
		}
		for (File dir : dirs) {
			mServices.put(dir.getName(), JSON.readTree(new File(dir, "service.json")));
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** The requests answered so far, as "/NAME/route?query", for a client's tests to see what it sent. */
	public List<String> getRequests() {
		return mRequests;
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: RestStandIn DATA_FOLDER [PORT]");
			System.exit(2);
		}
		RestStandIn s = new RestStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
		System.out.println("REST stand-in on " + s.getUrl() + " serving " + s.mServices.keySet());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			mRequests.add(URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8)
					+ (ex.getRequestURI().getRawQuery() == null ? "" : "?" + URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8)));
			String[] parts = path.split("/", 3);
			JsonNode service = parts.length > 1 ? mServices.get(parts[1]) : null;
			if (service == null) {
				send(ex, 404, error("no such service"), null);
				return;
			}
			String route = parts.length > 2 ? "/" + parts[2] : "/";
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				query.putAll(parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			JsonNode auth = service.path("auth");
			if (route.equals(auth.path("tokenPath").asText(null))) {
				issueToken(ex, auth, query);
				return;
			}
			if (!authorized(ex, auth, query)) {
				send(ex, 401, error("unauthorized"), null);
				return;
			}
			for (JsonNode ep : service.path("endpoints")) {
				List<ObjectNode> records = null;
				Map<String, String> itemValues = match(ep.path("item").asText(null), route);
				if (itemValues != null) {
					records = load(parts[1], ep);
					records.removeIf(r -> !itemValues.entrySet().stream()
							.allMatch(e -> e.getValue().equals(r.path(e.getKey()).asText())));
					item(ex, ep, project(ep.path("params"), query, records));
					return;
				} else if (route.equals(ep.path("list").asText())) {
					records = load(parts[1], ep);
				}
				if (records != null) {
					records.removeIf(filter(ep.path("params"), query).negate());
					page(ex, ep, query, project(ep.path("params"), query, records));
					return;
				}
			}
			send(ex, 404, error("no endpoint " + route), null);
		} catch (RuntimeException e) {
			send(ex, 400, error(String.valueOf(e.getMessage())), null);
		}
	}

	/** Answers an OAuth 2.0 token request (client credentials or password grant) with the service's token. */
	private void issueToken(HttpExchange ex, JsonNode auth, Map<String, String> form) throws IOException {
		String id = form.get("client_id");
		String secret = form.get("client_secret");
		String basic = ex.getRequestHeaders().getFirst("Authorization");
		if (basic != null && basic.startsWith("Basic ")) {
			String[] cred = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
			id = cred[0];
			secret = cred.length > 1 ? cred[1] : "";
		}
		// This stub accepts any grant type and ignores a password grant's user name and password,
		// checking only the client id and secret. An OAuth 2.0 server instead rejects an
		// unsupported grant with unsupported_grant_type and checks the resource owner's
		// credentials.
		if (!auth.path("clientId").asText().equals(id) || !auth.path("clientSecret").asText().equals(secret)) {
			send(ex, 401, error("invalid_client"), null);
			return;
		}
		ObjectNode token = JSON.createObjectNode();
		token.put("access_token", auth.path("token").asText());
		token.put("token_type", "bearer");
		token.put("expires_in", 3600);
		send(ex, 200, token, null);
	}

	private static boolean authorized(HttpExchange ex, JsonNode auth, Map<String, String> query) {
		String type = auth.path("type").asText("none");
		String header = ex.getRequestHeaders().getFirst(auth.path("header").asText("Authorization"));
		switch (type) {
			case "none":
				return true;
			case "basic":
				String cred = auth.path("user").asText() + ":" + auth.path("password").asText();
				return ("Basic " + Base64.getEncoder().encodeToString(cred.getBytes(StandardCharsets.UTF_8))).equals(header);
			case "param":
				return auth.path("token").asText().equals(query.get(auth.path("param").asText()));
			default: // bearer, oauth2: the token in the header, after the prefix
				return (auth.path("prefix").asText("Bearer ") + auth.path("token").asText()).equals(header);
		}
	}

	private List<ObjectNode> load(String service, JsonNode ep) throws IOException {
		List<ObjectNode> records = new ArrayList<>();
		for (JsonNode r : JSON.readTree(new File(new File(mData, service), ep.path("records").asText()))) {
			records.add((ObjectNode) r);
		}
		return records;
	}

	/** Returns the values of the {name} placeholders when the route fits the item template, else null. */
	static Map<String, String> match(String template, String route) {
		if (template == null) {
			return null;
		}
		List<String> names = new ArrayList<>();
		Matcher m = Pattern.compile("\\{([^}]+)}").matcher(template);
		StringBuilder regex = new StringBuilder();
		int last = 0;
		while (m.find()) {
			regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
			names.add(m.group(1));
			last = m.end();
		}
		regex.append(Pattern.quote(template.substring(last)));
		Matcher r = Pattern.compile(regex.toString()).matcher(route);
		if (names.isEmpty() || !r.matches()) {
			return null;
		}
		Map<String, String> values = new LinkedHashMap<>();
		for (int i = 0; i < names.size(); i++) {
			values.put(names.get(i), URLDecoder.decode(r.group(i + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	/**
	 * Builds the filter the query parameters ask for. An endpoint's "params" maps a parameter to
	 * "OPfield" (OP one of = != >= > <= <), "encoded-query" (field OP value terms joined by ^ and
	 * ^OR), "search" (field OP 'value', * a wildcard), "filter-type:VALUES_PARAM" (the parameter
	 * names the field, VALUES_PARAM its comma separated values) or "fields". A parameter that is
	 * not mapped but names a record field asks for that value.
	 */
	static Predicate<ObjectNode> filter(JsonNode params, Map<String, String> query) {
		Predicate<ObjectNode> all = r -> true;
		for (Map.Entry<String, String> q : query.entrySet()) {
			String spec = params.path(q.getKey()).asText("");
			String value = q.getValue();
			Predicate<ObjectNode> p = null;
			if (spec.equals("encoded-query")) {
				p = encodedQuery(value);
			} else if (spec.equals("search")) {
				p = search(value);
			} else if (spec.startsWith("filter-type:")) {
				List<String> values = List.of(query.getOrDefault(spec.substring(12), "").split(","));
				p = r -> values.contains(r.path(value).asText());
			} else if (!spec.isEmpty() && !spec.equals("fields") && !spec.equals("ignore")) {
				Matcher m = Pattern.compile("(!=|>=|<=|=|>|<)(.+)").matcher(spec);
				if (!m.matches()) {
					throw new IllegalStateException("bad parameter spec " + spec);
				}
				p = compare(m.group(2), m.group(1), value);
			} else if (spec.isEmpty()) {
				p = r -> !r.has(q.getKey()) || r.path(q.getKey()).asText().equals(value);
			}
			if (p != null) {
				all = all.and(p);
			}
		}
		return all;
	}

	static Predicate<ObjectNode> compare(String field, String op, String value) {
		return r -> {
			JsonNode v = r.path(field);
			if (v.isMissingNode() || v.isNull()) {
				return op.equals("!=");
			}
			int c = compareValues(v.asText(), value);
			switch (op) {
				case "=": return c == 0;
				case "!=": return c != 0;
				case ">=": return c >= 0;
				case ">": return c > 0;
				case "<=": return c <= 0;
				default: return c < 0;
			}
		};
	}

	/** Compares numbers as numbers, timestamps in any of their usual spellings by their instant, else text. */
	static int compareValues(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			if (DATE.matcher(a).matches() && DATE.matcher(b).matches()) {
				return normalize(a).compareTo(normalize(b));
			}
			return a.compareTo(b);
		}
	}

	private static String normalize(String ts) {
		String s = ts.replace('T', ' ').replaceAll("Z$|[+-]00:?00$", "").replaceAll("\\.0*$", "");
		return s.length() == 10 ? s + " 00:00:00" : s;
	}

	/** ServiceNow-style encoded query: terms joined by ^ (and) and ^OR (or). */
	static Predicate<ObjectNode> encodedQuery(String query) {
		Predicate<ObjectNode> and = r -> true;
		for (String conj : query.split("\\^(?!OR)")) {
			Predicate<ObjectNode> or = r -> false;
			for (String term : conj.split("\\^OR")) {
				or = or.or(term(term));
			}
			and = and.and(or);
		}
		return and;
	}

	private static Predicate<ObjectNode> term(String term) {
		Matcher m = Pattern.compile("([A-Za-z0-9_.]+?)(ISNOTEMPTY|ISEMPTY|NOTLIKE|LIKE|STARTSWITH|ENDSWITH|NOT IN|IN|!=|>=|<=|=|>|<)(.*)").matcher(term);
		if (!m.matches()) {
			throw new IllegalArgumentException("bad query term " + term);
		}
		String field = m.group(1);
		String value = m.group(3);
		switch (m.group(2)) {
			case "ISEMPTY": return r -> r.path(field).asText("").isEmpty();
			case "ISNOTEMPTY": return r -> !r.path(field).asText("").isEmpty();
			case "LIKE": return r -> r.path(field).asText().contains(value);
			case "NOTLIKE": return r -> !r.path(field).asText().contains(value);
			case "STARTSWITH": return r -> r.path(field).asText().startsWith(value);
			case "ENDSWITH": return r -> r.path(field).asText().endsWith(value);
			case "IN": return r -> List.of(value.split(",")).contains(r.path(field).asText());
			case "NOT IN": return r -> !List.of(value.split(",")).contains(r.path(field).asText());
			default: return compare(field, m.group(2), value);
		}
	}

	/** Eloqua-style search expression: field OP 'value', where * in the value matches any text. */
	static Predicate<ObjectNode> search(String expr) {
		Matcher m = Pattern.compile("'?([A-Za-z0-9_.]+)'?(!=|>=|<=|=|>|<)'(.*)'").matcher(expr);
		if (!m.matches()) {
			throw new IllegalArgumentException("bad search " + expr);
		}
		String field = m.group(1);
		String value = m.group(3);
		if (m.group(2).equals("=") && value.contains("*")) {
			Pattern p = Pattern.compile(("\\Q" + value + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
			return r -> p.matcher(r.path(field).asText()).matches();
		}
		return compare(field, m.group(2), value);
	}

	/** Keeps only the fields a "fields" parameter lists. */
	static List<ObjectNode> project(JsonNode params, Map<String, String> query, List<ObjectNode> records) {
		for (Map.Entry<String, String> q : query.entrySet()) {
			if ("fields".equals(params.path(q.getKey()).asText())) {
				List<String> keep = List.of(q.getValue().split(","));
				for (ObjectNode r : records) {
					r.retain(keep);
				}
			}
		}
		return records;
	}

	/** Answers an item endpoint: the record itself, under "itemRoot" when the endpoint names one. */
	private static void item(HttpExchange ex, JsonNode ep, List<ObjectNode> records) throws IOException {
		if (records.isEmpty()) {
			send(ex, 404, error("no such item"), null);
			return;
		}
		String root = ep.path("itemRoot").asText("");
		send(ex, 200, root.isEmpty() ? records.get(0) : JSON.createObjectNode().set(root, records.get(0)), null);
	}

	/**
	 * Answers one page in the endpoint's paging style: "token" (a next-page token in the body),
	 * "index" (page or item offset, total count in the body), "empty" (offset, paging ends on an
	 * empty page), "header" (a Link header with the next URL), "body" (the next URL in the body),
	 * "date" (records from a start date on, ordered by it) or none (every record at once).
	 */
	private void page(HttpExchange ex, JsonNode ep, Map<String, String> query, List<ObjectNode> records) throws IOException {
		JsonNode paging = ep.path("paging");
		String style = paging.path("style").asText("none");
		int size = Integer.parseInt(query.getOrDefault(paging.path("size").asText(), String.valueOf(records.size())));
		if (style.equals("date")) {
			String field = paging.path("dateField").asText();
			long start = Long.parseLong(query.getOrDefault(paging.path("offset").asText(), "0"));
			records.removeIf(r -> r.path(field).asLong() < start);
			records.sort((a, b) -> Long.compare(a.path(field).asLong(), b.path(field).asLong()));
		}
		int first;
		switch (style) {
			case "token":
			case "header":
			case "body":
				first = Integer.parseInt(query.getOrDefault(paging.path("token").asText(), "0"));
				break;
			case "index":
			case "empty":
				int index = Integer.parseInt(query.getOrDefault(paging.path("offset").asText(), paging.path("start").asText("0")));
				first = paging.path("byItem").asBoolean() ? index : (index - paging.path("start").asInt()) * size;
				break;
			default:
				first = 0;
		}
		int end = Math.min(records.size(), first + size);
		List<ObjectNode> page = first < end ? records.subList(first, end) : List.of();
		boolean more = end < records.size();
		ArrayNode array = JSON.createArrayNode().addAll(page);
		String root = ep.path("root").asText("");
		ObjectNode body = JSON.createObjectNode();
		String next = null;
		if (more && !style.equals("index") && !style.equals("empty") && !style.equals("date")) {
			Map<String, String> nextQuery = new LinkedHashMap<>(query);
			nextQuery.put(paging.path("token").asText(), String.valueOf(end));
			StringBuilder url = new StringBuilder("http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath());
			char sep = '?';
			for (Map.Entry<String, String> q : nextQuery.entrySet()) {
				url.append(sep).append(URLEncoder.encode(q.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(q.getValue(), StandardCharsets.UTF_8));
				sep = '&';
			}
			next = style.equals("token") ? String.valueOf(end) : url.toString();
		}
		if (next != null && !style.equals("header")) {
			body.put(paging.path("next").asText(), next);
		}
		if (paging.has("more")) {
			body.put(paging.path("more").asText(), more);
		}
		if (style.equals("index")) {
			body.put(paging.path("total").asText(), records.size());
		}
		JsonNode out = array;
		if (!root.isEmpty()) {
			body.set(root, array);
			out = body;
		}
		send(ex, 200, out, style.equals("header") && next != null
				? "<" + next + ">; rel=\"" + paging.path("rel").asText("next") + "\"" : null);
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return query;
		}
		for (String pair : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static ObjectNode error(String message) {
		ObjectNode e = JSON.createObjectNode();
		e.put("error", message);
		return e;
	}

	private static void send(HttpExchange ex, int status, JsonNode body, String link) throws IOException {
		byte[] bytes = JSON.writeValueAsBytes(body);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		if (link != null) {
			ex.getResponseHeaders().set("Link", link);
		}
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
