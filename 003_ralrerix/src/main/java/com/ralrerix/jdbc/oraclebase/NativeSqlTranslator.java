package com.ralrerix.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * Translates the JDBC escapes of SQL text ({fn ...}, {d '...'}, {t ...}, {ts ...}, {call ...},
 * {? = call ...}, {oj ...}, {escape ...}) to native SQL: the protocol's helper first, the
 * standard SQL form otherwise. Quoted text is left as it is; escapes may nest.
 */
public class NativeSqlTranslator {
	private static String footprint = "$Revision: #1 $";

	private final String sql;
	private final int context;
	private final int mode;
	private final NativeSqlHelper helper;
	private final ErrorFactory errors;
	private int pos;

	public NativeSqlTranslator(String sql, int context, int mode, NativeSqlHelper helper, ErrorFactory errors) {
		this.sql = sql;
		this.context = context;
		this.mode = mode;
		this.helper = helper;
		this.errors = errors;
	}

	public String translate() throws SQLException {
		// Reset so translate gives the same result when called again on one translator.
		pos = 0;
		return translateUntil(false);
	}

	private String translateUntil(boolean inEscape) throws SQLException {
		StringBuilder out = new StringBuilder();
		while (pos < sql.length()) {
			char c = sql.charAt(pos);
			if (c == '\'' || c == '"') {
				// A quoted run is copied whole, braces included. A doubled quote stays inside the
				// literal: in 'it''s' the search passes over the ''.
				int end = sql.indexOf(c, pos + 1);
				while (end > 0 && end + 1 < sql.length() && sql.charAt(end + 1) == c)
					end = sql.indexOf(c, end + 2);
				// An unclosed quote copies the rest of the text as it is.
				if (end < 0)
					end = sql.length() - 1;
				out.append(sql, pos, end + 1);
				pos = end + 1;
			} else if (c == '{') {
				// The escape's inner text is translated first, so nested escapes are replaced from
				// the inside out.
				pos++;
				out.append(escape(translateUntil(true)));
			} else if (c == '}' && inEscape) {
				pos++;
				return out.toString();
			} else {
				out.append(c);
				pos++;
			}
		}
		// Text that ends inside an escape fails with 6099, naming the whole SQL.
		if (inEscape)
			throw errors.create(6099, new String[] { sql });
		return out.toString();
	}

	private String escape(String text) throws SQLException {
		String t = text.trim();
		String keyword;
		String body;
		// "? = call proc(?)" gives keyword "?=call" and body "proc(?)".
		if (t.startsWith("?")) {
			keyword = "?=call";
			body = t.substring(t.toLowerCase().indexOf("call") + 4).trim();
		} else {
			int sp = 0;
			// The keyword is the run of leading letters, lowercased: "FN UCASE(x)" gives "fn" and
			// "UCASE(x)".
			while (sp < t.length() && Character.isLetter(t.charAt(sp)))
				sp++;
			keyword = t.substring(0, sp).toLowerCase();
			body = t.substring(sp).trim();
		}
		// The helper goes first. A null answer falls through to the standard forms below.
		if (helper != null) {
			String n = helper.translateEscape(keyword, body);
			if (n != null)
				return n;
		}
		if (keyword.equals("fn") || keyword.equals("oj"))
			return body;
		if (keyword.equals("d"))
			return "DATE " + body;
		if (keyword.equals("t"))
			return "TIME " + body;
		if (keyword.equals("ts"))
			return "TIMESTAMP " + body;
		if (keyword.equals("call"))
			return "call " + body;
		if (keyword.equals("?=call"))
			return "? = call " + body;
		if (keyword.equals("escape"))
			return "ESCAPE " + body;
		// An unknown keyword fails with 6099, naming the escape's text.
		throw errors.create(6099, new String[] { text });
	}
}
