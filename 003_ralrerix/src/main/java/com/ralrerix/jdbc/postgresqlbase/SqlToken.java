package com.ralrerix.jdbc.postgresqlbase;

/**
 * A token of SQL text and its type (SqlTokenizer's constants).
 */
public class SqlToken {

    /**
     * The text is the exact slice of input, with quotes and comment markers included.
     */
    public final int type;
    public final String text;

    public SqlToken(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
