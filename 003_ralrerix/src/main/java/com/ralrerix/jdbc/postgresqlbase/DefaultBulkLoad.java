package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.jdbc.extensions.DDBulkLoad;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Bulk load through the connection's own statements: the rows of a result set, or of a
 * delimited text file (fields split by the field delimiter, "..." quoting a field), are inserted
 * into the table in batches of batchSize; numRows limits and startPosition (1-based) skips rows.
 * Exporting is not offered.
 */
public class DefaultBulkLoad implements DDBulkLoad {

    private final BaseConnection connection;
    private final WarningsHolder warnings;
    private String tableName;
    /**
     * Of the settings from here on, insert and parse read only codePage, batchSize, startPosition,
     * numRows and the two delimiters. The others are kept for their getters.
     */
    private long timeout;
    private long characterThreshold = -1;
    private long binaryThreshold = -1;
    private long errorTolerance;
    private long warningTolerance;
    private String codePage = "UTF-8";
    private long readBufferSize = 2048;
    private long batchSize;
    private long startPosition = 1;
    private long numRows = -1;
    private String logFile;
    private String discardFile;
    private String configFile;
    private Properties properties = new Properties();
    private String fieldDelimiter = ",";
    private String recordDelimiter = "\n";

    public DefaultBulkLoad(BaseConnection connection) {
        this.connection = connection;
        this.warnings = new WarningsHolder(connection.getErrorFactory().getMessageSource());
        // Uses the connection's batch size when it is positive, otherwise 2048.
        this.batchSize = connection.getBulkLoadBatchSize() > 0 ? connection.getBulkLoadBatchSize() : 2048;
    }

    private interface RowSource {
        /** The next row's values, null at the end. */
        Object[] next() throws SQLException;
    }

