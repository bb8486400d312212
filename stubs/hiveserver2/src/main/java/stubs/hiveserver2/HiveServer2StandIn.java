// Part of the HiveServer2 stand-in (stubs/hiveserver2).
package stubs.hiveserver2;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.security.auth.callback.Callback;

import org.apache.hive.service.rpc.thrift.TCLIService;
import org.apache.thrift.TConfiguration;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TSaslServerTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TTransportFactory;

/**
 * Stand-in for a HiveServer2, the server that Impala, Hive and the Spark Thrift server share: the
 * TCLIService of the served hive-service-rpc IDL over the Thrift binary protocol, on a loopback port.
 * A connection may open with a SASL PLAIN handshake (any user and password are taken, as by a
 * HiveServer2 without authentication) or without SASL (NOSASL). Statements and metadata calls are
 * answered by an in-memory H2 database, see {@link CliService}.
 *
 * Start: {@code java stubs.hiveserver2.HiveServer2StandIn PORT [DBMS_NAME DBMS_VERSION]}; the name and
 * version GetInfo reports (default: Apache Hive 4.0.1) let it answer as an Impala daemon ("Impala")
 * or a Spark Thrift server ("Spark SQL").
 */
public class HiveServer2StandIn implements Closeable {

    /** First byte of a SASL handshake frame (the START status); a Thrift binary message starts otherwise. */
    private static final byte SASL_START = 0x01;

    private final CliService service;
    private final TServerSocket socket;
    private final TServer server;

    /** Starts serving on 127.0.0.1:port (0 for a free port) in a thread of its own, as a Hive. */
    public HiveServer2StandIn(int port) throws Exception {
        this(port, CliService.DBMS_NAME, CliService.DBMS_VERSION);
    }

    /** Starts serving on 127.0.0.1:port, GetInfo naming the server dbmsName, release dbmsVersion. */
    public HiveServer2StandIn(int port, String dbmsName, String dbmsVersion) throws Exception {
        socket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        service = new CliService("hs2_" + socket.getServerSocket().getLocalPort(), dbmsName, dbmsVersion);
        server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
                .processor(new TCLIService.Processor<TCLIService.Iface>(service))
                .transportFactory(new SaslOrPlain())
                .protocolFactory(new TBinaryProtocol.Factory()));
        Thread serving = new Thread(server::serve, "hiveserver2-standin");
        serving.setDaemon(true);
        serving.start();
    }

    public int getPort() {
        return socket.getServerSocket().getLocalPort();
    }

    @Override
    public void close() {
        server.stop();
        service.close();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1 && args.length != 3) {
            System.err.println("usage: HiveServer2StandIn PORT [DBMS_NAME DBMS_VERSION]");
            System.exit(2);
        }
        HiveServer2StandIn standIn = args.length == 1 ? new HiveServer2StandIn(Integer.parseInt(args[0]))
                : new HiveServer2StandIn(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("HiveServer2 stand-in listening on 127.0.0.1:" + standIn.getPort());
        Thread.currentThread().join();
    }

    /**
     * Reads a connection's first byte and wraps it in a SASL server transport when a handshake starts.
     * The server asks once for the input and once for the output transport of a connection: both get
     * the same one.
     */
    private static class SaslOrPlain extends TTransportFactory {
        private final TSaslServerTransport.Factory sasl = new TSaslServerTransport.Factory();
        private final Map<TTransport, TTransport> opened = Collections.synchronizedMap(new WeakHashMap<TTransport, TTransport>());

        SaslOrPlain() {
            PlainSaslServer.register();
            sasl.addServerDefinition(PlainSaslServer.MECHANISM, "hive", "localhost", new HashMap<String, String>(),
                    (Callback[] callbacks) -> { });
        }

        @Override
        public TTransport getTransport(TTransport base) throws TTransportException {
            TTransport done = opened.remove(base);
            if (done != null) {
                return done;
            }
            byte[] first = new byte[1];
            base.readAll(first, 0, 1);
            TTransport replay = new Replay(base, first[0]);
            // One port takes both SASL PLAIN and NOSASL connections here. A HiveServer2 takes only
            // the one its authentication setting names.
            TTransport transport = first[0] == SASL_START ? sasl.getTransport(replay) : replay;
            opened.put(base, transport);
            return transport;
        }
    }

    /** Hands the byte already read back before reading on. */
    private static class Replay extends TTransport {
        private final TTransport base;
        private int pending;

        Replay(TTransport base, byte first) {
            this.base = base;
            this.pending = first & 0xff;
        }

        @Override
        public int read(byte[] buf, int off, int len) throws TTransportException {
            if (pending < 0 || len == 0) {
                return base.read(buf, off, len);
            }
            buf[off] = (byte) pending;
            pending = -1;
            return 1;
        }

        @Override
        public void write(byte[] buf, int off, int len) throws TTransportException {
            base.write(buf, off, len);
        }

        @Override
        public void flush() throws TTransportException {
            base.flush();
        }

        @Override
        public boolean isOpen() {
            return base.isOpen();
        }

        @Override
        public void open() throws TTransportException {
            base.open();
        }

        @Override
        public void close() {
            base.close();
        }

        @Override
        public TConfiguration getConfiguration() {
            return base.getConfiguration();
        }

        @Override
        public void updateKnownMessageSize(long size) throws TTransportException {
            base.updateKnownMessageSize(size);
        }

        @Override
        public void checkReadBytesAvailable(long numBytes) throws TTransportException {
            base.checkReadBytesAvailable(numBytes);
        }
    }
}
