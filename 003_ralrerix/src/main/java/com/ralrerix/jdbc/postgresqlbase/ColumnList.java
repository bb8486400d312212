package com.ralrerix.jdbc.postgresqlbase;

/**
 * The columns of a result, by 1-based index.
 */
public class ColumnList {

    final ColumnInfo[] columns;

    public ColumnList(ColumnInfo[] columns) {
        this.columns = columns;
    }

    /** The column to return as a generated key. */
    public ColumnInfo getGeneratedKey(int index) {
        // Indexes are 1-based, so index 1 gives columns[0]. Zero, or anything past the end, throws
        // ArrayIndexOutOfBoundsException.
        return columns[index - 1];
    }
}
