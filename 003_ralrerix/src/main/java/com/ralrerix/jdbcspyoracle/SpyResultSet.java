/*
 * Wraps a driver ResultSet, kept in the resultSet field, and forwards each interface call to it
 * while writing a trace to a SpyLogger: a header naming this instance and the method, one line per
 * argument, then an OK line, usually with the result. Most forwarding methods bracket only the
 * driver call between logger.startCall and logger.endCall, and turn any Throwable from the driver
 * into the exception built by logger.sqlException, after endCall has run. Results and arguments
 * that carry further calls, such as streams, LOBs, arrays, metadata and the owning statement, pass
 * through logger.wrapResult, logger.wrapArgument, SpyInputStream or SpyClassUtility.creator, so
 * the object handed back may not be the driver's own. The JDBC 4 stream, N-string, holdability and
 * isClosed calls reach the driver by casting it to ResultSetWrapper, or else to QueryResult. init
 * or initWithStatement must run before any forwarding method, because those methods read the
 * logger and resultSet fields.
 */
package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.oraclebase.QueryResult;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;
import com.ralrerix.jdbcx.oraclebase.ResultSetWrapper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Used for logging methods from java.sql.ResultSet.  See {@link java.sql.ResultSet}.
 */
public class SpyResultSet implements ResultSet {

	private static String footprint = "$Revision: #4 $";
	/**
	 * Driver-side result set that receives every forwarded call; it is public and is replaced each
	 * time init runs.
	 */
	public ResultSet resultSet;

	/**
	 * Receives every trace line and builds the exception thrown on driver failure; it stays null
	 * until init runs, so no forwarding method may be called before that.
	 */
	protected SpyLogger logger;
	/**
	 * Held only so getStatement can pass it to wrapStatement when it builds the spy statement
	 * lazily.
	 */
	private SpyConnection connection;
	/**
	 * Number shown by toString in every log header, so lines from different result sets can be
	 * told apart.
	 */
	private int instanceId;
	/**
	 * Class-wide counter shared by all instances and read only by init, which bumps it before
	 * copying it into instanceId.
	 */
	private static int instanceCount = 0;
	/**
	 * Spy statement handed out by getStatement; set at construction by initWithStatement or on the
	 * first getStatement call, and it may stay null if the driver reports no statement.
	 */
	private SpyStatement statement;
	/**
	 * True once statement holds its final value, even when that value is null, so getStatement no
	 * longer asks the driver.
	 */
	private boolean statementLoaded;
	
	/**
	 * Leaves every field null or zero; the caller must then call init or initWithStatement, or the
	 * first logging call fails with a NullPointerException on the logger.
	 */
	public SpyResultSet() {
		super();
	}

	/**
	 * Creates a new instance of SpyResultSet
	 * 
	 */
	public SpyResultSet(ResultSet resultSet, SpyLogger logger, SpyConnection connection)
		throws SQLException
	{
		// Routes through init so this constructor and later reuse assign fields and ids the same
		// way; statementLoaded stays false, so the first getStatement call will ask the driver.
		init(resultSet, logger, connection);
	}

	/**
	 * Binds this wrapper to a result set, logger and connection and draws a fresh id. Calling it
	 * again on a live instance rebinds it and changes its id, but statement and statementLoaded
	 * are left as they were, so a statement cached for the earlier result set is still returned.
	 */
	public void init(ResultSet resultSet, SpyLogger logger, SpyConnection connection)
		throws SQLException
	{
		this.resultSet = resultSet;
		this.connection = connection;
		this.logger = logger;
		// Pre-increment: with instanceCount at 0, the first instance gets id 1 and its log lines
		// read "ResultSet[1]..."; the third instance created reads "ResultSet[3]".
		this.instanceId = ++instanceCount;
	}
	
	/**
	 * Package-private entry used when the spy statement that produced this result set is already
	 * known, so getStatement never needs to ask the driver.
	 */
	SpyResultSet(SpyStatement statement, ResultSet resultSet, SpyLogger logger, SpyConnection connection)
		throws SQLException
	{
		initWithStatement(statement, resultSet, logger, connection);
	}

	/**
	 * Runs init first, because init draws the id and sets the delegate, and only then records the
	 * statement.
	 */
	final void initWithStatement(SpyStatement statement, ResultSet resultSet, SpyLogger logger, SpyConnection connection)
		throws SQLException
	{
		init(resultSet, logger, connection);
		this.statement = statement;
		// Marking the statement as loaded even when the argument is null makes getStatement return
		// that null without asking the driver.
		this.statementLoaded = true;
	}

