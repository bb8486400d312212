package com.ralrerix.dataservice.datasourcestream.exception;

/*
 *  This exception indicates that a column name is not among the table's columns.
 */
public class ColumnNameNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so methods that throw it need not declare it.
     */
    public ColumnNameNotFoundException(String columnName) {
        super("Column not found: " + columnName);
    }
}
