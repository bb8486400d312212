package com.ralrerix.jdbc.sparksql.sparksqlServer2;

import com.ralrerix.jdbc.oraclebase.ColumnList;
import com.ralrerix.jdbc.oraclebase.ColumnMeta;
import com.ralrerix.jdbc.sparksql.ImplSession;
import com.ralrerix.jdbc.sparksql.ImplStatement;
import com.ralrerix.jdbc.sparksql.ProtocolState;
import com.ralrerix.jdbc.sparksql.network.NetworkConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseConnectionProperties;
import com.ralrerix.sparksqlutil.KerberosAuthenticator;
import com.ralrerix.spark.hivecommon.api.DataTypeUtilities;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TCLIService;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TCloseOperationReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TCloseSessionReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TColumnDesc;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TExecuteStatementReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TExecuteStatementResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TFetchOrientation;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TFetchResultsReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TFetchResultsResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetColumnsReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetColumnsResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetInfoReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetInfoResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetInfoType;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetResultSetMetadataReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetResultSetMetadataResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetTablesReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TGetTablesResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TOpenSessionReq;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TOpenSessionResp;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TOperationHandle;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TPrimitiveTypeEntry;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TProtocolVersion;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TRowSet;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TSessionHandle;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TStatus;
import com.ralrerix.spark.jdbc41.internal.apache.hive.service.cli.thrift.TStatusCode;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.TBase;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.TException;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TBinaryProtocol;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TIOStreamTransport;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TTransport;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.layered.TFramedTransport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A HiveServer2 session: the SASL login on the connection's socket (PLAIN, or the GSSAPI messages
 * of a Kerberos login), then the CLI service calls through the served Thrift client, framed as
 * SASL frames after the login. The session a statement is made with runs its calls in the one
 * opened on the socket, and keeps the operation of its last call (statement or catalog call),
 * whose rows it reads.
 */
public class Server2Session extends ImplSession {
    private static String footprint = "$Revision: #1 $";

    /** SASL negotiation status bytes. */
    static final int START = 1, OK = 2, BAD = 3, ERROR = 4, COMPLETE = 5;