	/**
	 * Moves the driver cursor and logs the outcome: "OK (true)" when it landed on a row and "OK
	 * (false)" once it has passed the last one. On failure no OK line is written.
	 */
	public final boolean next() throws SQLException
	{
		// The leading newline opens a blank line before each call; with id 2 the header reads
		// "ResultSet[2].next()".
		logger.println("\n" + this + ".next()");
		// Only the driver call sits inside the bracket; the header before it and the result line
		// after it are written outside.
		logger.startCall();
		boolean result;
		try {
			result = resultSet.next();
		} catch (Throwable t) {
			// endCall runs before the throw so the bracket opened by startCall is closed on the
			// failure path as well as on the success path.
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Closes only the driver result set; the cached spy statement and any wrapped streams handed
	 * out earlier are not touched here.
	 */
	public final void close() throws SQLException
	{
		logger.println("\n" + this + ".close()");
		logger.startCall();
		try {
			resultSet.close();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Reports on the last column read through the delegate, which every getter in this wrapper
	 * shares, so the answer matches whichever getter ran last.
	 */
	public final boolean wasNull() throws SQLException
	{
		logger.println("\n" + this + ".wasNull()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.wasNull();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reads a column by 1-based index; a SQL NULL logs as "OK (null)" because string concatenation
	 * renders a null reference as the text null.
	 */
	public final String getString(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getString(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		String result;
		try {
			result = resultSet.getString(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Returns a primitive, so a SQL NULL column reaches the caller and the log as 0; wasNull must
	 * be called afterwards to tell the two apart.
	 */
	public final int getInt(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getInt(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		int result;
		try {
			result = resultSet.getInt(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The value is logged with Java's double formatting, so ten million appears as "OK (1.0E7)"
	 * and not as a plain digit string.
	 */
	public final double getDouble(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getDouble(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		double result;
		try {
			result = resultSet.getDouble(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Hands back the driver's array as it is; only the log line goes through logger.formatBytes.
	 */
	public final byte[] getBytes(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getBytes(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		byte[] result;
		try {
			result = resultSet.getBytes(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// Concatenating the array directly would print only its type and identity hash, not its
		// contents, so formatBytes renders it instead.
		logger.println("OK (" + logger.formatBytes(result) + ")");
		return result;
	}

	/**
	 * Logs the boolean as "OK (true)" or "OK (false)"; a SQL NULL column comes back as false.
	 */
	public final boolean getBoolean(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getBoolean(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		boolean result;
		try {
			result = resultSet.getBoolean(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same logging as the other getters, written with explicit this.logger references that name
	 * the same field; a byte value always logs between -128 and 127.
	 */
	public final byte getByte(int columnIndex) throws SQLException
	{
		this.logger.println("\n" + this + ".getByte(int columnIndex)");
		this.logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		byte result;
		try {
			result = resultSet.getByte(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwards the short read; a SQL NULL column logs and returns 0.
	 */
	public final short getShort(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getShort(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		short result;
		try {
			result = resultSet.getShort(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwards the long read; the full 64-bit value is logged, for example "OK
	 * (9007199254740993)".
	 */
	public final long getLong(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getLong(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		long result;
		try {
			result = resultSet.getLong(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Float formatting in the log shows the shortest decimal that identifies the float, so 0.1f
	 * logs as "OK (0.1)" even though the stored binary value is not exactly one tenth.
	 */
	public final float getFloat(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getFloat(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		float result;
		try {
			result = resultSet.getFloat(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Older overload that also takes a scale; both the index and the scale are logged on their own
	 * lines before the driver call, and the result is logged through BigDecimal.toString.
	 */
	public final BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		logger.println("\n" + this + ".getBigDecimal(int columnIndex, int scale)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("scale = " + scale);
		logger.startCall();
		BigDecimal result;
		try {
			result = resultSet.getBigDecimal(columnIndex, scale);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * java.sql.Date prints in yyyy-mm-dd form, so the OK line shows only the date part.
	 */
	public final Date getDate(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getDate(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Date result;
		try {
			result = resultSet.getDate(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * java.sql.Time prints in hh:mm:ss form in the log line.
	 */
	public final Time getTime(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getTime(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Time result;
		try {
			result = resultSet.getTime(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Timestamp prints as yyyy-mm-dd hh:mm:ss.f with its fractional seconds, so sub-second
	 * precision shows in the log.
	 */
	public final Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getTimestamp(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Timestamp result;
		try {
			result = resultSet.getTimestamp(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The stream returned to the caller is whatever logger.wrapResult produced from the driver's
	 * stream, and that same object is named in the OK line.
	 */
	public final InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getAsciiStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		InputStream result;
		try {
			result = resultSet.getAsciiStream(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// This cast and wrapResult run after the try block, so a failure here is not passed
		// through logger.sqlException; wrapResult must hand back an InputStream for a stream
		// input.
		InputStream result2 = (InputStream) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Unlike the other stream getters, this one wraps the driver's stream directly in a
	 * SpyInputStream and does so inside the try block, so a failure while wrapping is converted
	 * like a driver failure.
	 */
	public final InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getUnicodeStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		InputStream result;
		try {
			result = resultSet.getUnicodeStream(columnIndex);
			// Wrapping happens only when the logger has stream logging switched on and the column
			// was not SQL NULL; otherwise the driver's stream or null is returned as it is.
			if(logger.streamLogging && result != null){
				result = new SpyInputStream(result, logger);
			}
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same wrapping path as getAsciiStream: the driver's binary stream goes through
	 * logger.wrapResult and the wrapped object is what the caller reads from.
	 */
	public final InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getBinaryStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		InputStream result;
		try {
			result = resultSet.getBinaryStream(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		InputStream result2 = (InputStream) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * The driver may return any type here, so logger.wrapResult decides whether to wrap it; the
	 * caller gets the wrapped object, not necessarily the driver's.
	 */
	public final Object getObject(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getObject(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Object result;
		try {
			result = resultSet.getObject(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Object result2 = logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Name-based overloads follow the index-based pattern but log the label as given, for example
	 * "columnName = ID", before forwarding it unchanged to the driver.
	 */
	public final String getString(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getString(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		String result;
		try {
			result = resultSet.getString(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwards the boolean read by column name; no name lookup or caching happens in this wrapper.
	 */
	public final boolean getBoolean(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getBoolean(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		boolean result;
		try {
			result = resultSet.getBoolean(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Byte read by name, written with this.logger references to the same logger field.
	 */
	public final byte getByte(String columnName) throws SQLException
	{
		this.logger.println("\n" + this + ".getByte(String columnName)");
		this.logger.println("columnName = " + columnName);
		logger.startCall();
		byte result;
		try {
			result = resultSet.getByte(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Short read by name; SQL NULL yields 0 in both the return value and the log.
	 */
	public final short getShort(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getShort(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		short result;
		try {
			result = resultSet.getShort(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Int read by name; the name string goes straight to the driver, which resolves it.
	 */
	public final int getInt(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getInt(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		int result;
		try {
			result = resultSet.getInt(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Long read by name, logged in full.
	 */
	public final long getLong(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getLong(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		long result;
		try {
			result = resultSet.getLong(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Float read by name, logged with float formatting.
	 */
	public final float getFloat(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getFloat(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		float result;
		try {
			result = resultSet.getFloat(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Double read by name; large values appear in exponent form in the log.
	 */
	public final double getDouble(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getDouble(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		double result;
		try {
			result = resultSet.getDouble(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Scale-taking overload by name; both the name and the scale are logged before the driver
	 * call.
	 */
	public final BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
	{
		logger.println("\n" + this + ".getBigDecimal(String columnName, int scale)");
		logger.println("columnName = " + columnName);
		logger.println("scale = " + scale);
		logger.startCall();
		BigDecimal result;
		try {
			result = resultSet.getBigDecimal(columnName, scale);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Returns the driver's byte array untouched; only the log line is formatted by
	 * logger.formatBytes.
	 */
	public final byte[] getBytes(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getBytes(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		byte[] result;
		try {
			result = resultSet.getBytes(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + logger.formatBytes(result) + ")");
		return result;
	}

	/**
	 * Date read by name, logged in yyyy-mm-dd form.
	 */
	public final Date getDate(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getDate(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		Date result;
		try {
			result = resultSet.getDate(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Time read by name, logged in hh:mm:ss form.
	 */
	public final Time getTime(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getTime(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		Time result;
		try {
			result = resultSet.getTime(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Timestamp read by name, logged with its fractional seconds.
	 */
	public final Timestamp getTimestamp(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getTimestamp(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		Timestamp result;
		try {
			result = resultSet.getTimestamp(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Wraps the stream read by name through logger.wrapResult, outside the try block, and returns
	 * the wrapped object.
	 */
	public final InputStream getAsciiStream(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getAsciiStream(int columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		InputStream result;
		try {
			result = resultSet.getAsciiStream(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		InputStream result2 = (InputStream) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Name-based variant of the SpyInputStream path: it wraps only when stream logging is on and
	 * the stream is non-null, inside the try block.
	 */
	public final InputStream getUnicodeStream(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getUnicodeStream(int columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		InputStream result;
		try {
			result = resultSet.getUnicodeStream(columnName);
			if(logger.streamLogging && result != null){
				result = new SpyInputStream(result, logger);
			}
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Binary stream read by name, passed through logger.wrapResult after the call bracket has
	 * closed.
	 */
	public final InputStream getBinaryStream(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getBinaryStream(int columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		InputStream result;
		try {
			result = resultSet.getBinaryStream(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		InputStream result2 = (InputStream) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * The warning chain is written by logger.printWarnings, so the OK line carries no value; the
	 * driver's SQLWarning object is returned unwrapped and may be null.
	 */
	public final SQLWarning getWarnings() throws SQLException
	{
		logger.println("\n" + this + ".getWarnings()");
		logger.startCall();
		SQLWarning result;
		try {
			result = resultSet.getWarnings();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.printWarnings(result);
		logger.println("OK");
		return result;
	}

	/**
	 * Clears the driver's warnings; later getWarnings calls reflect the driver's state and not
	 * anything stored here.
	 */
	public final void clearWarnings() throws SQLException
	{
		logger.println("\n" + this + ".clearWarnings()");
		logger.startCall();
		try {
			resultSet.clearWarnings();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Forwards the cursor name; a driver without positioned-update support may throw, which leaves
	 * as the exception from logger.sqlException.
	 */
	public final String getCursorName() throws SQLException
	{
		logger.println("\n" + this + ".getCursorName()");
		logger.startCall();
		String result;
		try {
			result = resultSet.getCursorName();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The driver's metadata is wrapped by SpyClassUtility.creator with this wrapper's logger, and
	 * the wrapped object is what the caller receives.
	 */
	public final ResultSetMetaData getMetaData() throws SQLException
	{
		logger.println("\n" + this + ".getMetaData()");
		logger.startCall();
		ResultSetMetaData result;
		try {
			result = resultSet.getMetaData();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// Runs after endCall and outside the try block, so a failure while wrapping is not
		// converted by logger.sqlException.
		SpyResultSetMetaData result2 = SpyClassUtility.creator.wrapMetaData(result, this.logger);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Object read by name, passed through logger.wrapResult like the index-based overload.
	 */
	public final Object getObject(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getObject(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		Object result;
		try {
			result = resultSet.getObject(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Object result2 = logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Returns the driver's 1-based index for the label, so the second column logs as "OK (2)"; an
	 * unknown name makes the driver throw.
	 */
	public final int findColumn(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".findColumn(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		int result;
		try {
			result = resultSet.findColumn(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reader results pass through logger.wrapResult and are cast back to Reader; the cast runs
	 * outside the try block.
	 */
	public final Reader getCharacterStream(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getCharacterStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Reader result;
		try {
			result = resultSet.getCharacterStream(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Reader result2 = (Reader) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Same Reader wrapping for a column read by name.
	 */
	public final Reader getCharacterStream(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getCharacterStream(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		Reader result;
		try {
			result = resultSet.getCharacterStream(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Reader result2 = (Reader) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Scale-free BigDecimal read; the value keeps whatever scale the driver gives it, and the log
	 * shows BigDecimal.toString of it.
	 */
	public final BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getBigDecimal(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		BigDecimal result;
		try {
			result = resultSet.getBigDecimal(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Scale-free BigDecimal read by name.
	 */
	public final BigDecimal getBigDecimal(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getBigDecimal(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		BigDecimal result;
		try {
			result = resultSet.getBigDecimal(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Cursor-position query; true only while the cursor sits before the first row of a non-empty
	 * result.
	 */
	public final boolean isBeforeFirst() throws SQLException
	{
		logger.println("\n" + this + ".isBeforeFirst()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.isBeforeFirst();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * True once the cursor has moved past the last row.
	 */
	public final boolean isAfterLast() throws SQLException
	{
		logger.println("\n" + this + ".isAfterLast()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.isAfterLast();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * True while the cursor is on the first row.
	 */
	public final boolean isFirst() throws SQLException
	{
		logger.println("\n" + this + ".isFirst()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.isFirst();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * True while the cursor is on the last row; some drivers must look ahead to answer, but that
	 * work happens entirely in the driver.
	 */
	public final boolean isLast() throws SQLException
	{
		logger.println("\n" + this + ".isLast()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.isLast();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Void cursor move, so the trace ends with a bare "OK".
	 */
	public final void beforeFirst() throws SQLException
	{
		logger.println("\n" + this + ".beforeFirst()");
		logger.startCall();
		try {
			resultSet.beforeFirst();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Moves the driver cursor past the last row and logs a bare "OK".
	 */
	public final void afterLast() throws SQLException
	{
		logger.println("\n" + this + ".afterLast()");
		logger.startCall();
		try {
			resultSet.afterLast();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Logs whether the driver could position on the first row; an empty result logs "OK (false)".
	 */
	public final boolean first() throws SQLException
	{
		logger.println("\n" + this + ".first()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.first();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logs whether the driver could position on the last row.
	 */
	public final boolean last() throws SQLException
	{
		logger.println("\n" + this + ".last()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.last();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * JDBC row numbers start at 1 and are 0 when there is no current row, so after beforeFirst
	 * this logs "OK (0)".
	 */
	public final int getRow() throws SQLException
	{
		logger.println("\n" + this + ".getRow()");
		logger.startCall();
		int result;
		try {
			result = resultSet.getRow();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * JDBC counts negative rows from the end, so row -1 targets the last row and is logged as "row
	 * = -1" before the move.
	 */
	public final boolean absolute(int row) throws SQLException
	{
		logger.println("\n" + this + ".absolute(int row)");
		logger.println("row = " + row);
		logger.startCall();
		boolean result;
		try {
			result = resultSet.absolute(row);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Moves relative to the current row; the signed offset is logged first, for example "rows =
	 * -2" for two rows back.
	 */
	public final boolean relative(int rows) throws SQLException
	{
		logger.println("\n" + this + ".relative(int rows)");
		logger.println("rows = " + rows);
		logger.startCall();
		boolean result;
		try {
			result = resultSet.relative(rows);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Steps the cursor back one row; "OK (false)" means it ended before the first row.
	 */
	public final boolean previous() throws SQLException
	{
		logger.println("\n" + this + ".previous()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.previous();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The direction is logged as its raw int, so ResultSet.FETCH_FORWARD appears as 1000,
	 * FETCH_REVERSE as 1001 and FETCH_UNKNOWN as 1002.
	 */
	public final void setFetchDirection(int direction) throws SQLException
	{
		logger.println("\n" + this + ".setFetchDirection(int direction)");
		logger.println("direction = " + direction);
		logger.startCall();
		try {
			resultSet.setFetchDirection(direction);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	public final int getFetchDirection() throws SQLException
	{
		logger.println("\n" + this + ".getFetchDirection()");
		logger.startCall();
		int result;
		try {
			result = resultSet.getFetchDirection();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logs the requested fetch size as given; the driver decides whether to honor it, and 0 leaves
	 * the choice to the driver.
	 */
	public final void setFetchSize(int rows) throws SQLException
	{
		logger.println("\n" + this + ".setFetchSize(int rows)");
		logger.println("rows = " + rows);
		logger.startCall();
		try {
			resultSet.setFetchSize(rows);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Returns the driver's current fetch size as a plain int.
	 */
	public final int getFetchSize() throws SQLException
	{
		logger.println("\n" + this + ".getFetchSize()");
		logger.startCall();
		int result;
		try {
			result = resultSet.getFetchSize();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logged as the raw JDBC constant: 1003 for forward-only, 1004 for scroll-insensitive and 1005
	 * for scroll-sensitive.
	 */
	public final int getType() throws SQLException
	{
		logger.println("\n" + this + ".getType()");
		logger.startCall();
		int result;
		try {
			result = resultSet.getType();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logged as the raw constant: 1007 for read-only and 1008 for updatable.
	 */
	public final int getConcurrency() throws SQLException
	{
		logger.println("\n" + this + ".getConcurrency()");
		logger.startCall();
		int result;
		try {
			result = resultSet.getConcurrency();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reports whether the driver detected an update to the current row; the answer comes entirely
	 * from the driver.
	 */
	public final boolean rowUpdated() throws SQLException
	{
		logger.println("\n" + this + ".rowUpdated()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.rowUpdated();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reports whether the driver detected an insert of the current row.
	 */
	public final boolean rowInserted() throws SQLException
	{
		logger.println("\n" + this + ".rowInserted()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.rowInserted();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reports whether the driver detected a delete of the current row.
	 */
	public final boolean rowDeleted() throws SQLException
	{
		logger.println("\n" + this + ".rowDeleted()");
		logger.startCall();
		boolean result;
		try {
			result = resultSet.rowDeleted();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Update methods log each argument on its own line and end with a bare "OK", since they return
	 * nothing.
	 */
	public final void updateNull(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".updateNull(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		try {
			resultSet.updateNull(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a boolean for the current or insert row; nothing is written to the database until
	 * updateRow or insertRow is forwarded.
	 */
	public final void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		logger.println("\n" + this + ".updateBoolean(int columnIndex, boolean x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateBoolean(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Same update pattern, written with explicit this.logger references to the same logger field.
	 */
	public final void updateByte(int columnIndex, byte x) throws SQLException
	{
		this.logger.println("\n" + this + ".updateByte(int columnIndex, byte x)");
		this.logger.println("columnIndex = " + columnIndex);
		this.logger.println("x = " + x);
		this.logger.startCall();
		try {
			resultSet.updateByte(columnIndex, x);
		} catch (Throwable t) {
			this.logger.endCall();
			throw this.logger.sqlException(t);
		}
		this.logger.endCall();
		this.logger.println("OK");
	}

	/**
	 * Stages a short value; the argument is logged as "x = " followed by its decimal form.
	 */
	public final void updateShort(int columnIndex, short x) throws SQLException
	{
		logger.println("\n" + this + ".updateShort(int columnIndex, short x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateShort(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages an int value for the column at the given 1-based index.
	 */
	public final void updateInt(int columnIndex, int x) throws SQLException
	{
		logger.println("\n" + this + ".updateInt(int columnIndex, int x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateInt(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a long value, logged in full.
	 */
	public final void updateLong(int columnIndex, long x) throws SQLException
	{
		logger.println("\n" + this + ".updateLong(int columnIndex, long x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateLong(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a float value, logged with float formatting.
	 */
	public final void updateFloat(int columnIndex, float x) throws SQLException
	{
		logger.println("\n" + this + ".updateFloat(int columnIndex, float x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateFloat(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a double value, logged with double formatting.
	 */
	public final void updateDouble(int columnIndex, double x) throws SQLException
	{
		logger.println("\n" + this + ".updateDouble(int columnIndex, double x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateDouble(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * A null BigDecimal logs as "x = null" and is still forwarded to the driver.
	 */
	public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		logger.println("\n" + this + ".updateBigDecimal(int columnIndex, BigDecimal x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateBigDecimal(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The string is logged in full, so a long value produces a long log line; a null logs as "x =
	 * null".
	 */
	public final void updateString(int columnIndex, String x) throws SQLException
	{
		logger.println("\n" + this + ".updateString(int columnIndex, String x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateString(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The byte argument is rendered by logger.formatBytes, so the log shows its contents and not
	 * the array's identity hash.
	 */
	public final void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		logger.println("\n" + this + ".updateBytes(int columnIndex, byte[] x");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + logger.formatBytes(x));
		logger.startCall();
		try {
			resultSet.updateBytes(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a date; the argument is logged in yyyy-mm-dd form.
	 */
	public final void updateDate(int columnIndex, Date x) throws SQLException
	{
		logger.println("\n" + this + ".updateDate(int columnIndex, java.sql.Date x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateDate(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a time; the argument is logged in hh:mm:ss form.
	 */
	public final void updateTime(int columnIndex, Time x) throws SQLException
	{
		logger.println("\n" + this + ".updateTime(int columnIndex, java.sql.Time x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateTime(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a timestamp; the argument is logged with its fractional seconds.
	 */
	public final void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		logger.println("\n" + this + ".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateTimestamp(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * logger.wrapArgument runs before the header and outside the try block, and its result
	 * replaces x, so the log line and the driver both see the wrapped stream.
	 */
	public final void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		x = (InputStream) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			resultSet.updateAsciiStream(columnIndex, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Same argument wrapping as updateAsciiStream: the binary stream given by the caller is
	 * replaced by whatever wrapArgument returns before being forwarded.
	 */
	public final void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		x = (InputStream) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			resultSet.updateBinaryStream(columnIndex, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The Reader is swapped for logger.wrapArgument's result, which must still be a Reader for the
	 * cast to succeed.
	 */
	public final void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		x = (Reader) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			resultSet.updateCharacterStream(columnIndex, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The object is wrapped by logger.wrapArgument before logging, so both the "x = " line and the
	 * driver see the wrapped value; the scale is forwarded unchanged.
	 */
	public final void updateObject(int columnIndex, Object x, int scale) throws SQLException
	{
		x = logger.wrapArgument(x);
		logger.println("\n" + this + ".updateObject(int columnIndex, Object x, int scale)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("scale = " + scale);
		logger.startCall();
		try {
			resultSet.updateObject(columnIndex, x, scale);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Same argument wrapping as the scale overload, without a scale line in the trace.
	 */
	public final void updateObject(int columnIndex, Object x) throws SQLException
	{
		x = logger.wrapArgument(x);
		logger.println("\n" + this + ".updateObject(int columnIndex, Object x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateObject(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based update overloads mirror the index-based ones, logging the label and each argument
	 * before forwarding them unchanged.
	 */
	public final void updateNull(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".updateNull(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		try {
			resultSet.updateNull(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a boolean for the column named by the label.
	 */
	public final void updateBoolean(String columnName, boolean x) throws SQLException
	{
		logger.println("\n" + this + ".updateBoolean(String columnName, boolean x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateBoolean(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based byte update, written with explicit this.logger references to the same logger
	 * field.
	 */
	public final void updateByte(String columnName, byte x) throws SQLException
	{
		this.logger.println("\n" + this + ".updateByte(String columnName, byte x)");
		this.logger.println("columnName = " + columnName);
		this.logger.println("x = " + x);
		this.logger.startCall();
		try {
			resultSet.updateByte(columnName, x);
		} catch (Throwable t) {
			this.logger.endCall();
			throw this.logger.sqlException(t);
		}
		this.logger.endCall();
		this.logger.println("OK");
	}

	/**
	 * Stages a short value for the named column.
	 */
	public final void updateShort(String columnName, short x) throws SQLException
	{
		logger.println("\n" + this + ".updateShort(String columnName, short x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateShort(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages an int value for the named column.
	 */
	public final void updateInt(String columnName, int x) throws SQLException
	{
		logger.println("\n" + this + ".updateInt(String columnName, int x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateInt(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a long value for the named column.
	 */
	public final void updateLong(String columnName, long x) throws SQLException
	{
		logger.println("\n" + this + ".updateLong(String columnName, long x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateLong(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a float value for the named column.
	 */
	public final void updateFloat(String columnName, float x) throws SQLException
	{
		logger.println("\n" + this + ".updateFloat(String columnName, float x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateFloat(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a double value for the named column.
	 */
	public final void updateDouble(String columnName, double x) throws SQLException
	{
		logger.println("\n" + this + ".updateDouble(String columnName, double x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateDouble(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a BigDecimal for the named column; null is logged and forwarded as is.
	 */
	public final void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
	{
		logger.println("\n" + this + ".updateBigDecimal(String columnName, BigDecimal x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateBigDecimal(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a string for the named column; the full value appears in the log.
	 */
	public final void updateString(String columnName, String x) throws SQLException
	{
		logger.println("\n" + this + ".updateString(String columnName, String x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateString(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Byte contents are rendered by logger.formatBytes for the log; the array itself goes to the
	 * driver unchanged.
	 */
	public final void updateBytes(String columnName, byte[] x) throws SQLException
	{
		logger.println("\n" + this + ".updateBytes(String columnName, byte[] x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + logger.formatBytes(x));
		logger.startCall();
		try {
			resultSet.updateBytes(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a date for the named column.
	 */
	public final void updateDate(String columnName, Date x) throws SQLException
	{
		logger.println("\n" + this + ".updateDate(String columnName, java.sql.Date x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateDate(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a time for the named column.
	 */
	public final void updateTime(String columnName, Time x) throws SQLException
	{
		logger.println("\n" + this + ".updateTime(String columnName, java.sql.Time x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateTime(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Stages a timestamp for the named column.
	 */
	public final void updateTimestamp(String columnName, Timestamp x) throws SQLException
	{
		logger.println("\n" + this + ".updateTimestamp(String columnName, java.sql.Timestamp x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateTimestamp(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The ASCII stream is replaced by logger.wrapArgument's result before it is logged and
	 * forwarded under the column label.
	 */
	public final void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
	{
		x = (InputStream) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateAsciiStream(String columnName, java.io.InputStream x, int length)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			resultSet.updateAsciiStream(columnName, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The binary stream is replaced by logger.wrapArgument's result before it is forwarded under
	 * the column label.
	 */
	public final void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
	{
		x = (InputStream) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateBinaryStream(String columnName, java.io.InputStream x, int length)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			resultSet.updateBinaryStream(columnName, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The Reader is wrapped by logger.wrapArgument before logging, and the wrapped Reader is what
	 * the driver consumes.
	 */
	public final void updateCharacterStream(String columnName, Reader x, int length) throws SQLException
	{
		x = (Reader) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateCharacterStream(String columnName, java.io.Reader x, int length)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			resultSet.updateCharacterStream(columnName, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The object passes through logger.wrapArgument before being logged and forwarded together
	 * with its scale.
	 */
	public final void updateObject(String columnName, Object x, int scale) throws SQLException
	{
		x = logger.wrapArgument(x);
		logger.println("\n" + this + ".updateObject(String columnName, Object x, int scale)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.println("scale = " + scale);
		logger.startCall();
		try {
			resultSet.updateObject(columnName, x, scale);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The object passes through logger.wrapArgument before being logged and forwarded.
	 */
	public final void updateObject(String columnName, Object x) throws SQLException
	{
		x = logger.wrapArgument(x);
		logger.println("\n" + this + ".updateObject(String columnName, Object x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateObject(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Sends the staged insert row to the driver; this wrapper holds no staged values of its own,
	 * so the driver's state alone decides what is inserted.
	 */
	public final void insertRow() throws SQLException
	{
		logger.println("\n" + this + ".insertRow()");
		logger.startCall();
		try {
			resultSet.insertRow();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Pushes the staged column updates of the current row to the driver.
	 */
	public final void updateRow() throws SQLException
	{
		logger.println("\n" + this + ".updateRow()");
		logger.startCall();
		try {
			resultSet.updateRow();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Deletes the current row through the driver.
	 */
	public final void deleteRow() throws SQLException
	{
		logger.println("\n" + this + ".deleteRow()");
		logger.startCall();
		try {
			resultSet.deleteRow();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Reloads the current row from the driver, discarding any staged values held there.
	 */
	public final void refreshRow() throws SQLException
	{
		logger.println("\n" + this + ".refreshRow()");
		logger.startCall();
		try {
			resultSet.refreshRow();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Drops staged updates in the driver; it must run before updateRow to have any effect.
	 */
	public final void cancelRowUpdates() throws SQLException
	{
		logger.println("\n" + this + ".cancelRowUpdates()");
		logger.startCall();
		try {
			resultSet.cancelRowUpdates();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Moves the driver cursor to the insert row, where the update methods stage the values that
	 * insertRow later sends.
	 */
	public final void moveToInsertRow() throws SQLException
	{
		logger.println("\n" + this + ".moveToInsertRow()");
		logger.startCall();
		try {
			resultSet.moveToInsertRow();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Returns the driver cursor from the insert row to the row it was on before.
	 */
	public final void moveToCurrentRow() throws SQLException
	{
		logger.println("\n" + this + ".moveToCurrentRow()");
		logger.startCall();
		try {
			resultSet.moveToCurrentRow();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Does not use startCall or endCall, and a driver failure here propagates unconverted; because
	 * statementLoaded is then still false, the next call asks the driver again.
	 */
	public final Statement getStatement() throws SQLException
	{
		logger.println("\n" + this + ".getStatement()");
		// the spy statement is created lazily on first request
		if(!this.statementLoaded){
			// Asked only once per binding; later calls return the cached spy statement without
			// touching the driver.
			Statement tmp = resultSet.getStatement();
			// A null from the driver is not wrapped, so statement stays null and the OK line reads
			// "OK (null)".
			if(tmp != null){
				// The spy statement receives this wrapper's logger and the connection stored by
				// init.
				statement = SpyClassUtility.creator.wrapStatement(tmp, this.logger, this.connection);
			}
			// Set after the null check so that a null answer is cached as well.
			statementLoaded = true;
		}
		logger.println("OK (" + statement + ")");
		return statement;
	}

	/**
	 * The type map is logged with Map.toString, so an empty map shows as "map = {}"; the result
	 * then goes through logger.wrapResult.
	 */
	public final Object getObject(int columnIndex, Map map) throws SQLException
	{
		logger.println("\n" + this + ".getObject(int columnIndex, java.util.Map map)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("map = " + map);
		logger.startCall();
		Object result;
		try {
			result = resultSet.getObject(columnIndex, map);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Object result2 = logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * The driver's Ref is passed through logger.wrapResult and cast back to Ref after the call
	 * bracket has closed.
	 */
	public final Ref getRef(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getRef(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Ref result;
		try {
			result = resultSet.getRef(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Ref result2 = (Ref) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * The Blob goes through logger.wrapResult, so the caller works on the wrapped object and not
	 * directly on the driver's.
	 */
	public final Blob getBlob(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getBlob(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Blob result;
		try {
			result = resultSet.getBlob(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Blob result2 = (Blob) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * The Clob goes through logger.wrapResult and is cast back to Clob outside the try block.
	 */
	public final Clob getClob(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getClob(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Clob result;
		try {
			result = resultSet.getClob(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Clob result2 = (Clob) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * The driver's SQL array is wrapped by logger.wrapResult before being returned.
	 */
	public final Array getArray(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getArray(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Array result;
		try {
			result = resultSet.getArray(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Array result2 = (Array) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Name-based typed-map read; the map is logged, forwarded unchanged and the result wrapped.
	 */
	public final Object getObject(String columnName, Map map) throws SQLException
	{
		logger.println("\n" + this + ".getObject(String columnName, java.util.Map map)");
		logger.println("columnName = " + columnName);
		logger.println("map = " + map);
		logger.startCall();
		Object result;
		try {
			result = resultSet.getObject(columnName, map);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Object result2 = logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Ref read by name, wrapped like the index-based overload.
	 */
	public final Ref getRef(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getRef(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		Ref result;
		try {
			result = resultSet.getRef(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Ref result2 = (Ref) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Blob read by name, returned through logger.wrapResult.
	 */
	public final Blob getBlob(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getBlob(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		Blob result;
		try {
			result = resultSet.getBlob(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Blob result2 = (Blob) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * Clob read by name, returned through logger.wrapResult.
	 */
	public final Clob getClob(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getClob(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		Clob result;
		try {
			result = resultSet.getClob(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Clob result2 = (Clob) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * SQL array read by name, returned through logger.wrapResult.
	 */
	public final Array getArray(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getArray(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		Array result;
		try {
			result = resultSet.getArray(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		Array result2 = (Array) logger.wrapResult(result);
		logger.println("OK (" + result2 + ")");
		return result2;
	}

	/**
	 * The Calendar is logged with its own toString, which prints many fields on one line; it is
	 * forwarded so the driver can use its time zone.
	 */
	public final Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		logger.println("\n" + this + ".getDate(int columnIndex, java.util.Calendar cal)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("cal = " + cal);
		logger.startCall();
		Date result;
		try {
			result = resultSet.getDate(columnIndex, cal);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Calendar-based date read by name; the calendar is logged and forwarded as given.
	 */
	public final Date getDate(String columnName, Calendar cal) throws SQLException
	{
		logger.println("\n" + this + ".getDate(String columnName, java.util.Calendar cal)");
		logger.println("columnName = " + columnName);
		logger.println("cal = " + cal);
		logger.startCall();
		Date result;
		try {
			result = resultSet.getDate(columnName, cal);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Calendar-based time read by index.
	 */
	public final Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		logger.println("\n" + this + ".getTime(int columnIndex, java.util.Calendar cal)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("cal = " + cal);
		logger.startCall();
		Time result;
		try {
			result = resultSet.getTime(columnIndex, cal);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Calendar-based time read by name.
	 */
	public final Time getTime(String columnName, Calendar cal) throws SQLException
	{
		logger.println("\n" + this + ".getTime(String columnName, java.util.Calendar cal)");
		logger.println("columnName = " + columnName);
		logger.println("cal = " + cal);
		logger.startCall();
		Time result;
		try {
			result = resultSet.getTime(columnName, cal);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Calendar-based timestamp read by index; the calendar is forwarded unchanged to the driver.
	 */
	public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		logger.println("\n" + this + ".getTimestamp(int columnIndex, java.util.Calendar cal)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("cal = " + cal);
		logger.startCall();
		Timestamp result;
		try {
			result = resultSet.getTimestamp(columnIndex, cal);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Calendar-based timestamp read by name.
	 */
	public final Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
	{
		logger.println("\n" + this + ".getTimestamp(String columnName, java.util.Calendar cal)");
		logger.println("columnName = " + columnName);
		logger.println("cal = " + cal);
		logger.startCall();
		Timestamp result;
		try {
			result = resultSet.getTimestamp(columnName, cal);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The URL is logged through URL.toString and returned unwrapped; a malformed stored value
	 * makes the driver throw.
	 */
	public final URL getURL(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getURL(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		URL result;
		try {
			result = resultSet.getURL(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * URL read by name, returned unwrapped.
	 */
	public final URL getURL(String columnName) throws SQLException
	{
		logger.println("\n" + this + ".getURL(String columnName)");
		logger.println("columnName = " + columnName);
		logger.startCall();
		URL result;
		try {
			result = resultSet.getURL(columnName);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The Ref argument is replaced by logger.wrapArgument's result before it is logged and
	 * forwarded.
	 */
	public final void updateRef(int columnIndex, Ref x) throws SQLException
	{
		x = (Ref) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateRef(int columnIndex, java.sql.Ref x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateRef(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based Ref update, wrapped through logger.wrapArgument like the index overload.
	 */
	public final void updateRef(String columnName, Ref x) throws SQLException
	{
		x = (Ref) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateRef(String columnName, java.sql.Ref x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateRef(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The Blob argument passes through logger.wrapArgument, so the driver receives whatever object
	 * that returns.
	 */
	public final void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		x = (Blob) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateBlob(int columnIndex, java.sql.Blob x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateBlob(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based Blob update, with the same argument wrapping.
	 */
	public final void updateBlob(String columnName, Blob x) throws SQLException
	{
		x = (Blob) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateBlob(String columnName, java.sql.Blob x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateBlob(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The Clob argument passes through logger.wrapArgument before forwarding.
	 */
	public final void updateClob(int columnIndex, Clob x) throws SQLException
	{
		x = (Clob) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateClob(int columnIndex, java.sql.Clob x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateClob(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based Clob update, with the same argument wrapping.
	 */
	public final void updateClob(String columnName, Clob x) throws SQLException
	{
		x = (Clob) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateClob(String columnName, java.sql.Clob x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateClob(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The SQL array argument passes through logger.wrapArgument before forwarding.
	 */
	public final void updateArray(int columnIndex, Array x) throws SQLException
	{
		x = (Array) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateArray(int columnIndex, java.sql.Array x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateArray(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based array update, with the same argument wrapping.
	 */
	public final void updateArray(String columnName, Array x) throws SQLException
	{
		x = (Array) logger.wrapArgument(x);
		logger.println("\n" + this + ".updateArray(String columnName, java.sql.Array x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateArray(columnName, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Reads only instanceId, so building a log header never calls the driver or the logger; an
	 * instance whose init has not run prints "ResultSet[0]".
	 */
	public final String toString()
	{
		return "ResultSet[" + instanceId + "]";
	}

	/**
	 * The OK line does not show the value; a returned 1 means HOLD_CURSORS_OVER_COMMIT and 2 means
	 * CLOSE_CURSORS_AT_COMMIT.
	 */
	@Override
	public int getHoldability() throws SQLException {
		logger.println("\n" + this + ".getHoldability()");
		logger.startCall();
		int holdability=0;
		try {
			// When the delegate is not a ResultSetWrapper it is cast to QueryResult; if it is
			// neither, the ClassCastException is caught below and converted like a driver failure.
			if(this.resultSet instanceof ResultSetWrapper)
				holdability = ((ResultSetWrapper) resultSet).getHoldability();
			else
				holdability = ((QueryResult) resultSet).getHoldability();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return holdability;
	}

	/**
	 * Reached through the ResultSetWrapper or QueryResult cast; the Reader is returned unwrapped
	 * and the OK line omits it.
	 */
	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getNCharacterStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		Reader result = null;
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				 result = ((ResultSetWrapper) resultSet).getNCharacterStream(columnIndex);
			else
				result = ((QueryResult) resultSet).getNCharacterStream(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * Name-based national character stream, dispatched through the same two casts and returned
	 * unwrapped.
	 */
	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		logger.startCall();
		Reader result = null;
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				 result = ((ResultSetWrapper) resultSet).getNCharacterStream(columnLabel);
			else
				result = ((QueryResult) resultSet).getNCharacterStream(columnLabel);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * National string read through the ResultSetWrapper or QueryResult cast; the OK line does not
	 * include the value.
	 */
	@Override
	public String getNString(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getNString(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		String result = null;
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				 result = ((ResultSetWrapper) resultSet).getNString(columnIndex);
			else
				result = ((QueryResult) resultSet).getNString(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * Name-based national string read through the same cast dispatch; the value is returned but
	 * not logged.
	 */
	@Override
	public String getNString(String columnLabel) throws SQLException {
		logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		logger.startCall();
		String result = null;
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				 result = ((ResultSetWrapper) resultSet).getNString(columnLabel);
			else
				result = ((QueryResult) resultSet).getNString(columnLabel);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * Unlike the older int-length overloads, these JDBC 4 stream updates do not call
	 * logger.wrapArgument, so the caller's stream goes to the driver as given.
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x)
			throws SQLException {
		logger.println("\n" + this + ".updateAsciiStream(int columnIndex, InputStream x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateAsciiStream(columnIndex, x);
			else
				((QueryResult) resultSet).updateAsciiStream(columnIndex, x); 
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based ASCII stream update without a length, dispatched through the cast and not
	 * wrapped.
	 */
	@Override
	public void updateAsciiStream(String columnLabel, InputStream x)
			throws SQLException {
		logger.println("\n" + this + ".updateAsciiStream(String columnLabel, InputStream x)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateAsciiStream(columnLabel, x);
			else
				((QueryResult) resultSet).updateAsciiStream(columnLabel, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The long length is logged and forwarded unchanged, so lengths beyond Integer.MAX_VALUE reach
	 * the driver intact.
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateAsciiStream(int columnIndex, InputStream x, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateAsciiStream(columnIndex, x, length);
			else
				((QueryResult) resultSet).updateAsciiStream(columnIndex, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based ASCII stream update with a long length, dispatched through the cast.
	 */
	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateAsciiStream(String columnLabel, InputStream x, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateAsciiStream(columnLabel, x, length);
			else
				((QueryResult) resultSet).updateAsciiStream(columnLabel, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Binary stream update without a length; the driver reads the stream until its end.
	 */
	@Override
	public void updateBinaryStream(int columnIndex, InputStream x)
			throws SQLException {
		logger.println("\n" + this + ".updateBinaryStream(int columnIndex, InputStream x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateBinaryStream(columnIndex, x);
			else
				((QueryResult) resultSet).updateBinaryStream(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based binary stream update without a length.
	 */
	@Override
	public void updateBinaryStream(String columnLabel, InputStream x)
			throws SQLException {
		logger.println("\n" + this + ".updateBinaryStream(String columnLabel, InputStream x)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateBinaryStream(columnLabel, x);
			else
				((QueryResult) resultSet).updateBinaryStream(columnLabel, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Binary stream update with a long length, dispatched through the ResultSetWrapper or
	 * QueryResult cast.
	 */
	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateBinaryStream(int columnIndex, InputStream x, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateBinaryStream(columnIndex, x, length);
			else
				((QueryResult) resultSet).updateBinaryStream(columnIndex, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based binary stream update with a long length.
	 */
	@Override
	public void updateBinaryStream(String columnLabel, InputStream x,
			long length) throws SQLException {
		logger.println("\n" + this + ".updateBinaryStream(String columnLabel, InputStream x, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateBinaryStream(columnLabel, x, length);
			else
				((QueryResult) resultSet).updateBinaryStream(columnLabel, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The stream is logged only by its toString and passed unwrapped, so reads the driver makes
	 * from it are not traced here.
	 */
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream)
			throws SQLException {
		logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("inputStream = " + inputStream);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateBlob(columnIndex, inputStream);
			else
				((QueryResult) resultSet).updateBlob(columnIndex, inputStream);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based Blob-from-stream update, dispatched through the cast.
	 */
	@Override
	public void updateBlob(String columnLabel, InputStream inputStream)
			throws SQLException {
		logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("inputStream = " + inputStream);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateBlob(columnLabel, inputStream);
			else
				((QueryResult) resultSet).updateBlob(columnLabel, inputStream);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Blob-from-stream update with a long length, dispatched through the cast.
	 */
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("inputStream = " + inputStream);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateBlob(columnIndex, inputStream, length);
			else
				((QueryResult) resultSet).updateBlob(columnIndex, inputStream, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based Blob-from-stream update with a long length.
	 */
	@Override
	public void updateBlob(String columnLabel, InputStream inputStream,
			long length) throws SQLException {
		logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("inputStream = " + inputStream);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper) resultSet).updateBlob(columnLabel, inputStream, length);
			else
				((QueryResult) resultSet).updateBlob(columnLabel, inputStream, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Character stream update without a length; the Reader is neither wrapped nor copied.
	 */
	@Override
	public void updateCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateCharacterStream(columnIndex, x);
			else
				((QueryResult)resultSet).updateCharacterStream(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based character stream update without a length, dispatched through the cast.
	 */
	@Override
	public void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		logger.println("\n" + this + ".updateCharacterStream(String columnLabel, Reader reader)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateCharacterStream(columnLabel, reader);
			else
				((QueryResult)resultSet).updateCharacterStream(columnLabel, reader);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Character stream update with a long length, passed through unchanged.
	 */
	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateCharacterStream(columnIndex, x, length);
			else
				((QueryResult)resultSet).updateCharacterStream(columnIndex, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * Name-based character stream update with a long length.
	 */
	@Override
	public void updateCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		logger.println("\n" + this + ".updateCharacterStream(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateCharacterStream(columnLabel, reader, length);
			else
				((QueryResult)resultSet).updateCharacterStream(columnLabel, reader, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * Clob-from-Reader update, dispatched through the cast; the Reader is logged by toString only.
	 */
	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + reader);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateClob(columnIndex, reader);
			else
				((QueryResult)resultSet).updateClob(columnIndex, reader);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based Clob-from-Reader update.
	 */
	@Override
	public void updateClob(String columnLabel, Reader reader)
			throws SQLException {
		logger.println("\n" + this + ".updateClob(String columnLabel,  Reader reader)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateClob(columnLabel, reader);
			else
				((QueryResult)resultSet).updateClob(columnLabel, reader);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Clob-from-Reader update with a long length.
	 */
	@Override
	public void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateClob(columnIndex, reader, length);
			else
				((QueryResult)resultSet).updateClob(columnIndex, reader, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based Clob-from-Reader update with a long length.
	 */
	@Override
	public void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateClob(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateClob(columnLabel, reader, length);
			else
				((QueryResult)resultSet).updateClob(columnLabel, reader, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * National character stream update without a length; the argument appears in the log under the
	 * label "reader".
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + x);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNCharacterStream(columnIndex, x);
			else
				((QueryResult)resultSet).updateNCharacterStream(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based national character stream update without a length.
	 */
	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNCharacterStream(columnLabel, reader);
			else
				((QueryResult)resultSet).updateNCharacterStream(columnLabel, reader);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * National character stream update with a long length.
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNCharacterStream(columnIndex, x, length);
			else
				((QueryResult)resultSet).updateNCharacterStream(columnIndex, x, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * Name-based national character stream update with a long length.
	 */
	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNCharacterStream(columnLabel, reader, length);
			else
				((QueryResult)resultSet).updateNCharacterStream(columnLabel, reader, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * NClob-from-Reader update without a length, dispatched through the cast.
	 */
	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + reader);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNClob(columnIndex, reader);
			else
				((QueryResult)resultSet).updateNClob(columnIndex, reader);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * Name-based NClob-from-Reader update without a length.
	 */
	@Override
	public void updateNClob(String columnLabel, Reader reader)
			throws SQLException {
		logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNClob(columnLabel, reader);
			else
				((QueryResult)resultSet).updateNClob(columnLabel, reader);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * NClob-from-Reader update with a long length.
	 */
	@Override
	public void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNClob(columnIndex, reader, length);
			else
				((QueryResult)resultSet).updateNClob(columnIndex, reader, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * Name-based NClob-from-Reader update with a long length.
	 */
	@Override
	public void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNClob(columnLabel, reader, length);
			else
				((QueryResult)resultSet).updateNClob(columnLabel, reader, length);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The value appears in the log under the label "nString"; it is forwarded unchanged through
	 * the cast dispatch.
	 */
	@Override
	public void updateNString(int columnIndex, String value)
			throws SQLException {
		logger.println("\n" + this + ".updateNString(int columnIndex, String nString)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("nString = " + value);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNString(columnIndex, value);
			else
				((QueryResult)resultSet).updateNString(columnIndex, value);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * Name-based national string update, logged under "nString" and dispatched through the cast.
	 */
	@Override
	public void updateNString(String columnLabel, String value)
			throws SQLException {
		logger.println("\n" + this + ".updateNString(String columnLabel, String nString)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("nString = " + value);
		logger.startCall();
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				((ResultSetWrapper)resultSet).updateNString(columnLabel, value);
			else
				((QueryResult)resultSet).updateNString(columnLabel, value);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * Answers from the delegate through the cast dispatch; the OK line does not show whether it is
	 * closed.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		logger.println("\n" + this + ".isClosed()");
		logger.startCall();
		boolean closed = false;
		try {
			if(this.resultSet instanceof ResultSetWrapper)
				closed = ((ResultSetWrapper) resultSet).isClosed();
			else
				closed = ((QueryResult) resultSet).isClosed();
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return closed;
	}

	/**
	 * Calls the delegate through the plain ResultSet interface, with no cast, and returns the
	 * NClob unwrapped; the OK line omits it.
	 */
	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getNClob(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		NClob result = null;
		try {
			result = resultSet.getNClob(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * Name-based NClob read, forwarded directly and returned unwrapped.
	 */
	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		logger.println("\n" + this + ".getNClob(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		logger.startCall();
		NClob result = null;
		try {
			result = resultSet.getNClob(columnLabel);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * The driver's RowId is returned as it is and is not shown in the log.
	 */
	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getRowId(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		RowId result = null;
		try {
			result = resultSet.getRowId(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * Name-based RowId read, forwarded directly and returned unwrapped.
	 */
	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		logger.println("\n" + this + ".getRowId(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		logger.startCall();
		RowId result = null;
		try {
			result = resultSet.getRowId(columnLabel);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * The SQLXML object is returned unwrapped and is not included in the OK line.
	 */
	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getSQLXML(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.startCall();
		SQLXML result = null;
		try {
			result = resultSet.getSQLXML(columnIndex);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * Name-based SQLXML read, forwarded directly.
	 */
	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		logger.println("\n" + this + ".getSQLXML(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		logger.startCall();
		SQLXML result = null;
		try {
			result = resultSet.getSQLXML(columnLabel);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
	 * Forwarded directly through the ResultSet interface, not through the cast dispatch, and the
	 * NClob is not wrapped.
	 */
	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		logger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("nClob = " + nClob);
		logger.startCall();
		try {
			resultSet.updateNClob(columnIndex, nClob);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based NClob update, forwarded directly.
	 */
	@Override
	public void updateNClob(String columnLabel, NClob nClob)
			throws SQLException {
		logger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("nClob = " + nClob);
		logger.startCall();
		try {
			resultSet.updateNClob(columnLabel, nClob);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The RowId is logged by toString and forwarded unchanged.
	 */
	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		logger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateRowId(columnIndex, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based RowId update, forwarded directly.
	 */
	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		logger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		logger.startCall();
		try {
			resultSet.updateRowId(columnLabel, x);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The SQLXML argument is logged and forwarded without wrapping.
	 */
	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject)
			throws SQLException {
		logger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("xmlObject = " + xmlObject);
		logger.startCall();
		try {
			resultSet.updateSQLXML(columnIndex, xmlObject);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based SQLXML update, forwarded directly.
	 */
	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject)
			throws SQLException {
		logger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("xmlObject = " + xmlObject);
		logger.startCall();
		try {
			resultSet.updateSQLXML(columnLabel, xmlObject);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Answered by WrapperSupport for this wrapper without startCall or endCall, and declared
	 * without throws, so it adds no failure path of its own.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) {
		logger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
		logger.println("iface = " + iface);
		boolean result = WrapperSupport.isWrapperFor(iface, this);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A null from WrapperSupport becomes an SQLException with state "HY000", for example "Cannot
	 * unwrap object to class java.sql.Connection"; that exception is caught by the catch block
	 * below and passed through logger.sqlException.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		logger.println("\n" + this + ".unwrap(Class<T> iface)");
		logger.println("iface = " + iface);
		logger.startCall();
		Object result;
		try {
			result = WrapperSupport.unwrap(iface, this);
	
			// WrapperSupport returns null when it cannot supply the requested type, which is the
			// only case turned into the HY000 exception.
			if (result == null) {
				logger.endCall();
				throw new SQLException(
						"Cannot unwrap object to class "
								+ iface.getCanonicalName(), "HY000");
			}
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		// The cast is unchecked, so a result of the wrong type would only fail later at the
		// caller's assignment.
		return (T) result;
	}

	/**
	 * Typed getter that forwards the requested class to the driver; neither the index nor the type
	 * is logged, and the result is returned without logger.wrapResult.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		logger.println("\n" + this + ".getObject(int columnIndex, Class<T> type)");
		logger.startCall();
		T result;
		try {
			result = resultSet.getObject(columnIndex, type);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Typed getter by label; like the index form it logs only the header and the result, and does
	 * not wrap the value.
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		logger.println("\n" + this + ".getObject(String columnLabel, Class<T> type)");
		logger.startCall();
		T result;
		try {
			result = resultSet.getObject(columnLabel, type);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
}
