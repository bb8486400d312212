package com.ralrerix.jdbc.hive.hiveServer1;

import com.ralrerix.jdbc.hive.ProtocolHandler;
import com.ralrerix.jdbc.hive.ProtocolStatement;
import com.ralrerix.jdbc.hive.network.HiveTransport;
import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.TApplicationException;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.TException;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TBinaryProtocol;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TField;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TMessage;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TMessageType;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TProtocolUtil;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TStruct;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TType;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TIOStreamTransport;

import java.sql.SQLException;

/**
 * HiveServer1 on a transport: the ThriftHive service, unframed binary Thrift calls (through the
 * served Thrift library) with no login and no session.
 */
public class HiveServer1ProtocolHandler extends ProtocolHandler {
    private static String footprint = "$Revision: #1 $";

    private final TBinaryProtocol protocol;
    /**
     * Incremented before each call, so the first call sends 1.
     */
    private int seqid;

    public HiveServer1ProtocolHandler(HiveTransport transport, ProtocolStatement statement) {
        super(transport, statement);
        TBinaryProtocol p = null;
        try {
            // A plain stream transport with no framing, as ThriftHive on HiveServer1 expects.
            p = new TBinaryProtocol(new TIOStreamTransport(transport.getInputStream(), transport.getOutputStream()));
        } catch (TException e) {
            // not reached: a stream transport opens nothing
        }
        protocol = p;
    }

    /** HiveServer1 takes no login. */
    public void login(BaseConnectionProperties properties) throws SQLException {
    }

    /** The server answers: its cluster status comes back. */
    public boolean checkConnection() throws SQLException {
        try {
            // Any reply other than an exception counts as accepted; the status itself is skipped.
            // A timeout here is marked retryable through failed().
            call("getClusterStatus", null);
            return true;
        } catch (SQLException e) {
            throw failed(e);
        }
    }

    /** A server of the later HiveServer1 versions tells its version. */
    public void verify() throws SQLException {
        // Does not go through failed(), so retryable is left as it was.
        call("getVersion", null);
    }

    /** HiveServer1 has no sessions. */
    public void openSession() throws SQLException {
    }

    public void useDatabase(String database) throws SQLException {
        // The database name goes into the statement text as given, unquoted.
        execute("use " + database);
    }

    public void execute(String sql) throws SQLException {
        call("execute", sql);
    }

    public void close() throws SQLException {
        // Closing the transport is all there is to do, since there is no session to end.
        transport.close();
    }

    /** Calls the method (with the query as its one argument, if any) and reads its result. */
    private void call(String method, String query) throws SQLException {
        try {
            protocol.writeMessageBegin(new TMessage(method, TMessageType.CALL, ++seqid));
            // Thrift names the argument struct after the method, e.g. "execute_args".
            protocol.writeStructBegin(new TStruct(method + "_args"));
            if (query != null) {
                // The query is field 1, a string. A call with no query sends an empty argument
                // struct.
                protocol.writeFieldBegin(new TField("query", TType.STRING, (short) 1));
                protocol.writeString(query);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
            protocol.writeMessageEnd();
            // Flush before reading, or the request can stay in the buffer while the read waits for
            // the reply.
            protocol.getTransport().flush();
            TMessage answer = protocol.readMessageBegin();
            // A TApplicationException, such as for an unknown method, is read to its end and
            // reported as 08S01.
            if (answer.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(protocol);
                protocol.readMessageEnd();
                throw new SQLException(x.getMessage(), "08S01");
            }
            String error = null;
            protocol.readStructBegin();
            for (TField field = protocol.readFieldBegin(); field.type != TType.STOP; field = protocol.readFieldBegin()) {
                // In a Thrift result, field 1 as a struct is the service's declared exception. The
                // return value (field 0) and every other field are skipped.
                if (field.id == 1 && field.type == TType.STRUCT)
                    error = readMessage();
                else
                    TProtocolUtil.skip(protocol, field.type);
                // Called after every field, including skipped ones, to stay in step with the
                // struct.
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            protocol.readMessageEnd();
            // Thrown only after the whole reply is read, so the stream stays at a message boundary
            // for the next call.
            if (error != null)
                throw new SQLException(error, "HY000");
        } catch (TException e) {
            // Transport and protocol failures keep e as cause, so failed() can find a
            // SocketTimeoutException within two levels.
            throw new SQLException(e.getMessage(), "08S01", e);
        }
    }

    /** The message (field 1) of the server's exception. */
    private String readMessage() throws TException {
        // Starts empty so that an exception with no field 1 still gives a non-null error, and the
        // call still throws.
        String message = "";
        protocol.readStructBegin();
        for (TField field = protocol.readFieldBegin(); field.type != TType.STOP; field = protocol.readFieldBegin()) {
            if (field.id == 1 && field.type == TType.STRING)
                message = protocol.readString();
            else
                TProtocolUtil.skip(protocol, field.type);
            // Called after every field, including skipped ones.
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        return message;
    }
}
