package com.ralrerix.jdbc.sparksql.imp;

import com.ralrerix.jdbc.sparksql.ImplStatement;
import com.ralrerix.jdbc.sparksql.network.NetworkConnection;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Session;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.TException;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TIOStreamTransport;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TTransport;

/**
 * A session with an Impala daemon's HiveServer2 port: no SASL login, the CLI service calls
 * straight on the socket.
 */
public class ImpalaSession extends Server2Session {
    private static String footprint = "$Revision: #1 $";

    /**
     * The network connection and statement go to the base session as given. Streams are taken from
     * the network connection when the transport is built.
     */
    public ImpalaSession(NetworkConnection network, ImplStatement statement) {
        super(network, statement);
    }

    /** Without SASL the messages are not framed. */
    protected TTransport transport() throws TException {
        // This is a plain stream transport over the socket's own streams. With no SASL framing,
        // each message goes out as written.
        return new TIOStreamTransport(network.getInputStream(), network.getOutputStream());
    }
}
