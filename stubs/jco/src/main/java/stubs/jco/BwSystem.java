// Part of the SAP JCo stand-in (the library and the BW system it would reach).
package stubs.jco;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the JCo stand-in: the BW system that the JCo library would reach. It holds the function
 * modules (functions.txt: parameters and structures), the users, and the cubes with their
 * dimensions, members, measures and facts (bw.json, or the file named by the system property
 * jco.standin.data), and runs the called functions on them: the MD provider browsing functions,
 * MDX data sets (the subset of MDX that DataSet names, other MDX is refused; cells are the summed
 * facts of each tuple), query components, users and roles.
 * A logon is served only for the hosts named by the system property jco.standin.hosts
 * (default 127.0.0.1,localhost), so a setting points a connection at this machine.
 */
public class BwSystem {
	private static BwSystem sSystem;

	private final Map<String, Record.Meta> mStructures = new HashMap<String, Record.Meta>();
	private final Map<String, Record.Meta[]> mFunctions = new LinkedHashMap<String, Record.Meta[]>();
	private final JsonObject mData;
	private final Map<String, String> mTickets = new HashMap<String, String>();
	private final Map<String, DataSet> mDataSets = new HashMap<String, DataSet>();

	public static synchronized BwSystem get() {
		if (sSystem == null) {
			try {
				String file = System.getProperty("jco.standin.data");
				Reader data = file == null
					? new InputStreamReader(BwSystem.class.getResourceAsStream("bw.json"), StandardCharsets.UTF_8)
					: Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
				sSystem = new BwSystem(new InputStreamReader(BwSystem.class.getResourceAsStream("functions.txt"), StandardCharsets.UTF_8), data);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return sSystem;
	}

	BwSystem(Reader functions, Reader data) throws IOException {
		String function = null;
		for (String line : new BufferedReader(functions).lines().toArray(String[]::new)) {
			String[] words = line.trim().split("\\s+");
			if (line.startsWith("#") || words[0].isEmpty())
				continue;
			if (words[0].equals("S")) {
				mStructures.put(words[1], fields(words[1], Arrays.copyOfRange(words, 2, words.length)));
			} else if (words[0].equals("F")) {
				function = words[1];
				mFunctions.put(function, new Record.Meta[] {new Record.Meta("INPUT"), new Record.Meta("OUTPUT"), new Record.Meta("TABLES")});
			} else {
				Record.Meta list = mFunctions.get(function)["IET".indexOf(words[0])];
				Record.Meta parsed = fields(list.mName, Arrays.copyOfRange(words, 1, words.length));
				for (int i = 0; i < parsed.mNames.size(); i++)
					list.add(parsed.mNames.get(i), words[0].equals("T") ? "TABLE" : parsed.mTypes.get(i), parsed.mLengths.get(i), 0, parsed.mNested.get(i));
			}
		}
		mData = JsonParser.parseReader(data).getAsJsonObject();
	}

	/** "NAME:TYPE:LENGTH[:DECIMALS]" or "NAME=STRUCTURE". */
	private Record.Meta fields(String name, String[] specs) {
		Record.Meta meta = new Record.Meta(name);
		for (String spec : specs) {
			if (spec.contains("=")) {
				String[] p = spec.split("=");
				Record.Meta nested = mStructures.get(p[1]);
				meta.add(p[0], "STRUCTURE", nested.mLengths.stream().mapToInt(Integer::intValue).sum(), 0, nested);
			} else {
				String[] p = spec.split(":");
				meta.add(p[0], p[1], Integer.parseInt(p[2]), p.length > 3 ? Integer.parseInt(p[3]) : 0, null);
			}
		}
		return meta;
	}

	/** Import, export and table parameter layouts of a function, or null when it is not held. */
	public Record.Meta[] function(String name) {
		return mFunctions.get(name);
	}

	// ----- logon

	/** A logged on user of a connection, with the key date it has set. */
	public static class Session {
		public final String mUser;
		public final Properties mProperties;
		public String mTicket = "";
		public String mKeyDate = "";

		Session(String user, Properties properties) {
			mUser = user;
			mProperties = properties;
		}
	}

	/** Checks the host, the user and the password or logon ticket; issues a ticket when asked. */
	public synchronized Session logon(Properties p) {
		String host = p.getProperty("jco.client.ashost", p.getProperty("jco.client.mshost", ""));
		String hosts = System.getProperty("jco.standin.hosts", "127.0.0.1,localhost");
		if (!Arrays.asList(hosts.split(",")).contains(host.replaceFirst("^/H/.*/H/", "")))
			throw new IllegalStateException("partner '" + host + ":sapgw" + p.getProperty("jco.client.sysnr", "00") + "' not reached");
		if (p.getProperty("jco.client.r3name") != null && !p.getProperty("jco.client.r3name").equals(mData.get("systemId").getAsString()))
			throw new IllegalStateException("System " + p.getProperty("jco.client.r3name") + " is not known to the message server");
		String user = p.getProperty("jco.client.user", "").toUpperCase();
		String password = p.getProperty("jco.client.passwd", "");
		if (user.equals("$MYSAPSSO2$")) {
			user = mTickets.get(password);
			if (user == null)
				throw new IllegalStateException("Logon ticket is not valid");
		} else {
			JsonObject u = mData.getAsJsonObject("users").getAsJsonObject(user);
			if (u == null || !u.get("password").getAsString().equals(password))
				throw new IllegalStateException("Name or password is incorrect (repeat logon)");
		}
		Session session = new Session(user, p);
		if ("1".equals(p.getProperty("jco.client.getsso2"))) {
			// The logon ticket is a random UUID string kept in memory for the life of the process.
			// It carries no signature and never expires, unlike an SAP logon ticket, which the
			// issuing system signs and which has a validity period.
			session.mTicket = "SSO2-" + UUID.randomUUID();
			mTickets.put(session.mTicket, user);
		}
		return session;
	}

	// ----- functions

	/**
	 * Runs a function on its parameter lists. Errors a BAPI reports go to RETURN; others throw.
	 */
	public synchronized void execute(String name, Record in, Record out, Record tables, Session session) {
		try {
			run(name, in, out, tables, session);
		} catch (BapiError e) {
			Record ret = out.hasField("RETURN") ? out.nested("RETURN") : tables.nested("RETURN");
			if (ret.mIsTable)
				ret.appendRow();
			ret.put("TYPE", "E");
			ret.put("ID", "BW");
			ret.put("MESSAGE", e.getMessage());
			ret.put("SYSTEM", mData.get("systemId").getAsString());
		}
	}

	private static class BapiError extends RuntimeException {
		BapiError(String message) {
			super(message);
		}
	}

	private void run(String name, Record in, Record out, Record tables, Session session) {
		switch (name) {
		case "BAPI_MDPROVIDER_GET_CATALOGS": {
			List<String> done = new ArrayList<String>();
			for (JsonObject cube : cubes(in))
				if (!done.contains(str(cube, "catalog"))) {
					done.add(str(cube, "catalog"));
					row(tables.nested("CATALOGS"), "CAT_NAM", str(cube, "catalog"), "CAT_CAPTION", str(cube, "caption"));
				}
			break;
		}
		case "BAPI_MDPROVIDER_GET_CUBES":
			for (JsonObject cube : cubes(in))
				row(tables.nested("CUBES"), "CAT_NAM", str(cube, "catalog"), "CUBE_NAM", str(cube, "name"), "CUBE_TYPE", "1", "CUBE_CAPTION", str(cube, "caption"));
			break;
		case "BAPI_MDPROVIDER_GET_DIMENSIONS":
		case "BAPI_MDPROVIDER_GET_HIERARCHYS":
		case "BAPI_MDPROVIDER_GET_LEVELS":
		case "BAPI_MDPROVIDER_GET_PROPERTIES":
			for (JsonObject cube : cubes(in)) {
				List<JsonObject> dims = dimensions(cube);
				for (int d = 0; d < dims.size(); d++) {
					JsonObject dim = dims.get(d);
					String unam = "[" + str(dim, "name") + "]";
					if (!matches(in, "DIM_UNAM", unam) || !matches(in, "HRY_UNAM", unam))
						continue;
					Object[] keys = {"CAT_NAM", str(cube, "catalog"), "CUBE_NAM", str(cube, "name"), "DIM_UNAM", unam};
					if (name.endsWith("DIMENSIONS"))
						row(tables.nested("DIMENSIONS"), keys, "DIM_NAM", str(dim, "name"), "DIM_CAPTION", str(dim, "caption"), "DIM_ORDINAL", d,
							"DIM_TYPE", d == 0 ? 2 : 3, "DIM_CARD", dim.getAsJsonArray("members").size() + (d == 0 ? 0 : 1), "DFLT_HIER", unam);
					else if (name.endsWith("HIERARCHYS"))
						row(tables.nested("HIERARCHIES"), keys, "HRY_UNAM", unam, "HRY_NAM", str(dim, "name"), "DIM_TYPE", d == 0 ? 2 : 3,
							"HRY_CAPTION", str(dim, "caption"), "HRY_CARD", dim.getAsJsonArray("members").size(), "DFLT_MEM", unam + ".[All]");
					else
						for (int l = d == 0 ? 1 : 0; l <= 1; l++) {
							String level = unam + ".[LEVEL0" + l + "]";
							if (!matches(in, "LVL_UNAM", level))
								continue;
							if (name.endsWith("LEVELS"))
								row(tables.nested("LEVELS"), keys, "HRY_UNAM", unam, "LVL_NAM", "LEVEL0" + l, "LVL_UNAM", level,
									"LVL_CAPTION", l == 0 ? "All" : str(dim, "caption"), "LVL_NUMBER", l, "LVL_CARD", l == 0 ? 1 : dim.getAsJsonArray("members").size(), "LVL_TYPE", l == 0 ? 1 : 0);
							else if (l == 1 && d > 0)
								for (Map.Entry<String, JsonElement> prop : dim.getAsJsonObject("properties").entrySet())
									if (matches(in, "PRPTY_NAM", prop.getKey()))
										row(tables.nested("PROPERTIES"), keys, "HRY_UNAM", unam, "LVL_UNAM", level, "PRPTY_NAM", prop.getKey(),
											"PRPTY_CAPTION", prop.getValue().getAsString(), "PRPTY_TYPE", 1, "DATA_TYPE", 130, "CHAR_MAX_LEN", 60);
						}
				}
			}
			break;
		case "BAPI_MDPROVIDER_GET_MEASURES":
			for (JsonObject cube : cubes(in))
				for (JsonElement m : cube.getAsJsonArray("measures"))
					if (matches(in, "MEASURE_UNAM", "[Measures].[" + str(m, "name") + "]"))
						row(tables.nested("MEASURES"), "CAT_NAM", str(cube, "catalog"), "CUBE_NAM", str(cube, "name"), "MEASURE_NAM", str(m, "name"),
							"MEASURE_UNAM", "[Measures].[" + str(m, "name") + "]", "MEASURE_CAPTION", str(m, "caption"), "MEASURE_AGGREGATOR", 1,
							"DATA_TYPE", str(m, "type").equals("I") ? 3 : 5, "MEASURE_UNITS", str(m, "unit"));
			break;
		case "BAPI_MDPROVIDER_GET_MEMBERS":
			members(in, tables);
			break;
		case "BAPI_MDPROVIDER_GET_VARIABLES":
			for (JsonObject cube : cubes(in))
				for (JsonElement v : cube.getAsJsonArray("variables")) {
					JsonArray var = v.getAsJsonArray();
					row(tables.nested("VARIABLES"), "VAR_NAM", var.get(0).getAsString(), "VAR_CAPTION", var.get(1).getAsString(), "VAR_TYPE", 1,
						"VAR_SELC_TYPE", "P", "ENTRY_TYPE", "O", "DEFAULT_LOW", var.get(2).getAsString());
				}
			break;
		case "BAPI_MDPROVIDER_SET_KEY_DATE":
			session.mKeyDate = in.getString("KEY_DATE");
			break;
		case "BAPI_MDDATASET_CREATE_OBJECT":
		case "RSR_MDX_CREATE_OBJECT": {
			Record lines = tables.nested("COMMAND_TEXT");
			StringBuilder query = new StringBuilder();
			for (int i = 0; i < lines.getNumRows(); i++) {
				lines.setRow(i);
				query.append(lines.getString("LINE"));
			}
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 25).toUpperCase();
			mDataSets.put(id, new DataSet(query.toString()));
			out.put("DATASETID", id);
			break;
		}
		case "BAPI_MDDATASET_CHECK_SYNTAX":
			dataSet(in, "DATASETID").parse();
			break;
		case "BAPI_MDDATASET_SELECT_DATA":
			dataSet(in, "DATASETID").select();
			break;
		case "BAPI_MDDATASET_DELETE_OBJECT":
			dataSet(in, "DATASETID");
			mDataSets.remove(in.getString("DATASETID"));
			break;
		case "BAPI_MDDATASET_GET_AXIS_INFO":
		case "RSR_MDX_GET_AXIS_INFO": {
			DataSet set = selected(in, "DATASETID");
			row(tables.nested("AXIS_INFO"), "AXIS", 0, "NCHARS", 1, "NCOORDS", set.mMeasures.size());
			row(tables.nested("AXIS_INFO"), "AXIS", 1, "NCHARS", set.mRows.mDims.size(), "NCOORDS", set.mTuples.size());
			row(tables.nested("AXIS_INFO"), "AXIS", 255, "NCHARS", set.mSlicer.mDims.size(), "NCOORDS", 1);
			break;
		}
		case "BAPI_MDDATASET_GET_AXIS_DATA":
		case "RSR_MDX_GET_AXIS_DATA":
			selected(in, "DATASETID").axis(in, tables);
			break;
		case "BAPI_MDDATASET_GET_CELL_DATA":
		case "RSR_MDX_GET_CELL_DATA":
			selected(in, "DATASETID").cells(in, "START_CELL", "END_CELL", tables.nested("CELL_DATA"));
			break;
		case "RSCRMBW_GET_CELL_DATA_BAPI":
			selected(in, "I_DATASETID").cells(in, "I_START_CELL", "I_END_CELL", tables.nested("E_T_CELL_BAPI"));
			break;
		case "RSZ_X_COMPONENT_GET": {
			JsonObject component = null;
			for (JsonObject cube : cubes(null))
				if (cube.getAsJsonObject("components").has(in.getString("I_COMPID")))
					component = cube.getAsJsonObject("components").getAsJsonObject(in.getString("I_COMPID"));
			if (component == null)
				throw new IllegalStateException("NOT_FOUND: component " + in.getString("I_COMPID"));
			fill(tables.nested("C_T_RANGE"), component.getAsJsonArray("ranges"));
			fill(tables.nested("C_T_ELTXREF"), component.getAsJsonArray("xrefs"));
			break;
		}
		case "BAPI_USER_GETLIST":
			for (Map.Entry<String, JsonElement> u : mData.getAsJsonObject("users").entrySet()) {
				String full = str(u.getValue(), "fullName");
				row(tables.nested("USERLIST"), "USERNAME", u.getKey(), "FIRSTNAME", full.replaceFirst(" .*", ""), "LASTNAME", full.replaceFirst("^\\S* ?", ""), "FULLNAME", full);
			}
			break;
		case "BAPI_USER_GET_DETAIL": {
			JsonObject user = mData.getAsJsonObject("users").getAsJsonObject(in.getString("USERNAME").toUpperCase());
			if (user == null)
				throw new BapiError("User " + in.getString("USERNAME") + " does not exist");
			for (JsonElement role : user.getAsJsonArray("roles"))
				row(tables.nested("ACTIVITYGROUPS"), "AGR_NAME", role.getAsJsonArray().get(0).getAsString(), "FROM_DAT", "20000101",
					"TO_DAT", "99991231", "AGR_TEXT", role.getAsJsonArray().get(1).getAsString());
			break;
		}
		case "S_AUTH_ACTIVITY_GROUPS_LOAD": {
			List<String> done = new ArrayList<String>();
			for (Map.Entry<String, JsonElement> u : mData.getAsJsonObject("users").entrySet())
				for (JsonElement role : u.getValue().getAsJsonObject().getAsJsonArray("roles"))
					if (!done.contains(role.getAsJsonArray().get(0).getAsString())) {
						done.add(role.getAsJsonArray().get(0).getAsString());
						row(tables.nested("SINGLE_ACTGROUPS"), "AGR_NAME", done.get(done.size() - 1), "TEXT", role.getAsJsonArray().get(1).getAsString());
					}
			break;
		}
		case "SWO_QUERY_API_METHODS":
			for (String f : mFunctions.keySet())
				if (f.startsWith("BAPI_"))
					row(tables.nested("API_METHODS"), "OBJTYPE", "BW", "OBJNAME", f.replaceFirst("^BAPI_(\\w+?)_.*", "$1"),
						"METHOD", f.replaceFirst("^BAPI_\\w+?_", ""), "METHODNAME", f, "FUNCTION", f);
			break;
		default:
			throw new IllegalStateException("Function " + name + " has no implementation in the stand-in");
		}
	}

	// ----- browsing

	private List<JsonObject> cubes(Record in) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement c : mData.getAsJsonArray("cubes")) {
			JsonObject cube = c.getAsJsonObject();
			if (in == null || (matches(in, "CAT_NAM", str(cube, "catalog")) && matches(in, "CUBE_NAM", str(cube, "name"))))
				list.add(cube);
		}
		if (in != null && list.isEmpty() && in.hasField("CUBE_NAM") && in.isAssigned("CUBE_NAM"))
			throw new BapiError("Cube " + in.getString("CUBE_NAM") + " does not exist");
		return list;
	}

	private JsonObject cube(String name) {
		for (JsonElement c : mData.getAsJsonArray("cubes"))
			if (str(c, "name").equals(name))
				return c.getAsJsonObject();
		throw new BapiError("Cube " + name + " does not exist");
	}

	/** The Measures dimension first, then the cube's dimensions. */
	private static List<JsonObject> dimensions(JsonObject cube) {
		List<JsonObject> dims = new ArrayList<JsonObject>();
		JsonObject measures = new JsonObject();
		measures.addProperty("name", "Measures");
		measures.addProperty("caption", "Key figures");
		measures.add("properties", new JsonObject());
		JsonArray members = new JsonArray();
		for (JsonElement m : cube.getAsJsonArray("measures")) {
			JsonArray member = new JsonArray();
			member.add(str(m, "name"));
			member.add(str(m, "caption"));
			member.add(new JsonObject());
			members.add(member);
		}
		measures.add("members", members);
		dims.add(measures);
		for (JsonElement d : cube.getAsJsonArray("dimensions"))
			dims.add(d.getAsJsonObject());
		return dims;
	}

	/** Members of a dimension in hierarchy order: the All member (level 0) and its children (level 1). */
	private static List<Object[]> memberList(JsonObject dim, boolean measures) {
		List<Object[]> list = new ArrayList<Object[]>();
		String unam = "[" + str(dim, "name") + "]";
		if (!measures)
			list.add(new Object[] {unam + ".[All]", "All", 0, "", "All", new JsonObject()});
		for (JsonElement m : dim.getAsJsonArray("members")) {
			JsonArray a = m.getAsJsonArray();
			list.add(new Object[] {unam + ".[" + a.get(0).getAsString() + "]", a.get(1).getAsString(), measures ? 0 : 1,
				measures ? "" : unam + ".[All]", a.get(0).getAsString(), a.get(2).getAsJsonObject()});
		}
		return list;
	}

	private void members(Record in, Record tables) {
		List<Object[]> found = new ArrayList<Object[]>();
		Record restrictions = tables.nested("RESTRICTIONS");
		for (JsonObject cube : cubes(in))
			for (JsonObject dim : dimensions(cube)) {
				String unam = "[" + str(dim, "name") + "]";
				if (!matches(in, "DIM_UNAM", unam) || !matches(in, "HRY_UNAM", unam))
					continue;
				for (Object[] m : memberList(dim, unam.equals("[Measures]"))) {
					String level = unam + ".[LEVEL0" + m[2] + "]";
					if (!matches(in, "LVL_UNAM", level) || (in.isAssigned("LVL_NUMBER") && in.getInt("LVL_NUMBER") != (Integer) m[2]))
						continue;
					if (in.isAssigned("MEM_UNAM") && !(in.getInt("TREEOP") == 8 ? m[0] : m[3]).equals(in.getString("MEM_UNAM")))
						continue;
					boolean keep = true;
					for (int r = 0; r < restrictions.getNumRows(); r++) {
						restrictions.setRow(r);
						String caption = (String) m[1];
						boolean hit = restrictions.getString("OPTION").equals("CP")
							? caption.matches(Pattern.quote(restrictions.getString("LOW")).replace("*", "\\E.*\\Q").replace("+", "\\E.\\Q"))
							: caption.compareTo(restrictions.getString("LOW")) >= 0 && caption.compareTo(restrictions.getString("HIGH")) <= 0;
						keep &= restrictions.getString("SIGN").equals("E") ? !hit : hit;
					}
					if (keep)
						found.add(new Object[] {cube, unam, level, m});
				}
			}
		int start = Math.max(0, in.getInt("START_ROW"));
		int end = in.isAssigned("END_ROW") && in.getInt("END_ROW") >= 0 ? Math.min(in.getInt("END_ROW"), found.size() - 1) : found.size() - 1;
		List<String> props = new ArrayList<String>();
		Record selected = tables.nested("SELECTED_PROPERTIES");
		for (int r = 0; r < selected.getNumRows(); r++) {
			selected.setRow(r);
			props.add(selected.getString("PRPTY_NAM"));
		}
		String all = in.getString("ALL_PROPERTIES");
		for (int i = start; i <= end; i++) {
			Object[] f = found.get(i);
			Object[] m = (Object[]) f[3];
			JsonObject cube = (JsonObject) f[0];
			int children = (Integer) m[2] == 0 ? found.size() : 0;
			row(tables.nested("MEMBERS"), "CAT_NAM", str(cube, "catalog"), "CUBE_NAM", str(cube, "name"), "DIM_UNAM", f[1], "HRY_UNAM", f[1],
				"LVL_UNAM", f[2], "LVL_NUMBER", m[2], "MEM_ORDINAL", i, "MEM_NAM", m[4], "MEM_UNAM", m[0], "MEM_TYPE", (Integer) m[2] == 0 ? 2 : 1,
				"MEM_CAPTION", m[1], "CHLD_CARD", children, "PARENT_LEVEL", 0, "PARENT_UNAM", m[3]);
			for (Map.Entry<String, JsonElement> p : ((JsonObject) m[5]).entrySet())
				if (all.equals("A") || (all.equals("S") && props.contains(p.getKey())))
					row(tables.nested("OPTIONAL_PROPERTIES"), "MEM_ORDINAL", i, "PRPTY_NAM", p.getKey(), "PRPTY_VALUE", p.getValue().getAsString());
		}
	}

	// ----- MDX data sets

	private static final Pattern TOKEN = Pattern.compile("\\s*(\\[[^\\]]*\\]|'[^']*'|\\w+|[{}(),.*])");

	/** A set of tuples over some dimensions; a tuple holds one member (its data, null for the All member) per dimension. */
	private static class Tuples {
		final List<JsonObject> mDims = new ArrayList<JsonObject>();
		final List<JsonArray[]> mTuples = new ArrayList<JsonArray[]>();
	}

	/**
	 * One MDX query: read by the syntax check, its cells summed from the facts by the selection. It evaluates
	 * WITH SET [name] AS '...', SELECT [NON EMPTY] set ON COLUMNS|ROWS|AXIS(n), FROM [cube], WHERE member or
	 * (member, ...) and CELL PROPERTIES; sets are {set, ...}, set * set, CROSSJOIN(set, set), HIERARCHIZE(set),
	 * a named set, [dim].[member], [dim].members and [dim].[LEVEL0n].members. Key figures (the Measures or a
	 * structure of the cube, whose members show a measure, restricted or not) go on columns, dimensions on rows.
	 * Any other MDX is refused.
	 */
	private class DataSet {
		final String mQuery;
		JsonObject mCube;
		List<String> mTokens;
		int mPos;
		final Map<String, String> mNamedSets = new HashMap<String, String>();
		Tuples mColumns, mRows, mSlicer;
		boolean mNonEmpty;
		final List<JsonObject> mMeasures = new ArrayList<JsonObject>();
		final List<JsonArray[]> mTuples = new ArrayList<JsonArray[]>();
		final List<Double[]> mCells = new ArrayList<Double[]>();
		boolean mSelected;

		DataSet(String query) {
			mQuery = query;
		}

		void parse() {
			mTokens = tokens(mQuery);
			int from = 0;
			while (from < mTokens.size() - 1 && !(mTokens.get(from).equalsIgnoreCase("FROM") && mTokens.get(from + 1).startsWith("[")))
				from++;
			if (from >= mTokens.size() - 1)
				throw new BapiError("Syntax error in MDX statement: FROM [cube] expected");
			mCube = cube(name(mTokens.get(from + 1)));
			mPos = 0;
			mNamedSets.clear();
			if (accept("WITH"))
				do {
					expect("SET");
					String name = next().toUpperCase();
					expect("AS");
					String body = next();
					if (!body.startsWith("'"))
						throw syntax("'set' expected");
					mNamedSets.put(name, body.substring(1, body.length() - 1));
				} while (peek("SET"));
			expect("SELECT");
			Tuples[] axes = new Tuples[2];
			boolean[] nonEmpty = new boolean[2];
			if (!peek("FROM"))
				do {
					boolean empty = accept("NON");
					if (empty)
						expect("EMPTY");
					Tuples set = set();
					expect("ON");
					String axis = next().toUpperCase();
					int a = axis.equals("COLUMNS") ? 0 : axis.equals("ROWS") ? 1 : -1;
					if (axis.equals("AXIS")) {
						expect("(");
						axis = next();
						a = axis.matches("[01]") ? Integer.parseInt(axis) : -1;
						expect(")");
					}
					if (a < 0 || axes[a] != null)
						throw refused("axis " + axis);
					axes[a] = set;
					nonEmpty[a] = empty;
				} while (accept(","));
			expect("FROM");
			next();
			mSlicer = new Tuples();
			mSlicer.mTuples.add(new JsonArray[0]);
			if (accept("WHERE"))
				mSlicer = term();
			if (accept("CELL")) {
				expect("PROPERTIES");
				do
					next();
				while (accept(","));
			}
			if (mPos < mTokens.size())
				throw syntax("end of statement expected");

			mColumns = axes[0];
			mRows = axes[1];
			if (mRows == null) {
				mRows = new Tuples();
				mRows.mTuples.add(new JsonArray[0]);
			}
			mNonEmpty = nonEmpty[1];
			if (mColumns == null || mColumns.mDims.size() != 1 || !keyFigures(mColumns.mDims.get(0)) || nonEmpty[0])
				throw refused("columns other than key figures (the Measures or a structure)");
			if (mSlicer.mTuples.size() != 1)
				throw refused("slicer other than one member or tuple");
			for (JsonObject d : mRows.mDims)
				if (keyFigures(d))
					throw refused("key figures on rows");
			for (JsonObject d : mSlicer.mDims)
				if (keyFigures(d) || mRows.mDims.contains(d))
					throw refused("slicer on [" + str(d, "name") + "]");
			mMeasures.clear();
			for (JsonArray[] k : mColumns.mTuples)
				mMeasures.add(find(mCube.getAsJsonArray("measures"), k[0].get(str(mColumns.mDims.get(0), "name").equals("Measures") ? 0 : 2).getAsString(), "Measure").getAsJsonObject());
		}

		private List<String> tokens(String text) {
			List<String> list = new ArrayList<String>();
			Matcher m = TOKEN.matcher(text);
			while (m.lookingAt()) {
				list.add(m.group(1));
				m.region(m.end(), text.length());
			}
			if (!text.substring(m.regionStart()).trim().isEmpty())
				throw refused(text.substring(m.regionStart()).trim());
			return list;
		}

		private String name(String bracketed) {
			return bracketed.substring(1, bracketed.length() - 1);
		}

		private boolean peek(String word) {
			return mPos < mTokens.size() && mTokens.get(mPos).equalsIgnoreCase(word);
		}

		private boolean accept(String word) {
			if (!peek(word))
				return false;
			mPos++;
			return true;
		}

		private void expect(String word) {
			if (!accept(word))
				throw syntax(word + " expected");
		}

		private String next() {
			if (mPos >= mTokens.size())
				throw syntax("unexpected end");
			return mTokens.get(mPos++);
		}

		private BapiError syntax(String what) {
			return new BapiError("Syntax error in MDX statement at '" + (mPos < mTokens.size() ? mTokens.get(mPos) : "") + "': " + what);
		}

		private BapiError refused(String what) {
			return new BapiError("MDX statement not evaluated by the stand-in: " + what);
		}

		/** Key figures are the Measures and the structures, the dimensions that are no characteristics of the cube. */
		private boolean keyFigures(JsonObject dim) {
			return !mCube.getAsJsonArray("dimensions").contains(dim);
		}

		private Tuples set() {
			Tuples set = term();
			while (accept("*"))
				set = crossJoin(set, term());
			return set;
		}

		private Tuples term() {
			String t = next();
			if (t.equals("{") || t.equals("(")) {
				Tuples set = set();
				while (accept(","))
					set = t.equals("{") ? union(set, set()) : crossJoin(set, set());
				expect(t.equals("{") ? "}" : ")");
				return set;
			}
			if (t.equalsIgnoreCase("CROSSJOIN") || t.equalsIgnoreCase("HIERARCHIZE")) {
				expect("(");
				Tuples set = set();
				if (t.equalsIgnoreCase("CROSSJOIN")) {
					expect(",");
					set = crossJoin(set, set());
				} else
					hierarchize(set);
				expect(")");
				return set;
			}
			if (!t.startsWith("["))
				throw refused(t);
			if (mNamedSets.containsKey(t.toUpperCase()) && !peek(".")) {
				List<String> tokens = mTokens;
				int pos = mPos;
				mTokens = tokens(mNamedSets.get(t.toUpperCase()));
				mPos = 0;
				Tuples set = set();
				if (mPos < mTokens.size())
					throw syntax("end of set expected");
				mTokens = tokens;
				mPos = pos;
				return set;
			}
			List<JsonObject> dims = dimensions(mCube);
			if (mCube.has("structures"))
				for (JsonElement s : mCube.getAsJsonArray("structures"))
					dims.add(s.getAsJsonObject());
			JsonObject dim = find(dims, name(t), "Dimension").getAsJsonObject();
			Tuples set = new Tuples();
			set.mDims.add(dim);
			expect(".");
			String n = next();
			int level = -1;
			if (n.startsWith("[") && name(n).matches("(?i)LEVEL\\d+") && accept(".")) {
				level = Integer.parseInt(name(n).substring(5));
				n = next();
			}
			if (n.equalsIgnoreCase("MEMBERS")) {
				if (level > 1)
					throw new BapiError("Level " + t + "." + n + " is not part of cube " + str(mCube, "name"));
				if (level < 1 && !keyFigures(dim))
					set.mTuples.add(new JsonArray[1]);
				if (level != 0)
					for (JsonElement m : dim.getAsJsonArray("members"))
						set.mTuples.add(new JsonArray[] {m.getAsJsonArray()});
			} else if (level < 0 && n.startsWith("[") && !keyFigures(dim) && name(n).equalsIgnoreCase("All"))
				set.mTuples.add(new JsonArray[1]);
			else if (level < 0 && n.startsWith("["))
				set.mTuples.add(new JsonArray[] {find(dim.getAsJsonArray("members"), name(n), "Member " + t + "." + n).getAsJsonArray()});
			else
				throw refused(t + "." + n);
			return set;
		}

		/** Hierarchy order: the All member before the members, these in the order the dimension holds them. */
		private void hierarchize(Tuples set) {
			set.mTuples.sort((a, b) -> {
				for (int i = 0; i < a.length; i++) {
					List<JsonElement> members = set.mDims.get(i).getAsJsonArray("members").asList();
					int c = Integer.compare(a[i] == null ? -1 : members.indexOf(a[i]), b[i] == null ? -1 : members.indexOf(b[i]));
					if (c != 0)
						return c;
				}
				return 0;
			});
		}

		private Tuples union(Tuples a, Tuples b) {
			if (!a.mDims.equals(b.mDims))
				throw refused("set of tuples of different dimensions");
			a.mTuples.addAll(b.mTuples);
			return a;
		}

		private Tuples crossJoin(Tuples a, Tuples b) {
			Tuples set = new Tuples();
			set.mDims.addAll(a.mDims);
			for (JsonObject d : b.mDims)
				if (set.mDims.contains(d))
					throw refused("[" + str(d, "name") + "] twice in a tuple");
				else
					set.mDims.add(d);
			for (JsonArray[] x : a.mTuples)
				for (JsonArray[] y : b.mTuples) {
					JsonArray[] t = Arrays.copyOf(x, x.length + y.length);
					System.arraycopy(y, 0, t, x.length, y.length);
					set.mTuples.add(t);
				}
			return set;
		}

		/** A measure, dimension or structure by its name, a member by its key. */
		private JsonElement find(Iterable<? extends JsonElement> list, String name, String what) {
			for (JsonElement e : list)
				if ((e.isJsonArray() ? e.getAsJsonArray().get(0).getAsString() : str(e, "name")).equalsIgnoreCase(name))
					return e;
			throw new BapiError(what + " " + name + " is not part of cube " + str(mCube, "name"));
		}

		private boolean on(JsonArray fact, List<String> allDims, Tuples set, JsonArray[] tuple) {
			for (int i = 0; i < tuple.length; i++)
				if (tuple[i] != null && !fact.get(allDims.indexOf(str(set.mDims.get(i), "name"))).getAsString().equals(tuple[i].get(0).getAsString()))
					return false;
			return true;
		}

		/** Each row tuple sums, per column, the facts that fall on it, on the slicer and on the column's restriction. */
		void select() {
			if (mCube == null)
				parse();
			mTuples.clear();
			mCells.clear();
			List<String> allMeasures = new ArrayList<String>();
			for (JsonElement e : mCube.getAsJsonArray("measures"))
				allMeasures.add(str(e, "name"));
			List<String> allDims = new ArrayList<String>();
			for (JsonElement e : mCube.getAsJsonArray("dimensions"))
				allDims.add(str(e, "name"));
			for (JsonArray[] row : mRows.mTuples) {
				Double[] cell = new Double[mMeasures.size()];
				for (JsonElement f : mCube.getAsJsonArray("facts")) {
					JsonArray fact = f.getAsJsonArray();
					if (!on(fact, allDims, mRows, row) || !on(fact, allDims, mSlicer, mSlicer.mTuples.get(0)))
						continue;
					for (int c = 0; c < cell.length; c++) {
						JsonArray k = mColumns.mTuples.get(c)[0];
						boolean hit = true;
						if (k.size() > 3)
							for (Map.Entry<String, JsonElement> r : k.get(3).getAsJsonObject().entrySet())
								hit &= fact.get(allDims.indexOf(r.getKey())).getAsString().equals(r.getValue().getAsString());
						double v = fact.get(allDims.size() + allMeasures.indexOf(str(mMeasures.get(c), "name"))).getAsDouble();
						if (hit)
							cell[c] = cell[c] == null ? v : cell[c] + v;
					}
				}
				if (!mNonEmpty || Arrays.stream(cell).anyMatch(v -> v != null)) {
					mTuples.add(row);
					mCells.add(cell);
				}
			}
			mSelected = true;
		}

		void axis(Record in, Record tables) {
			int axis = in.getInt("AXIS");
			int count = axis == 0 ? mMeasures.size() : mTuples.size();
			int start = Math.max(0, in.getInt("START_TUPLE"));
			int end = in.isAssigned("END_TUPLE") && in.getInt("END_TUPLE") >= 0 ? Math.min(in.getInt("END_TUPLE"), count - 1) : count - 1;
			if (axis != 0)
				for (JsonObject dim : mRows.mDims)
					for (Map.Entry<String, JsonElement> p : dim.getAsJsonObject("properties").entrySet())
						row(tables.nested("OPTION_PRPTYS_KEYS"), "DIM_UNAM", "[" + str(dim, "name") + "]", "PRPTY_NAM", p.getKey(), "PRPTY_CAPTION", p.getValue().getAsString());
			for (int t = start; t <= end; t++) {
				if (axis == 0) {
					String dim = "[" + str(mColumns.mDims.get(0), "name") + "]";
					JsonArray k = mColumns.mTuples.get(t)[0];
					row(tables.nested("MNDTRY_PRPTYS"), "TPL_ORD", t, "DIM_UNAM", dim, "MEM_UNAM", dim + ".[" + k.get(0).getAsString() + "]",
						"MEM_CAPTION", k.get(1).getAsString(), "LVL_NUMBER", 0, "DRILLSTATE", "L");
					continue;
				}
				for (int d = 0; d < mRows.mDims.size(); d++) {
					String dim = "[" + str(mRows.mDims.get(d), "name") + "]";
					JsonArray member = mTuples.get(t)[d];
					row(tables.nested("MNDTRY_PRPTYS"), "TPL_ORD", t, "DIM_UNAM", dim, "MEM_UNAM", dim + ".[" + (member == null ? "All" : member.get(0).getAsString()) + "]",
						"MEM_CAPTION", member == null ? "All" : member.get(1).getAsString(), "LVL_NUMBER", member == null ? 0 : 1, "DRILLSTATE", "L", "PARENT_UNAM", member == null ? "" : dim + ".[All]");
					if (member != null)
						for (Map.Entry<String, JsonElement> p : member.get(2).getAsJsonObject().entrySet())
							row(tables.nested("OPTION_PRPTYS_VALS"), "TPL_ORD", t, "DIM_UNAM", dim, "PRPTY_NAM", p.getKey(), "PRPTY_VALUE", p.getValue().getAsString());
				}
			}
		}

		/** Cells run across the measures of a tuple, tuple after tuple. */
		void cells(Record in, String startField, String endField, Record out) {
			int count = mTuples.size() * mMeasures.size();
			int start = Math.max(0, in.getInt(startField));
			int end = in.isAssigned(endField) && in.getInt(endField) >= 0 ? Math.min(in.getInt(endField), count - 1) : count - 1;
			for (int c = start; c <= end; c++) {
				JsonObject measure = mMeasures.get(c % mMeasures.size());
				Double v = mCells.get(c / mMeasures.size())[c % mMeasures.size()];
				boolean integer = str(measure, "type").equals("I");
				String value = v == null ? "" : integer ? Long.toString(Math.round(v)) : String.format(java.util.Locale.ROOT, "%.2f", v);
				row(out, "CELL_ORDINAL", c, "VALUE", value, "FORMATTED_VALUE", (value + " " + str(measure, "unit")).trim(), "VALUE_TYPE", integer ? "I" : "F",
					"CURRENCY", str(measure, "unit"), "NUM_SCALE", integer ? 0 : 2, "NUM_PREC", integer ? 10 : 17, "CELL_STATUS", v == null ? "N" : "");
			}
		}
	}

	private DataSet dataSet(Record in, String field) {
		DataSet set = mDataSets.get(in.getString(field));
		if (set == null)
			throw new BapiError("Data set " + in.getString(field) + " does not exist");
		return set;
	}

	private DataSet selected(Record in, String field) {
		DataSet set = dataSet(in, field);
		if (!set.mSelected)
			throw new BapiError("Data set " + in.getString(field) + " has not been selected");
		return set;
	}

	// ----- helpers

	private static String str(JsonElement o, String name) {
		JsonElement e = o.getAsJsonObject().get(name);
		return e == null ? "" : e.getAsString();
	}

	/** An import field that was not set matches everything. */
	private static boolean matches(Record in, String field, String value) {
		return in == null || !in.hasField(field) || !in.isAssigned(field) || in.getString(field).isEmpty() || in.getString(field).equals(value);
	}

	private static void row(Record table, Object... values) {
		table.appendRow();
		for (int i = 0; i < values.length; i += 2) {
			if (values[i] instanceof Object[]) {
				Object[] keys = (Object[]) values[i];
				for (int k = 0; k < keys.length; k += 2)
					table.put((String) keys[k], keys[k + 1]);
				i--;
				continue;
			}
			table.put((String) values[i], values[i + 1]);
		}
	}

	private static void fill(Record table, JsonArray rows) {
		for (JsonElement r : rows) {
			table.appendRow();
			for (Map.Entry<String, JsonElement> e : r.getAsJsonObject().entrySet())
				table.put(e.getKey(), e.getValue().getAsString());
		}
	}
}
