package com.ralrerix.jdbc.hive.imp;

import com.ralrerix.jdbc.hive.ProtocolStatement;
import com.ralrerix.jdbc.hive.hiveServer2.HiveServer2ProtocolHandler;
import com.ralrerix.jdbc.hive.network.HiveTransport;
import com.ralrerix.jdbc.sparksql.imp.ImpalaSession;

/**
 * HiveServer2 on an Impala daemon's port: the HiveServer2 drivers' Impala session (no SASL login).
 */
public class ImpalaProtocolHandler extends HiveServer2ProtocolHandler {
    private static String footprint = "$Revision: #1 $";

    /**
     * Only the session differs: every call of the HiveServer2 handler goes to the Impala session
     * instead.
     */
    public ImpalaProtocolHandler(HiveTransport transport, ProtocolStatement statement) {
        super(transport, statement, new ImpalaSession(transport, statement));
    }
}
