package com.ralrerix.jdbc.sybasebase;

/**
 * A statement of an implementation connection, with its result set type and concurrency.
 */
public class BaseImplStatement {
    private static String footprint = "$Revision: #1 $";

    protected final int type;
    protected final int concurrency;
    protected final BaseExceptions exceptions;

    public BaseImplStatement(int type, int concurrency, BaseExceptions exceptions) {
        this.type = type;
        this.concurrency = concurrency;
        this.exceptions = exceptions;
    }
}
