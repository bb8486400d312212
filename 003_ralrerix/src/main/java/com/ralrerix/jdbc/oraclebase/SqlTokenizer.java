package com.ralrerix.jdbc.oraclebase;

/**
 * Splits SQL text into tokens: words, quoted strings and identifiers (kept with their quotes),
 * white space, ';' statement ends, other punctuation one character at a time, and an end token.
 */
public class SqlTokenizer {
	private static String footprint = "$Revision: #1 $";

	public static final int END = 6;
	public static final int OTHER = 8;
	public static final int WORD = 9;
	public static final int PUNCTUATION = 11;
	public static final int QUOTED = 12;
	public static final int STATEMENT_END = 15;
	public static final int WHITESPACE = 17;

	/**
	 * Starts empty, so nextToken before setInput returns END.
	 */
	private String input = "";
	private char stringQuote;
	private char identifierQuote;
	private int pos;

	public void setInput(String input, char stringQuote, char identifierQuote) {
		this.input = input;
		this.stringQuote = stringQuote;
		this.identifierQuote = identifierQuote;
		this.pos = 0;
	}

	public SqlToken nextToken() {
		// Once the input is used up, every call returns a new END token.
		if (pos >= input.length())
			return new SqlToken(END, "");
		int start = pos;
		char c = input.charAt(pos);
		if (Character.isWhitespace(c)) {
			while (pos < input.length() && Character.isWhitespace(input.charAt(pos)))
				pos++;
			return new SqlToken(WHITESPACE, input.substring(start, pos));
		}
		// A doubled quote is part of the token: 'it''s' is one QUOTED token. A quote left unclosed
		// runs to the end of the input.
		if (c == stringQuote || c == identifierQuote) {
			pos++;
			while (pos < input.length()) {
				if (input.charAt(pos) == c) {
					if (pos + 1 < input.length() && input.charAt(pos + 1) == c) {
						pos += 2;
						continue;
					}
					pos++;
					break;
				}
				pos++;
			}
			return new SqlToken(QUOTED, input.substring(start, pos));
		}
		// Words may contain '.' but not start with one, so schema.table and 12.5 are each one
		// WORD.
		if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#') {
			while (pos < input.length()) {
				char d = input.charAt(pos);
				if (!(Character.isLetterOrDigit(d) || d == '_' || d == '$' || d == '#' || d == '.'))
					break;
				pos++;
			}
			return new SqlToken(WORD, input.substring(start, pos));
		}
		// Every other character becomes a token of its own, ';' included.
		pos++;
		if (c == ';')
			return new SqlToken(STATEMENT_END, ";");
		if (c == '(' || c == ')' || c == ',')
			return new SqlToken(PUNCTUATION, String.valueOf(c));
		return new SqlToken(OTHER, String.valueOf(c));
	}
}