    /**
     * Shared by the SASL reads: readSaslStatus fills its first five bytes and
     * readSaslPayloadLength replaces it with the whole message.
     */
    public final ProtocolState state = new ProtocolState();
    protected final NetworkConnection network;
    protected final ImplStatement statement;
    private KerberosAuthenticator kerberos;
    private TCLIService.Client client;
    private TSessionHandle sessionHandle;
    private String user;
    private TOperationHandle operation;
    private ColumnList columns;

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
            // DataOutputStream writes the length as four big-endian bytes.
            out.writeInt(length);
            // Only the first length bytes of the message go out, so length may not exceed
            // message.length.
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
            // Blocks until the status byte and the four length bytes have all arrived; a closed
            // stream raises EOFException, reported as a communication error.
            in.readFully(state.buffer, 0, 5);
            // The status byte is returned as a signed byte, which is the same value for the
            // statuses 1 to 5.
            return state.buffer[0];
        } catch (IOException e) {
            throw communication(e);
        }
    }

    /** Reads the payload of the SASL message whose status was read, after it in the buffer; returns its length. */
    public int readSaslPayloadLength() throws SQLException {
        // Big-endian length from bytes 1 to 4; the masks stop negative bytes from sign-extending.
        // Example: 00 00 01 02 gives 258.
        int length = ((state.buffer[1] & 0xff) << 24) | ((state.buffer[2] & 0xff) << 16) | ((state.buffer[3] & 0xff) << 8)
                | (state.buffer[4] & 0xff);
        byte[] buffer = new byte[5 + length];
        // The header is copied over, so the status stays at index 0 and the payload starts at
        // index 5.
        System.arraycopy(state.buffer, 0, buffer, 0, 5);
        try {
            new DataInputStream(network.getInputStream()).readFully(buffer, 5, length);
        } catch (IOException e) {
            throw communication(e);
        }
        // The new buffer is always at least five bytes long, so the next readSaslStatus can reuse
        // it.
        state.buffer = buffer;
        return length;
    }

    /** SASL PLAIN with the connection's user and password. */
    public void login(BaseConnectionProperties properties) throws SQLException {
        // Kept so that openSession can send it as the session's user name.
        user = properties.getProperty("user");
        String password = properties.getProperty("password");
        byte[] mechanism = "PLAIN".getBytes(StandardCharsets.US_ASCII);
        // Two SASL messages go out in one write. The first is START, a length whose only nonzero
        // byte is the low one, and the mechanism name; then the OK status that heads the
        // credentials. For PLAIN this is 1,0,0,0,5,'P','L','A','I','N',2, which is 11 bytes.
        byte[] start = new byte[5 + mechanism.length + 1];
        start[0] = START;
        start[4] = (byte) mechanism.length;
        System.arraycopy(mechanism, 0, start, 5, mechanism.length);
        start[start.length - 1] = OK;
        // PLAIN credentials are an empty authorization id, NUL, the user, NUL and the password,
        // with null replaced by empty. User "bob" and password "pw" give 7 bytes.
        byte[] credentials = ("\0" + (user == null ? "" : user) + "\0" + (password == null ? "" : password))
                .getBytes(StandardCharsets.UTF_8);
        sendSaslMessage(start, credentials.length, credentials);
    }

    /** The server's answer to the login: COMPLETE, or the reason it refused. */
    public void finishLogin() throws SQLException {
        int status = readSaslStatus();
        if (status != COMPLETE) {
            // The reason text is the payload, so it is read before the payload is decoded from
            // index 5.
            readSaslPayloadLength();
            String reason = new String(state.buffer, 5, state.buffer.length - 5, StandardCharsets.UTF_8);
            throw new SQLException("SASL login refused: " + reason, "28000");
        }
        // The payload of COMPLETE is read even though it is not used, so that the next bytes on
        // the stream are the first Thrift frame.
        readSaslPayloadLength();
    }

    public void openSession() throws SQLException {
        try {
            // The client is built once, on the socket that has just finished the SASL login.
            client = new TCLIService.Client(new TBinaryProtocol(transport()));
            TOpenSessionReq request = new TOpenSessionReq(TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6);
            request.setUsername(user);
            TOpenSessionResp response = client.OpenSession(request);
            check(response.getStatus());
            sessionHandle = response.getSessionHandle();
            // From now on every session on this socket calls through this client and session
            // handle (see client() and handle()).
            network.session = this;
        } catch (TException e) {
            throw communication(e);
        }
    }

    /** After a SASL login each message travels in a frame of its length. */
    protected TTransport transport() throws TException {
        return new TFramedTransport(new TIOStreamTransport(network.getInputStream(), network.getOutputStream()));
    }

    public void execute(String sql) throws SQLException {
        // A session keeps only one operation, so the previous one is closed and its cached columns
        // are dropped first.
        closeOperation();
        try {
            TExecuteStatementResp response = client().ExecuteStatement(new TExecuteStatementReq(handle(), sql));
            check(response.getStatus());
            // Kept for hasRows, getUpdateCount, describe and fetch until the next call or
            // closeOperation.
            operation = response.getOperationHandle();
        } catch (TException e) {
            throw communication(e);
        }
    }

    /** The tables (JDBC patterns; types null for all) as GetTables gives them. */
    public void getTables(String catalog, String schemaPattern, String tablePattern, List<String> types) throws SQLException {
        closeOperation();
        TGetTablesReq request = new TGetTablesReq(handle());
        request.setCatalogName(catalog);
        request.setSchemaName(schemaPattern);
        request.setTableName(tablePattern);
        request.setTableTypes(types);
        try {
            TGetTablesResp response = client().GetTables(request);
            check(response.getStatus());
            operation = response.getOperationHandle();
        } catch (TException e) {
            throw communication(e);
        }
    }

    /** The columns (JDBC patterns) as GetColumns gives them. */
    public void getColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern) throws SQLException {
        closeOperation();
        TGetColumnsReq request = new TGetColumnsReq(handle());
        request.setCatalogName(catalog);
        request.setSchemaName(schemaPattern);
        request.setTableName(tablePattern);
        request.setColumnName(columnPattern);
        try {
            TGetColumnsResp response = client().GetColumns(request);
            check(response.getStatus());
            operation = response.getOperationHandle();
        } catch (TException e) {
            throw communication(e);
        }
    }

    /** Whether the last call gave rows. */
    public boolean hasRows() {
        return operation != null && operation.isHasResultSet();
    }

    /** The rows the last call changed, when the server tells (else 0). */
    public int getUpdateCount() {
        return operation != null && operation.isSetModifiedRowCount() ? (int) operation.getModifiedRowCount() : 0;
    }

    /** The columns of the last call's rows, with their JDBC types as the HiveServer2 client maps Hive's. */
    public ColumnList describe() throws SQLException {
        // Cached for the current operation; closeOperation clears the cache.
        if (columns == null) {
            try {
                TGetResultSetMetadataResp response = client().GetResultSetMetadata(new TGetResultSetMetadataReq(operation));
                check(response.getStatus());
                columns = new ColumnList();
                for (TColumnDesc desc : response.getSchema().getColumns()) {
                    // The JDBC type comes from the primitive entry of the first type entry only.
                    TPrimitiveTypeEntry type = desc.getTypeDesc().getTypes().get(0).getPrimitiveEntry();
                    ColumnMeta column = new ColumnMeta(DataTypeUtilities.mapHiveTypeToSqlType(type.getType()));
                    column.label = column.columnName = desc.getColumnName();
                    // Every column is reported with 1, the JDBC columnNullable value.
                    column.nullability = 1;
                    columns.add(column);
                }
            } catch (TException e) {
                throw communication(e);
            }
        }
        return columns;
    }

    /**
     * Up to count more rows of the last call, each value as its column's type reads it; none once
     * all are read. Rows come by columns (protocol V6 on: a value list and a bitmap of nulls each)
     * or one by one.
     */
    public List<Object[]> fetch(int count) throws SQLException {
        // Fetching needs the column types, so the metadata is loaded first if it is not yet
        // cached.
        ColumnList columns = describe();
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            TFetchResultsResp response = client().FetchResults(new TFetchResultsReq(operation, TFetchOrientation.FETCH_NEXT, count));
            check(response.getStatus());
            TRowSet set = response.getResults();
            for (int c = 0; set.isSetColumns() && c < set.getColumnsSize(); c++) {
                // Each column is a union whose set value is a typed column: field 1 holds the
                // values and field 2 holds the null bitmap.
                TBase values = (TBase) set.getColumns().get(c).getFieldValue();
                List<?> list = (List<?>) values.getFieldValue(values.fieldForId(1));
                byte[] nulls = (byte[]) values.getFieldValue(values.fieldForId(2));
                for (int r = 0; r < list.size(); r++) {
                    // The first column creates the rows, and later columns fill the rows already
                    // made for the same indexes.
                    if (rows.size() == r)
                        rows.add(new Object[columns.size()]);
                    // Bit r%8 of byte r/8, lowest bit first. Row 10 tests byte 1 with mask 0x04. A
                    // row past the end of the bitmap counts as not null.
                    boolean isNull = r / 8 < nulls.length && (nulls[r / 8] & (1 << (r % 8))) != 0;
                    // The column list is indexed from 1, so array slot c takes the type of column
                    // c+1.
                    rows.get(r)[c] = isNull ? null : value(list.get(r), columns.get(c + 1).sqlType);
                }
            }
            // Rows are read one by one only when the result set has no columns.
            for (int r = 0; !set.isSetColumns() && r < set.getRowsSize(); r++) {
                Object[] row = new Object[columns.size()];
                for (int c = 0; c < row.length; c++) {
                    TBase cell = (TBase) set.getRows().get(r).getColVals().get(c).getFieldValue();
                    // Each cell is a union whose field 1 holds the value; when it is unset, the
                    // cell is SQL NULL.
                    row[c] = cell.isSet(cell.fieldForId(1)) ? value(cell.getFieldValue(cell.fieldForId(1)), columns.get(c + 1).sqlType) : null;
                }
                rows.add(row);
            }
        } catch (TException e) {
            throw communication(e);
        }
        return rows;
    }

    /** A value as sent, in the Java type of its column where the server sends text. */
    private static Object value(Object value, int sqlType) {
        if (value instanceof ByteBuffer) {
            // A duplicate is read, so the position of the buffer in the response does not move.
            ByteBuffer buffer = ((ByteBuffer) value).duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes;
        }
        switch (sqlType) {
        case Types.DECIMAL:
            // DECIMAL, DATE and TIMESTAMP arrive as text. Date.valueOf and Timestamp.valueOf throw
            // IllegalArgumentException for text that is not in JDBC escape form.
            return new BigDecimal((String) value);
        case Types.DATE:
            return Date.valueOf((String) value);
        case Types.TIMESTAMP:
            return Timestamp.valueOf((String) value);
        case Types.REAL:
            // REAL values arrive as doubles and are narrowed to float.
            return ((Double) value).floatValue();
        default:
            return value;
        }
    }

    /** Ends the last call on the server. */
    public void closeOperation() throws SQLException {
        TOperationHandle done = operation;
        // The fields are cleared before the server call, so a failed close does not leave the old
        // handle in place for the next call.
        operation = null;
        columns = null;
        try {
            if (done != null)
                check(client().CloseOperation(new TCloseOperationReq(done)).getStatus());
        } catch (TException e) {
            throw communication(e);
        }
    }

    /** A server information value (17: DBMS name, 18: DBMS version). */
    public String getInfo(int type) throws SQLException {
        try {
            TGetInfoResp response = client().GetInfo(new TGetInfoReq(handle(), TGetInfoType.findByValue(type)));
            check(response.getStatus());
            return response.getInfoValue().getStringValue();
        } catch (TException e) {
            throw communication(e);
        }
    }

    public void close() throws SQLException {
        try {
            // The handle is cleared and the socket closed even when CloseSession fails.
            if (sessionHandle != null)
                client.CloseSession(new TCloseSessionReq(sessionHandle));
        } catch (TException e) {
            throw communication(e);
        } finally {
            sessionHandle = null;
            network.close();
        }
    }

    /** The Thrift client of the session opened on the socket. */
    private TCLIService.Client client() {
        // Sessions made after openSession run on the socket's session; network.session is null
        // only before a session is opened.
        return network.session == null ? client : ((Server2Session) network.session).client;
    }

    private TSessionHandle handle() {
        return network.session == null ? sessionHandle : ((Server2Session) network.session).sessionHandle;
    }

    /** A server error as the driver reports it (7002), with the server's SQLState and error code. */
    private void check(TStatus status) throws SQLException {
        // Only ERROR and INVALID_HANDLE raise an error; success-with-info and still-executing
        // statuses pass through.
        if (status.getStatusCode() == TStatusCode.ERROR_STATUS || status.getStatusCode() == TStatusCode.INVALID_HANDLE_STATUS)
            throw statement.exceptions.create(7002, new String[] {status.getErrorMessage()},
                    status.getSqlState() == null ? "HY000" : status.getSqlState(), status.getErrorCode());
    }

    private static SQLException communication(Exception e) {
        // 08S01 is the SQLState for a communication link failure.
        return new SQLException(e.getMessage(), "08S01", e);
    }
}
