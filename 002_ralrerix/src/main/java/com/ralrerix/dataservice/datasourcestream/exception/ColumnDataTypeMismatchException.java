package com.ralrerix.dataservice.datasourcestream.exception;

/*
 *  This exception indicates that column value data type mismatches
 *  with column schema data type, i.e. create a string value with 
 *  integer type column.
 */
public class ColumnDataTypeMismatchException extends RuntimeException {

    private static final long serialVersionUID = -8158747823348402407L;

    public ColumnDataTypeMismatchException() {
    }

    /**
     * Both arguments are dereferenced for the message, so neither may be null.
     */
    public ColumnDataTypeMismatchException(Class<?> wanted, Class<?> given) {
        super("Column data type mismatch: " + wanted.getName() + " wanted, but " + given.getName() + " given");
    }

}
