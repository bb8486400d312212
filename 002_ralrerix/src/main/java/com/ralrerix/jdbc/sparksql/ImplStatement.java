package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.sparksql.network.NetworkConnection;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Session;
import com.ralrerix.jdbc.sparksqlbase.BaseExceptionFactory;
import com.ralrerix.jdbc.sparksqlbase.BaseImplStatement;

/**
 * The protocol statement of the SparkSQL driver: the session it runs in.
 */
public class ImplStatement extends BaseImplStatement {
    private static String footprint = "$Revision: #1 $";

    public ImplSession session;
    final NetworkConnection network;
    final BaseExceptionFactory exceptions;

    public ImplStatement(NetworkConnection network, int maxRows, int timeout, BaseExceptionFactory exceptions) {
        super(maxRows, timeout);
        this.network = network;
        this.exceptions = exceptions;
    }

    public void setSession(Server2Session session) {
        this.session = session;
    }
}
