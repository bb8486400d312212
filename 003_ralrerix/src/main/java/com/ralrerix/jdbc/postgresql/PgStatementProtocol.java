package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresql.wp.MessageWriter;
import com.ralrerix.jdbc.postgresql.wp.WireProtocol;
import com.ralrerix.jdbc.postgresqlbase.ColumnInfo;
import com.ralrerix.jdbc.postgresqlbase.StatementProtocol;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Statements on PostgreSQL. Without parameters the SQL goes out as a simple Query (several
 * statements allowed); with parameters through the extended protocol (Parse, Bind, Describe,
 * Execute, Sync) with JDBC's ? markers turned into $1, $2, ... and every value sent as text, typed
 * by its JDBC type (NULL and OTHER leave the type to the server).
 */
public class PgStatementProtocol extends StatementProtocol {

    public PgStatementProtocol(PostgreSQLImplConnection connection) {
        super(connection);
    }

    private PostgreSQLImplConnection pg() {
        return (PostgreSQLImplConnection) connection;
    }

    @Override
    public int countParameters(String sql) {
        // The markers are counted by running the same rewrite that execute uses, with the output
        // thrown away.
        return toNumberedMarkers(sql, new StringBuilder());
    }

    /** Copies sql to out with each ? outside quotes, identifiers and comments as $n. */
    static int toNumberedMarkers(String sql, StringBuilder out) {
        int n = 0;
        int len = sql.length();
        for (int i = 0; i < len; i++) {
            char c = sql.charAt(i);
            // A quoted string or identifier is copied up to the next matching quote. A doubled
            // quote simply ends one run and starts the next, so '' never lets a ? through. An
            // unclosed quote copies to the end of the text.
            if (c == '\'' || c == '"') {
                int end = i + 1;
                while (end < len && sql.charAt(end) != c)
                    end++;
                out.append(sql, i, Math.min(end + 1, len));
                i = end;
            } else if (c == '-' && i + 1 < len && sql.charAt(i + 1) == '-') {
                // A -- comment runs to the newline. The newline itself is copied by the next loop
                // step, because i is set to end - 1.
                int end = sql.indexOf('\n', i);
                end = end == -1 ? len : end;
                out.append(sql, i, end);
                i = end - 1;
            } else if (c == '/' && i + 1 < len && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                end = end == -1 ? len : end + 2;
                out.append(sql, i, end);
                i = end - 1;
            } else if (c == '?') {
                // Markers are numbered from 1 in order of appearance, so "a = ? and b = ?" becomes
                // "a = $1 and b = $2".
                out.append('$').append(++n);
            } else {
                out.append(c);
            }
        }
        return n;
    }

    @Override
    public List<Result> execute(String sql, Object[] params, int[] types, int maxRows) throws SQLException {
        PostgreSQLImplConnection pg = pg();
        // The flag is cleared before the message is sent, so the message goes out at most once
        // even if sending fails.
        if (pg.protocolStream.beginPending) {
            pg.protocolStream.beginPending = false;
            pg.sendProtocolMessage(null, 'B');
        }
        WireProtocol protocol = pg.protocol;
        // Without parameters a single Query message carries the SQL, so it may hold several
        // statements.
        if (params == null) {
            protocol.beginMessage('Q').writeString(sql);
        } else {
            StringBuilder numbered = new StringBuilder(sql.length() + 16);
            toNumberedMarkers(sql, numbered);
            // Parse, Bind, Describe, Execute and Sync are queued in one buffer and sent in one
            // write. The Sync makes the server end with ReadyForQuery even after an error.
            MessageWriter w = protocol.beginMessage('P');
            w.writeNull(); // unnamed statement
            w.writeString(numbered.toString());
            w.writeShort(params.length);
            for (int i = 0; i < params.length; i++)
                w.writeInt(types[i] == Types.NULL || types[i] == Types.OTHER ? 0 : PostgreSQLImplConnection.sqlTypeToOid(types[i], true));
            w.nextMessage('B');
            w.writeNull(); // unnamed portal
            w.writeNull();
            w.writeShortZero(); // all parameters in text format
            w.writeShort(params.length);
            for (Object p : params) {
                if (p == null) {
                    // A length of -1 sends SQL NULL, with no value bytes.
                    w.writeInt(-1);
                } else {
                    byte[] b = toText(p, pg);
                    w.writeInt(b.length);
                    w.writeBytes(b, 0, b.length);
                }
            }
            w.writeShortZero(); // all results in text format
            w.nextMessage('D');
            // Describing the portal makes the server send a RowDescription before any DataRows.
            w.writeByte((byte) 'P');
            w.writeNull();
            w.nextMessage('E');
            w.writeNull();
            // A row limit of 0 fetches every row. maxRows is applied only while the rows are read.
            w.writeInt(0);
            w.nextMessage('S');
        }
        protocol.send();
        return readResults(protocol, maxRows);
    }

