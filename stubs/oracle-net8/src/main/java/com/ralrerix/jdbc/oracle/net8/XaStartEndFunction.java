package com.ralrerix.jdbc.oracle.net8;

import javax.transaction.xa.Xid;

/**
 * Stand-in for the TTC XA start/end function: what is asked, and the status and transaction
 * context of the reply.
 */
public class XaStartEndFunction extends TtiFunction {

    public int status;
    private byte operation;
    private int timeout;
    private int flags;
    private Xid xid;
    private byte[] context;

    public XaStartEndFunction(Object connection) {
        super(connection);
    }

    public void prepareStartEnd(byte operation, int timeout, int flags, Xid xid) {
        this.operation = operation;
        this.timeout = timeout;
        this.flags = flags;
        this.xid = xid;
    }

    public byte[] getContext() {
        return context;
    }
}
