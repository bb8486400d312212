package com.ralrerix.jdbc.postgresqlbase;

/**
 * Splits SQL text into tokens: words, quoted strings and identifiers (by the two quote
 * characters given), whitespace, comments and single characters. A quote left open ends the
 * input as an error token.
 */
public class SqlTokenizer {

    public static final int QUOTED = 1;
    public static final int OTHER = 4;
    public static final int END = 6;
    public static final int COMMENT = 8;
    public static final int WORD = 9;
    public static final int ERROR = 11;
    public static final int SEMICOLON = 15;
    public static final int WHITESPACE = 17;

    private String sql;
    private int pos;
    private char quote1;
    private char quote2;

    /**
     * Pos goes back to 0, so one tokenizer can be reused. Passing the same character twice gives
     * one kind of quote.
     */
    public void setInput(String sql, char quote1, char quote2) {
        this.sql = sql;
        this.pos = 0;
        this.quote1 = quote1;
        this.quote2 = quote2;
    }

    public SqlToken nextToken() {
        int len = sql.length();
        // END comes back on every later call, always with empty text, so callers must stop on it.
        if (pos >= len)
            return new SqlToken(END, "");
        int start = pos;
        char c = sql.charAt(pos);
        if (c == quote1 || c == quote2) {
            int end = sql.indexOf(c, pos + 1);
            // a doubled quote stays inside the literal
            while (end != -1 && end + 1 < len && sql.charAt(end + 1) == c)
                end = sql.indexOf(c, end + 2);
            // An open quote takes the rest of the input as one ERROR token. With the quote ', the
            // input 'it''s' is one QUOTED token.
            if (end == -1) {
                pos = len;
                return new SqlToken(ERROR, sql.substring(start));
            }
            pos = end + 1;
            return new SqlToken(QUOTED, sql.substring(start, pos));
        }
        if (Character.isWhitespace(c)) {
            while (pos < len && Character.isWhitespace(sql.charAt(pos)))
                pos++;
            return new SqlToken(WHITESPACE, sql.substring(start, pos));
        }
        // Digits start words too, so 12abc is one WORD.
        if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
            while (pos < len && (Character.isLetterOrDigit(sql.charAt(pos)) || sql.charAt(pos) == '_' || sql.charAt(pos) == '$'))
                pos++;
            return new SqlToken(WORD, sql.substring(start, pos));
        }
        if (c == '-' && pos + 1 < len && sql.charAt(pos + 1) == '-') {
            int end = sql.indexOf('\n', pos);
            // The newline is not part of the comment; it starts the next WHITESPACE token.
            pos = end == -1 ? len : end;
            return new SqlToken(COMMENT, sql.substring(start, pos));
        }
        if (c == '/' && pos + 1 < len && sql.charAt(pos + 1) == '*') {
            int end = sql.indexOf("*/", pos + 2);
            // An unclosed block comment runs to the end and is still a COMMENT, not an ERROR.
            // Nesting is not tracked.
            pos = end == -1 ? len : end + 2;
            return new SqlToken(COMMENT, sql.substring(start, pos));
        }
        pos++;
        // Any other character is a token of its own, so <= gives two OTHER tokens.
        return new SqlToken(c == ';' ? SEMICOLON : OTHER, String.valueOf(c));
    }
}
