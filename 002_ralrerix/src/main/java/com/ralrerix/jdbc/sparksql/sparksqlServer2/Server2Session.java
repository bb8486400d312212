package com.ralrerix.jdbc.sparksql.sparksqlServer2;

import com.ralrerix.jdbc.sparksql.ImplSession;
import com.ralrerix.jdbc.sparksql.ImplStatement;
import com.ralrerix.jdbc.sparksql.ProtocolState;
import com.ralrerix.jdbc.sparksql.network.NetworkConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;
import com.ralrerix.sparksqlutil.KerberosAuthenticator;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TCLIService;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TCloseSessionReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TExecuteStatementReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TExecuteStatementResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetInfoReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetInfoResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetInfoType;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TOpenSessionReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TOpenSessionResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TProtocolVersion;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TSessionHandle;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TStatus;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TStatusCode;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.TException;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TBinaryProtocol;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TIOStreamTransport;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TTransport;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.layered.TFramedTransport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * A HiveServer2 session: the SASL login on the connection's socket (PLAIN, or the GSSAPI messages
 * of a Kerberos login), then the CLI service calls through the served Thrift client, framed as
 * SASL frames after the login.
 */
public class Server2Session extends ImplSession {
    private static String footprint = "$Revision: #1 $";

    /** SASL negotiation status bytes. */
    static final int START = 1, OK = 2, BAD = 3, ERROR = 4, COMPLETE = 5;

    public final ProtocolState state = new ProtocolState();
    protected final NetworkConnection network;
    protected final ImplStatement statement;
    private KerberosAuthenticator kerberos;
    private TCLIService.Client client;
    private TSessionHandle sessionHandle;
    private String user;

    public Server2Session(NetworkConnection network, ImplStatement statement) {
        this.network = network;
        this.statement = statement;
    }

    public void setKerberosAuthenticator(KerberosAuthenticator kerberos) {
        this.kerberos = kerberos;
    }

    /** Writes the prefix bytes, then a four-byte length and that many bytes of the message. */
    public void sendSaslMessage(byte[] prefix, int length, byte[] message) throws SQLException {
        try {
            DataOutputStream out = new DataOutputStream(network.getOutputStream());
            out.write(prefix);
            out.writeInt(length);
            out.write(message, 0, length);
            out.flush();
        } catch (IOException e) {
            throw communication(e);
        }
    }

    /** Reads a SASL message's status byte and length into the state buffer; returns the status. */
    public int readSaslStatus() throws SQLException {
        try {
            DataInputStream in = new DataInputStream(network.getInputStream());
            in.readFully(state.buffer, 0, 5);
            return state.buffer[0];
        } catch (IOException e) {
            throw communication(e);
        }
    }

    /** Reads the payload of the SASL message whose status was read, after it in the buffer; returns its length. */
    public int readSaslPayloadLength() throws SQLException {
        int length = ((state.buffer[1] & 0xff) << 24) | ((state.buffer[2] & 0xff) << 16) | ((state.buffer[3] & 0xff) << 8)
                | (state.buffer[4] & 0xff);
        byte[] buffer = new byte[5 + length];
        System.arraycopy(state.buffer, 0, buffer, 0, 5);
        try {
            new DataInputStream(network.getInputStream()).readFully(buffer, 5, length);
        } catch (IOException e) {
            throw communication(e);
        }
        state.buffer = buffer;
        return length;
    }

    /** SASL PLAIN with the connection's user and password. */
    public void login(BaseConnectionProperties properties) throws SQLException {
        user = properties.getProperty("user");
        String password = properties.getProperty("password");
        byte[] mechanism = "PLAIN".getBytes(StandardCharsets.US_ASCII);
        byte[] start = new byte[5 + mechanism.length + 1];
        start[0] = START;
        start[4] = (byte) mechanism.length;
        System.arraycopy(mechanism, 0, start, 5, mechanism.length);
        start[start.length - 1] = OK;
        byte[] credentials = ("\0" + (user == null ? "" : user) + "\0" + (password == null ? "" : password))
                .getBytes(StandardCharsets.UTF_8);
        sendSaslMessage(start, credentials.length, credentials);
    }

    /** The server's answer to the login: COMPLETE, or the reason it refused. */
    public void finishLogin() throws SQLException {
        int status = readSaslStatus();
        if (status != COMPLETE) {
            readSaslPayloadLength();
            String reason = new String(state.buffer, 5, state.buffer.length - 5, StandardCharsets.UTF_8);
            throw new SQLException("SASL login refused: " + reason, "28000");
        }
        readSaslPayloadLength();
    }

    public void openSession() throws SQLException {
        try {
            client = new TCLIService.Client(new TBinaryProtocol(transport()));
            TOpenSessionReq request = new TOpenSessionReq(TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6);
            request.setUsername(user);
            TOpenSessionResp response = client.OpenSession(request);
            check(response.getStatus());
            sessionHandle = response.getSessionHandle();
        } catch (TException e) {
            throw communication(e);
        }
    }

    /** After a SASL login each message travels in a frame of its length. */
    protected TTransport transport() throws TException {
        return new TFramedTransport(new TIOStreamTransport(network.getInputStream(), network.getOutputStream()));
    }

    public void execute(String sql) throws SQLException {
        try {
            TExecuteStatementResp response = client.ExecuteStatement(new TExecuteStatementReq(sessionHandle, sql));
            check(response.getStatus());
        } catch (TException e) {
            throw communication(e);
        }
    }

    /** A server information value (17: DBMS name, 18: DBMS version). */
    public String getInfo(int type) throws SQLException {
        try {
            TGetInfoResp response = client.GetInfo(new TGetInfoReq(sessionHandle, TGetInfoType.findByValue(type)));
            check(response.getStatus());
            return response.getInfoValue().getStringValue();
        } catch (TException e) {
            throw communication(e);
        }
    }

    public void close() throws SQLException {
        try {
            if (sessionHandle != null)
                client.CloseSession(new TCloseSessionReq(sessionHandle));
        } catch (TException e) {
            throw communication(e);
        } finally {
            sessionHandle = null;
            network.close();
        }
    }

    private static void check(TStatus status) throws SQLException {
        if (status.getStatusCode() == TStatusCode.ERROR_STATUS || status.getStatusCode() == TStatusCode.INVALID_HANDLE_STATUS)
            throw new SQLException(status.getErrorMessage(), status.getSqlState() == null ? "HY000" : status.getSqlState(),
                    status.getErrorCode());
    }

    private static SQLException communication(Exception e) {
        return new SQLException(e.getMessage(), "08S01", e);
    }
}
