package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;

/**
 * Turns JDBC escapes into native SQL: {d '...'}, {t '...'}, {ts '...'}, {fn name(args)},
 * {oj ...}, {call p(args)} and {escape '...'}; quoted text is left alone.
 */
public class NativeSqlTranslator {

    private final String sql;
    private final NativeSqlContext context;
    private final ErrorFactory errors;

    /** mode and standardConformingStrings are kept for the protocols that read them. */
    public NativeSqlTranslator(String sql, int mode, boolean standardConformingStrings, NativeSqlContext context,
            ErrorFactory errors) {
        this.sql = sql;
        // Without a context, function escapes come out as written.
        this.context = context == null ? new NativeSqlContext() : context;
        this.errors = errors;
    }

    public String translate() throws SQLException {
        SqlTokenizer st = new SqlTokenizer();
        // Single and double quotes delimit text the tokenizer keeps whole, so a brace inside
        // quotes is never an escape.
        st.setInput(sql, '\'', '"');
        StringBuilder out = new StringBuilder(sql.length());
        translate(st, out, false);
        return out.toString();
    }

    /** Copies tokens to out up to the end (or, inside an escape, up to its closing brace). */
    private void translate(SqlTokenizer st, StringBuilder out, boolean inEscape) throws SQLException {
        // Recursion handles nesting, innermost first. For example, "{fn ucase({fn trim(x)})}"
        // translates the trim before the ucase.
        for (SqlToken t = st.nextToken(); t.type != SqlTokenizer.END; t = st.nextToken()) {
            // Any tokenizer error fails the whole statement with 6099 (42000).
            if (t.type == SqlTokenizer.ERROR)
                throw errors.createException(6099, new String[] {sql}, "42000");
            if (t.type == SqlTokenizer.OTHER && t.text.equals("{")) {
                StringBuilder body = new StringBuilder();
                translate(st, body, true);
                out.append(escape(body.toString().trim()));
            } else if (inEscape && t.type == SqlTokenizer.OTHER && t.text.equals("}")) {
                return;
            } else {
                out.append(t.text);
            }
        }
        // Reaching the end inside an escape means an unclosed brace.
        if (inEscape)
            throw errors.createException(6099, new String[] {sql}, "42000");
    }

    private String escape(String body) throws SQLException {
        // "? = call p(x)" becomes "?=call p(x)", so the keyword check sees one word.
        body = body.replaceFirst("^\\?\\s*=\\s*", "?=");
        int sp = body.indexOf(' ');
        // The keyword ignores case; the rest is trimmed.
        String kw = (sp == -1 ? body : body.substring(0, sp)).toLowerCase();
        String rest = sp == -1 ? "" : body.substring(sp + 1).trim();
        if (kw.equals("d"))
            return "DATE " + rest;
        if (kw.equals("t"))
            return "TIME " + rest;
        if (kw.equals("ts"))
            return "TIMESTAMP " + rest;
        if (kw.equals("oj"))
            return rest;
        if (kw.equals("escape"))
            return "ESCAPE " + rest;
        // "{call p(1)}" and "{?=call p(1)}" both give "SELECT * FROM p(1)"; the return marker is
        // dropped.
        if (kw.equals("call") || kw.equals("?=call"))
            return "SELECT * FROM " + rest;
        if (kw.equals("fn")) {
            int open = rest.indexOf('(');
            // "{fn now}" has no parentheses, so it becomes translateFunction("now", ""). "{fn
            // ucase('a')}" gives name "ucase" and args "'a'".
            if (open == -1 || !rest.endsWith(")"))
                return context.translateFunction(rest, "");
            return context.translateFunction(rest.substring(0, open).trim(), rest.substring(open + 1, rest.length() - 1));
        }
        // An unknown keyword fails with 6099, quoting the escape body.
        throw errors.createException(6099, new String[] {body}, "42000");
    }
}