    /** Inserts the rows of src; columns gives their count, typed false sends values as untyped text. */
    private long insert(int columns, RowSource src, boolean typed) throws SQLException {
        // 6069 names the setter the caller still has to call.
        if (tableName == null || tableName.length() == 0)
            throw connection.getErrorFactory().createException(6069, new String[] {"DDBulkLoad.setTableName"});
        // The table name goes into the SQL unchanged, so it must already be written as the server
        // should read it, quoted where needed. No column list is named, so values must follow the
        // table's column order.
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" VALUES (");
        // Example: 3 columns give "INSERT INTO t VALUES (?, ?, ?)".
        for (int i = 0; i < columns; i++)
            sql.append(i == 0 ? "?" : ", ?");
        PreparedStatement ps = connection.prepareStatement(sql.append(')').toString());
        long loaded = 0;
        long seen = 0;
        int pending = 0;
        try {
            // A negative numRows means no limit. Rows still pending count toward it. The row read
            // when the limit is reached is dropped.
            for (Object[] row = src.next(); row != null && (numRows < 0 || loaded + pending < numRows); row = src.next()) {
                // Skipped rows count in seen but not toward numRows. startPosition 1 skips
                // nothing, and 3 skips two rows.
                if (++seen < startPosition)
                    continue;
                for (int i = 0; i < columns; i++) {
                    // Short rows are padded with null. Values beyond the column count are dropped.
                    Object v = i < row.length ? row[i] : null;
                    if (typed)
                        ps.setObject(i + 1, v);
                    else
                        ps.setObject(i + 1, v, Types.OTHER);
                }
                ps.addBatch();
                // Example: batchSize 2048 and 5000 rows give batches of 2048, 2048 and 904. A
                // batchSize of 0 or less never matches, so all rows go in one final batch.
                if (++pending == batchSize) {
                    ps.executeBatch();
                    loaded += pending;
                    pending = 0;
                }
            }
            if (pending > 0) {
                ps.executeBatch();
                loaded += pending;
            }
        } finally {
            ps.close();
        }
        // Counts only rows sent. Skipped rows are not included.
        return loaded;
    }

    public long load(final ResultSet rs) throws SQLException {
        // The source's column count decides the number of placeholders.
        final int n = rs.getMetaData().getColumnCount();
        return insert(n, new RowSource() {
            public Object[] next() throws SQLException {
                if (!rs.next())
                    return null;
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++)
                    row[i] = rs.getObject(i + 1);
                return row;
            }
        }, true);
    }

    public long load(File file) throws SQLException {
        String text;
        try {
            // The whole file is read into memory at once. An unknown code page (a RuntimeException
            // from Charset.forName) is wrapped like an I/O failure.
            text = new String(Files.readAllBytes(file.toPath()), Charset.forName(codePage));
        } catch (IOException | RuntimeException e) {
            throw connection.getErrorFactory().createException(e);
        }
        final List<List<String>> records = parse(text);
        // The widest record sets the placeholder count. Shorter records are padded with NULL.
        int columns = 0;
        for (List<String> r : records)
            columns = Math.max(columns, r.size());
        // A one-element array lets the anonymous class move the position, since captured locals
        // must be effectively final.
        final int[] at = {0};
        return insert(columns, new RowSource() {
            public Object[] next() {
                return at[0] < records.size() ? records.get(at[0]++).toArray() : null;
            }
        }, false);
    }

    public long load(String file) throws SQLException {
        return load(new File(file));
    }

    /**
     * Splits delimited text into records of fields; a field in double quotes may hold delimiters.
     * An empty field outside quotes is null (loaded as NULL), "" an empty text.
     */
    List<List<String>> parse(String text) {
        List<List<String>> records = new ArrayList<List<String>>();
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        // quoted means the parser is inside quotes. wasQuoted means the current field had quotes,
        // so "" stays an empty text rather than null.
        boolean quoted = false;
        boolean wasQuoted = false;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (quoted) {
                // A doubled quote inside quotes is one literal quote: "a""b" gives a"b.
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i += 2;
                    continue;
                }
                // Text after the closing quote and before a delimiter is appended as is: "ab"c
                // gives abc.
                if (c == '"')
                    quoted = false;
                else
                    field.append(c);
                i++;
            } else if (c == '"' && field.length() == 0) {
                quoted = wasQuoted = true;
                i++;
            } else if (text.startsWith(fieldDelimiter, i)) {
                fields.add(fieldValue(field, wasQuoted));
                field.setLength(0);
                wasQuoted = false;
                i += fieldDelimiter.length();
            } else if (text.startsWith(recordDelimiter, i)) {
                // A blank line, with no text, quotes or earlier fields, yields no record.
                if (field.length() > 0 || wasQuoted || !fields.isEmpty()) {
                    fields.add(fieldValue(field, wasQuoted));
                    records.add(fields);
                    fields = new ArrayList<String>();
                }
                field.setLength(0);
                wasQuoted = false;
                i += recordDelimiter.length();
            } else {
                // A '\r' outside quotes is dropped, so CRLF text splits cleanly on "\n". Inside
                // quotes it is kept.
                if (c != '\r')
                    field.append(c);
                i++;
            }
        }
        // Takes the last record when the text does not end with a record delimiter. An unclosed
        // quote runs to the end of the text.
        if (field.length() > 0 || !fields.isEmpty()) {
            fields.add(fieldValue(field, wasQuoted));
            records.add(fields);
        }
        return records;
    }

    /** A parsed field: null when empty and not in quotes. */
    private static String fieldValue(StringBuilder field, boolean wasQuoted) {
        return field.length() == 0 && !wasQuoted ? null : field.toString();
    }

    /**
     * 6003 is raised, naming the unsupported export call. validateTableFromFile answers the same
     * way.
     */
    private SQLException noExport() {
        return connection.getErrorFactory().createException(6003, new String[] {"DDBulkLoad.export"});
    }

    public long export(String table) throws SQLException {
        throw noExport();
    }

    public long export(ResultSet rs, File file) throws SQLException {
        throw noExport();
    }

    public long export(File dest) throws SQLException {
        throw noExport();
    }

    public Properties validateTableFromFile() throws SQLException {
        throw noExport();
    }

    /**
     * Nothing is held between loads, since insert closes its own statement.
     */
    public void close() {
    }

    public SQLWarning getWarnings() {
        return warnings.getWarnings();
    }

    public void clearWarnings() {
        warnings.clearWarnings();
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long value) {
        timeout = value;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String value) {
        tableName = value;
    }

    public long getCharacterThreshold() {
        return characterThreshold;
    }

    public void setCharacterThreshold(long i) {
        characterThreshold = i;
    }

    public long getBinaryThreshold() {
        return binaryThreshold;
    }

    public void setBinaryThreshold(long i) {
        binaryThreshold = i;
    }

    public long getErrorTolerance() {
        return errorTolerance;
    }

    public void setErrorTolerance(long value) {
        errorTolerance = value;
    }

    public long getWarningTolerance() {
        return warningTolerance;
    }

    public void setWarningTolerance(long value) {
        warningTolerance = value;
    }

    public String getCodePage() {
        return codePage;
    }

    public void setCodePage(String value) {
        codePage = value;
    }

    public long getReadBufferSize() {
        return readBufferSize;
    }

    public void setReadBufferSize(long i) {
        readBufferSize = i;
    }

    public long getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(long i) {
        batchSize = i;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getNumRows() {
        return numRows;
    }

    public void setNumRows(long numRows) {
        this.numRows = numRows;
    }

    public String getLogFile() {
        return logFile;
    }

    public void setLogFile(String value) {
        logFile = value;
    }

    public String getDiscardFile() {
        return discardFile;
    }

    public void setDiscardFile(String value) {
        discardFile = value;
    }

    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String value) {
        configFile = value;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties value) {
        properties = value;
    }

    public void setBulkLoadFieldDelimiter(String value) {
        fieldDelimiter = value;
    }

    public String getBulkLoadFieldDelimiter() {
        return fieldDelimiter;
    }

    public void setBulkLoadRecordDelimiter(String value) {
        recordDelimiter = value;
    }

    public String getBulkLoadRecordDelimiter() {
        return recordDelimiter;
    }
}
