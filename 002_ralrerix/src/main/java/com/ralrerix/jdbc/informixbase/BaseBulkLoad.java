package com.ralrerix.jdbc.informixbase;

import com.ralrerix.jdbc.extensions.DDBulkLoad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The bulk load of a connection that has no native one: rows of a result set or of a delimited
 * file inserted into tableName in batches (batchSize), from startPosition on, at most numRows.
 * Export and table validation need a native bulk protocol and report 6137.
 */
public class BaseBulkLoad implements DDBulkLoad {
	private static String footprint = "$Revision: #1 $";

	private final ConnectionContext connection;
	private SQLWarning warnings;
	private long timeout = 0;
	private String tableName;
	private long characterThreshold = -1;
	private long binaryThreshold = -1;
	private long errorTolerance = -1;
	private long warningTolerance = -1;
	private String codePage;
	private long readBufferSize = 2048;
	private long batchSize = 2048;
	private long startPosition = 1;
	private long numRows = -1;
	private String logFile;
	private String discardFile;
	private String configFile;
	private Properties properties = new Properties();
	private String bulkLoadFieldDelimiter = ",";
	private String bulkLoadRecordDelimiter = "\n";

	public BaseBulkLoad(ConnectionContext connection) {
		this.connection = connection;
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

	public void setCharacterThreshold(long value) {
		characterThreshold = value;
	}

	public long getBinaryThreshold() {
		return binaryThreshold;
	}

	public void setBinaryThreshold(long value) {
		binaryThreshold = value;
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

	public void setReadBufferSize(long value) {
		readBufferSize = value;
	}

	public long getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(long value) {
		batchSize = value;
	}

	public long getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(long value) {
		startPosition = value;
	}

	public long getNumRows() {
		return numRows;
	}

	public void setNumRows(long value) {
		numRows = value;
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

	public String getBulkLoadFieldDelimiter() {
		return bulkLoadFieldDelimiter;
	}

	public void setBulkLoadFieldDelimiter(String value) {
		bulkLoadFieldDelimiter = value;
	}

	public String getBulkLoadRecordDelimiter() {
		return bulkLoadRecordDelimiter;
	}

	public void setBulkLoadRecordDelimiter(String value) {
		bulkLoadRecordDelimiter = value;
	}

	/**
	 * Nothing is held open between loads, so there is nothing to release.
	 */
	public void close() {
	}

	public SQLWarning getWarnings() {
		return warnings;
	}

	public void clearWarnings() {
		warnings = null;
	}

	private SQLException notOffered(String what) {
		// 6137 names the operation that needs a native bulk protocol.
		return connection.connection.getErrorFactory().create(6137, new String[] { what });
	}

	/** Inserts the rows into the table: the statement has one parameter per column. */
	private long insert(List<Object[]> rows, int columns) throws SQLException {
		// A missing or empty table name fails before anything is read, with 6069 naming the setter
		// to call.
		if (tableName == null || tableName.length() == 0)
			throw connection.connection.getErrorFactory().create(6069, new String[] { "DDBulkLoad.setTableName" });
		StringBuilder sql = new StringBuilder("insert into ").append(tableName).append(" values (");
		// One marker per column, e.g. 3 columns give "insert into T values (?, ?, ?)".
		for (int i = 0; i < columns; i++)
			sql.append(i == 0 ? "?" : ", ?");
		long loaded = 0;
		try (PreparedStatement ps = connection.connection.prepareStatement(sql.append(')').toString())) {
			int pending = 0;
			for (Object[] row : rows) {
				for (int i = 0; i < columns; i++)
					ps.setObject(i + 1, i < row.length ? row[i] : null);
				ps.addBatch();
				// A batchSize of 2048 sends every 2048 rows; zero or a negative size never
				// matches, so every row goes in the final batch.
				if (++pending == batchSize) {
					loaded += pending;
					ps.executeBatch();
					pending = 0;
				}
			}
			// The remainder, e.g. 5000 rows at 2048 leave 904, is sent here; the count is of rows
			// added, not of update counts.
			if (pending > 0) {
				ps.executeBatch();
				loaded += pending;
			}
		}
		return loaded;
	}

	private String nextRecord(BufferedReader r) throws IOException {
		String d = bulkLoadRecordDelimiter;
		// A newline delimiter uses readLine, which also ends a record at "\r" or "\r\n".
		if (d == null || "\n".equals(d))
			return r.readLine();
		StringBuilder sb = new StringBuilder();
		for (int c; (c = r.read()) != -1;) {
			sb.append((char) c);
			// Only the tail is tested: a record ends once its last characters equal the delimiter,
			// which is cut off.
			if (sb.length() >= d.length() && sb.indexOf(d, sb.length() - d.length()) >= 0) {
				sb.setLength(sb.length() - d.length());
				return sb.toString();
			}
		}
		// The last record need not end with the delimiter; an empty remainder means end of input.
		return sb.length() == 0 ? null : sb.toString();
	}

	private boolean wanted(long position, long taken) {
		// Positions count from 1. With startPosition 3 and numRows 2, rows 3 and 4 are taken; a
		// negative numRows takes every row from the start on.
		return position >= startPosition && (numRows < 0 || taken < numRows);
	}

	public long load(ResultSet rs) throws SQLException {
		int columns = rs.getMetaData().getColumnCount();
		List<Object[]> rows = new ArrayList<Object[]>();
		// Every wanted row is held in memory before any insert, and the result set is read to its
		// end even after numRows is reached.
		for (long position = 1; rs.next(); position++) {
			if (!wanted(position, rows.size()))
				continue;
			Object[] row = new Object[columns];
			for (int i = 0; i < columns; i++)
				row[i] = rs.getObject(i + 1);
			rows.add(row);
		}
		return insert(rows, columns);
	}

	public long load(File file) throws SQLException {
		// With no codePage the platform default charset is used; an unknown name throws from
		// Charset.forName before the file is opened.
		Charset cs = codePage == null ? Charset.defaultCharset() : Charset.forName(codePage);
		List<Object[]> rows = new ArrayList<Object[]>();
		int columns = 0;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), cs))) {
			long position = 1;
			for (String line; (line = nextRecord(r)) != null;) {
				// An empty record is skipped before position++ runs, so it uses up no position.
				if (line.isEmpty() || !wanted(position++, rows.size()))
					continue;
				// Pattern.quote keeps a delimiter such as "|" literal, and the limit -1 keeps
				// trailing empty fields: "a,," gives "a", "", "".
				String[] values = line.split(java.util.regex.Pattern.quote(bulkLoadFieldDelimiter), -1);
				// The widest record sets the column count, so narrower records are padded with
				// nulls on insert.
				columns = Math.max(columns, values.length);
				rows.add(values);
			}
		} catch (IOException e) {
			// A read failure on the file comes back as an SQLException from the connection's error
			// factory.
			throw connection.connection.getErrorFactory().wrap(e);
		}
		return insert(rows, columns);
	}

	public long load(String fileName) throws SQLException {
		return load(new File(fileName));
	}

	public long export(String table) throws SQLException {
		throw notOffered("DDBulkLoad.export");
	}

	public long export(ResultSet rs, File file) throws SQLException {
		throw notOffered("DDBulkLoad.export");
	}

	public long export(File file) throws SQLException {
		throw notOffered("DDBulkLoad.export");
	}

	public Properties validateTableFromFile() throws SQLException {
		throw notOffered("DDBulkLoad.validateTableFromFile");
	}
}
