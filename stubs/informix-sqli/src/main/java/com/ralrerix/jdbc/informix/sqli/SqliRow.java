package com.ralrerix.jdbc.informix.sqli;

/**
 * Stand-in for a fetched SQLI row; no row is ever fetched here.
 */
public class SqliRow {

    public Object getColumn(int index) {
        throw new IllegalStateException("no row");
    }
}
