package com.ralrerix.jdbc.greenplum.wp;

import com.ralrerix.jdbc.greenplum.GreenplumColumn;
import com.ralrerix.jdbc.greenplumbase.WarningList;
import com.ralrerix.jdbc.postgresql.ColumnDescriptor;
import com.ralrerix.jdbc.postgresql.PostgreSQLImplConnection;
import com.ralrerix.jdbc.postgresql.wp.WireProtocol;

import java.sql.SQLException;

/**
 * The message exchange of a Greenplum connection: the PostgreSQL driver's wire protocol, in the
 * forms the Greenplum driver calls. Error and notice responses become exceptions and warnings there.
 * The connection's statements (the PostgreSQL implementation's) run over the same stream and protocol.
 */
public class GreenplumMessageChannel {
    private static String footprint = "$Revision: #1 $";

    private final WireProtocol protocol;

    public GreenplumMessageChannel(GreenplumStream stream, WarningList warnings) {
        // The protocol gets the warnings' holder, so notices the server sends end up as this
        // connection's warnings.
        this.protocol = new WireProtocol(stream, warnings.holder);
        // The protocol must exist before this call. It registers the stream and protocol with the
        // connection, so the connection's PostgreSQL statements share this one exchange.
        stream.connection.useSession(stream, protocol);
    }

    /** Starts a message of the given type (0: the startup and SSL request, which have none). */
    public GreenplumOutgoingMessage beginMessage(char type) {
        // Each call wraps a fresh writer; use startMessage on it to put more messages in the same
        // send.
        return new GreenplumOutgoingMessage(protocol.beginMessage(type));
    }

    public GreenplumIncomingMessage send() throws SQLException {
        // The reply reader of this send, wrapped anew each time.
        return new GreenplumIncomingMessage(protocol.send());
    }

    public void reset() {
        protocol.resetBuffers();
    }

    public byte readMessageType() throws SQLException {
        return protocol.readMessageType();
    }

    public void skipMessage() throws SQLException {
        protocol.skipMessage();
    }

    public String readString() throws SQLException {
        return protocol.readString();
    }

    public void skipValue() throws SQLException {
        // Skips a ParameterStatus value that matchParameterName did not pick.
        protocol.skipString();
    }

    /** Index in names of the parameter name of a ParameterStatus message, or -1. */
    public int matchParameterName(byte[][] names) throws SQLException {
        return protocol.matchParameter(names);
    }

    public void readReadyForQuery() throws SQLException {
        protocol.readReadyForQuery();
    }

    public String readCommandComplete() throws SQLException {
        return protocol.readCommandComplete();
    }

    public GreenplumColumn[] readRowDescription(PostgreSQLImplConnection connection, boolean binary) throws SQLException {
        ColumnDescriptor[] descriptors = protocol.readRowDescription(connection, binary);
        // One column per descriptor, in the same order, so column i describes field i of every
        // data row.
        GreenplumColumn[] columns = new GreenplumColumn[descriptors.length];
        for (int i = 0; i < columns.length; i++)
            columns[i] = new GreenplumColumn(descriptors[i]);
        return columns;
    }

    /** Reads a data row into the columns' accessors. */
    public void readDataRow(GreenplumColumn[] columns) throws SQLException {
        // The descriptors are rebuilt in the columns' order on each row, so the columns must keep
        // the order readRowDescription returned.
        ColumnDescriptor[] descriptors = new ColumnDescriptor[columns.length];
        for (int i = 0; i < columns.length; i++)
            descriptors[i] = columns[i].descriptor;
        protocol.readDataRow(descriptors);
    }
}
