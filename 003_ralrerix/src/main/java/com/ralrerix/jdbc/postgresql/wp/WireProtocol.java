package com.ralrerix.jdbc.postgresql.wp;

import com.ralrerix.jdbc.postgresql.ColumnDescriptor;
import com.ralrerix.jdbc.postgresql.PostgreSQLImplConnection;
import com.ralrerix.jdbc.postgresqlbase.ColumnInfo;
import com.ralrerix.jdbc.postgresqlbase.WarningsHolder;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Arrays;

/**
 * PostgreSQL frontend/backend protocol 3.0 over a WireStream: messages out through one
 * MessageWriter, messages in through one MessageReader. An ErrorResponse ('E') before the first
 * ReadyForQuery fails at once; later it is kept and thrown at the next ReadyForQuery, so the
 * stream stays in step. NoticeResponses ('N') become warnings.
 */
public class WireProtocol {

    private final WireStream stream;
    private final WarningsHolder warnings;
    private final MessageWriter writer;
    private final MessageReader reader;
    /**
     * ready becomes true at the first ReadyForQuery. Until then an ErrorResponse is thrown as soon
     * as it is read.
     */
    private boolean ready;
    private SQLException pendingError;
    private int messageLength;
    /** Transaction status of the last ReadyForQuery: 'I' idle, 'T' in a transaction, 'E' failed. */
    public char transactionStatus = 'I';

    public WireProtocol(WireStream stream, WarningsHolder warnings) {
        this.stream = stream;
        this.warnings = warnings;
        this.writer = new MessageWriter(stream);
        this.reader = new MessageReader(stream);
    }

    public MessageWriter beginMessage(char type) {
        writer.begin(type);
        return writer;
    }

    public MessageReader send() throws SQLException {
        writer.flush();
        return reader;
    }

    public void resetBuffers() {
        writer.reset();
    }

    /** Reads the next message's type and length; error and notice bodies are read here. */
    public byte readMessageType() throws SQLException {
        // Whatever the caller left unread of the previous message is skipped, so the next header
        // starts at the right byte.
        reader.skip();
        // The header is 5 bytes: the type and a length that counts itself, hence the 4 subtracted
        // below.
        reader.remaining = 5;
        byte type = reader.readByte();
        messageLength = reader.readInt() - 4;
        reader.remaining = messageLength;
        if (type == 'E') {
            SQLException e = readErrorFields(false);
            if (!ready)
                throw e;
            // Further errors before the ReadyForQuery are chained to the first, which is the one
            // thrown.
            if (pendingError == null)
                pendingError = e;
            else
                pendingError.setNextException(e);
        } else if (type == 'N') {
            SQLException w = readErrorFields(true);
            if (warnings != null)
                warnings.addWarning(w);
        }
        return type;
    }

    private SQLException readErrorFields(boolean notice) throws SQLException {
        String message = null, state = null, detail = null;
        // The fields are type-byte and string pairs, ended by a 0 byte. Only message, SQLSTATE and
        // detail are kept.
        for (byte field = reader.readByte(); field != 0; field = reader.readByte()) {
            String value = reader.readCString();
            if (field == 'M')
                message = value;
            else if (field == 'C')
                state = value;
            else if (field == 'D')
                detail = value;
        }
        // The detail is appended in brackets, giving "message (detail)".
        if (detail != null)
            message = message + " (" + detail + ")";
        if (notice)
            return new SQLWarning(stream.errors.getMessages().getMessage(7010, new String[] {message}, true), state);
        return stream.errors.createServerException(message, state);
    }

    /** The body length of the current message. */
    public int getMessageLength() {
        return messageLength;
    }

    public void skipMessage() throws SQLException {
        reader.skip();
    }

    public String readString() throws SQLException {
        return reader.readCString();
    }

    public void skipString() throws SQLException {
        reader.readCStringBytes();
    }

    /** Reads a ParameterStatus name; returns its index in names, or -1. */
    public int matchParameter(byte[][] names) throws SQLException {
        // Names are compared as raw bytes, without decoding.
        byte[] name = reader.readCStringBytes();
        for (int i = 0; i < names.length; i++)
            if (Arrays.equals(names[i], name))
                return i;
        return -1;
    }

    /** Reads ReadyForQuery; an error kept since the last one is thrown now. */
    public void readReadyForQuery() throws SQLException {
        // The status byte is stored before any kept error is thrown, so transactionStatus is
        // current even when this method fails.
        transactionStatus = (char) reader.readByte();
        ready = true;
        SQLException e = pendingError;
        // The kept error is cleared before it is thrown, so it is raised only once.
        pendingError = null;
        if (e != null)
            throw e;
    }

    /** The command tag, such as "INSERT 0 1" or "SELECT 3". */
    public String readCommandComplete() throws SQLException {
        return reader.readCString();
    }

    /** Reads a RowDescription into descriptors with their value accessors. */
    public ColumnDescriptor[] readRowDescription(PostgreSQLImplConnection connection, boolean binary) throws SQLException {
        // Each field is a name followed by 18 bytes: table OID, attribute number, type OID, type
        // size, type modifier and format code.
        int n = reader.readShort();
        ColumnDescriptor[] columns = new ColumnDescriptor[n];
        for (int i = 0; i < n; i++) {
            String name = reader.readCString();
            int tableOid = reader.readInt();
            int attribute = reader.readShort();
            int typeOid = reader.readInt();
            reader.readShort(); // type size
            int typeModifier = reader.readInt();
            int format = reader.readShort();
            // the type modifier is the bit length of bit types and the modifier itself for others
            boolean bits = typeOid == 1560 || typeOid == 1562;
            ColumnInfo info = connection.describeColumn(typeOid, bits ? typeModifier : -1, bits ? -1 : typeModifier,
                    typeModifier, binary ? 1 : format).copy();
            // These fields are set on the result of copy(), not on what describeColumn returns.
            info.name = name;
            info.tableOid = tableOid;
            info.columnNumber = attribute;
            info.typeOid = typeOid;
            columns[i] = new ColumnDescriptor(info);
        }
        return columns;
    }

    /** Reads a DataRow: its values go to the columns' accessors and are returned. */
    public byte[][] readDataRow(ColumnDescriptor[] columns) throws SQLException {
        int n = reader.readShort();
        byte[][] row = new byte[n][];
        for (int i = 0; i < n; i++) {
            int len = reader.readInt();
            // A length of -1 is SQL NULL and leaves the entry null.
            if (len >= 0) {
                row[i] = new byte[len];
                reader.readBytes(row[i], 0, len);
            }
            // columns may be null, and then the values are only returned. Values beyond the last
            // descriptor are not stored in an accessor.
            if (columns != null && i < columns.length)
                columns[i].value.setValue(row[i]);
        }
        return row;
    }
}