    private List<Result> readResults(WireProtocol protocol, int maxRows) throws SQLException {
        List<Result> results = new ArrayList<Result>();
        Result current = null;
        ColumnDescriptor[] columns = null;
        byte type = protocol.readMessageType();
        // Messages are read until ReadyForQuery, which also throws any error kept from this
        // exchange.
        while (type != 'Z') {
            switch (type) {
            case 'T':
                columns = protocol.readRowDescription(pg(), false);
                current = new Result();
                current.columns = new ColumnInfo[columns.length];
                for (int i = 0; i < columns.length; i++)
                    current.columns[i] = columns[i].info;
                break;
            case 'D': {
                // The row is always read. Rows beyond maxRows are dropped, so the stream stays in
                // step.
                byte[][] row = protocol.readDataRow(null);
                if (current != null && (maxRows <= 0 || current.rows.size() < maxRows))
                    current.rows.add(row);
                break;
            }
            case 'C': {
                String tag = protocol.readCommandComplete();
                if (current == null)
                    current = new Result();
                // Only a command without a RowDescription gets an update count from its tag.
                if (current.columns == null)
                    current.updateCount = updateCount(tag);
                results.add(current);
                current = null;
                break;
            }
            case 'I': // empty query
                results.add(new Result());
                break;
            // The CopyFail answer makes the server end the COPY with an error. That error then
            // arrives before ReadyForQuery.
            case 'G': // COPY FROM STDIN is not offered through statements: end it
                protocol.skipMessage();
                protocol.beginMessage('f').writeString("COPY from a statement is not supported");
                protocol.send();
                break;
            default:
                // This also covers 'E' and 'N', whose bodies were already read in readMessageType.
                protocol.skipMessage();
                break;
            }
            type = protocol.readMessageType();
        }
        protocol.readReadyForQuery();
        return results;
    }

    /** "INSERT 0 3" gives 3, "UPDATE 2" 2; other tags (CREATE TABLE...) 0. */
    static int updateCount(String tag) {
        int sp = tag.lastIndexOf(' ');
        // A SELECT tag gives 0 even though it carries a row count. So does a tag with no space.
        if (sp == -1 || tag.startsWith("SELECT"))
            return 0;
        try {
            return Integer.parseInt(tag.substring(sp + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A parameter value in PostgreSQL's text format. */
    static byte[] toText(Object p, PostgreSQLImplConnection pg) {
        String s;
        if (p instanceof byte[]) {
            byte[] b = (byte[]) p;
            // Bytes go as bytea hex text, so {0x0A, 0xFF} becomes "\x0aff" with lowercase digits.
            StringBuilder hex = new StringBuilder(2 + b.length * 2).append("\\x");
            for (byte x : b)
                hex.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
            s = hex.toString();
        } else if (p instanceof BigDecimal) {
            // toPlainString avoids exponent notation, so 1E+3 goes out as "1000".
            s = ((BigDecimal) p).toPlainString();
        } else {
            s = p.toString();
        }
        // Without a session encoding the text is sent as UTF-8.
        return pg.protocolStream.getEncoding() == null ? s.getBytes(java.nio.charset.StandardCharsets.UTF_8)
                : pg.protocolStream.getEncoding().encode(s);
    }
}
