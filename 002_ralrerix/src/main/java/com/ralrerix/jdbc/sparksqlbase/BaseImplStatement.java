package com.ralrerix.jdbc.sparksqlbase;

/**
 * The protocol side of a statement: its row limit and timeout.
 */
public class BaseImplStatement {
    private static String footprint = "$Revision: #1 $";

    protected final int maxRows;
    protected final int timeout;

    public BaseImplStatement(int maxRows, int timeout) {
        this.maxRows = maxRows;
        this.timeout = timeout;
    }
}
