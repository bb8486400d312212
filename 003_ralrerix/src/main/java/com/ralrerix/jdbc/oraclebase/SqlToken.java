package com.ralrerix.jdbc.oraclebase;

/**
 * One token of SQL text: its type (one of the SqlTokenizer constants) and its text.
 */
public class SqlToken {
	private static String footprint = "$Revision: #1 $";

	/**
	 * text is the exact source characters, quotes included; an END token has empty text.
	 */
	public int type;
	public String text;

	SqlToken(int type, String text) {
		this.type = type;
		this.text = text;
	}
}
