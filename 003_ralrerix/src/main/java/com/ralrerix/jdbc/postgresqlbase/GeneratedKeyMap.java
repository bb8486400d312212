package com.ralrerix.jdbc.postgresqlbase;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns a prepared statement returns as generated keys.
 */
public class GeneratedKeyMap {

    /**
     * Columns are kept in the order added, and a duplicate is not rejected.
     */
    final List<ColumnInfo> keys = new ArrayList<ColumnInfo>();

    public void add(ColumnInfo column) {
        keys.add(column);
    }
}
