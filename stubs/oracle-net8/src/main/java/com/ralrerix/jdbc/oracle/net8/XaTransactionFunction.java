package com.ralrerix.jdbc.oracle.net8;

import javax.transaction.xa.Xid;

/**
 * Stand-in for the TTC XA prepare/commit/rollback/forget function: what is asked, and the return
 * code of the reply.
 */
public class XaTransactionFunction extends TtiFunction {

    public int returnCode;
    private byte operation;
    private int timeout;
    private int flags;
    private byte[] context;
    private Xid xid;

    public XaTransactionFunction(Object connection) {
        super(connection);
    }

    public void prepareTransaction(byte operation, int timeout, int flags, byte[] context, Xid xid) {
        this.operation = operation;
        this.timeout = timeout;
        this.flags = flags;
        this.context = context;
        this.xid = xid;
    }
}
