package com.ralrerix.jdbc.hive;

import com.ralrerix.jdbc.hive.network.HiveTransport;
import com.ralrerix.jdbc.hivebase.DriverStatement;
import com.ralrerix.jdbc.sparksql.ImplStatement;
import com.ralrerix.jdbc.sparksqlbase.BaseExceptionFactory;

/**
 * The protocol statement of the Hive driver (the HiveServer2 drivers' protocol statement) and the
 * protocol handler it runs through.
 */
public class ProtocolStatement extends ImplStatement implements DriverStatement {
    private static String footprint = "$Revision: #1 $";

    /**
     * Set after construction, because a handler takes this statement in its own constructor. It is
     * null until setProtocolHandler runs.
     */
    public ProtocolHandler protocolHandler;

    public ProtocolStatement(HiveTransport transport, int maxRows, int timeout, BaseExceptionFactory exceptions) {
        super(transport, maxRows, timeout, exceptions);
    }

    public void setProtocolHandler(ProtocolHandler protocolHandler) {
        this.protocolHandler = protocolHandler;
    }
}
