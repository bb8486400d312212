/*
 * Wraps a JDBC PreparedStatement so that each JDBC call made on it is written to a SpyLogger
 * before it is handed to the wrapped statement, and again after it returns. Most methods follow
 * one shape: log the call signature under this object's toString label, log each argument, bracket
 * the delegate call with logger.begin() and logger.end(), turn any Throwable into an SQLException
 * through logger.sqlException, then log "OK" with any result. Result sets and their metadata come
 * back wrapped by SpyClassUtility.creator, and parameter metadata by SpyLoader. Streams, readers,
 * LOBs, Ref, Array and setObject values pass through logger.wrap before they are logged and passed
 * on. The stream, reader and NString setters that have no int length cast the delegate to
 * PreparedStatementWrapper or BasePreparedStatement. An instance needs initialize, either directly
 * or through the three-argument constructor, before any other call.
 */
package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.oraclebase.BasePreparedStatement;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;
import com.ralrerix.jdbcx.oraclebase.PreparedStatementWrapper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The logger, connection and statement fields used here are inherited from SpyStatement and are
 * assigned in initialize, so the statement-level calls inherited from SpyStatement log through the
 * same logger as the prepared-statement calls below.
 */
public class SpyPreparedStatement extends SpyStatement implements PreparedStatement
{
    private static String footprint = "$Revision: #5 $";

    /**
     * Holds the same object that initialize also stores in the inherited statement field. It is
     * typed as PreparedStatement so the prepared-statement calls below need no cast.
     */
    protected PreparedStatement delegate;

    // Sequence number shown by toString()
    private int instanceNumber;

    /**
     * Shared by every instance of this class and raised once per initialize call. Nothing shown
     * here resets it, so labels keep growing for the life of the class: the first initialized
     * statement is 1, the next is 2, and so on.
     */
    private static int instanceCount = 0;

    /**
     * Leaves delegate, logger and connection null and instanceNumber at 0, so initialize must run
     * before any logged call; otherwise the first logger.println fails with a
     * NullPointerException. Until then toString gives "PreparedStatement[0]".
     */
    public SpyPreparedStatement()
    {

    }

    /**
     * Does all of its setup through initialize, so a statement built here and one built empty and
     * then initialized end in the same state.
     */
    public SpyPreparedStatement(PreparedStatement statement, SpyLogger logger, SpyConnection connection)
    {
        initialize(statement, logger, connection);
    }

    /**
     * Binds this spy to a driver statement, a logger and the owning connection, and takes the next
     * sequence number for its log label. Each call takes a fresh number, so calling it twice on
     * one object changes the label that later log lines show.
     */
    public void initialize(PreparedStatement statement, SpyLogger logger, SpyConnection connection)
    {
        delegate = statement;
        // Assigning the inherited field as well as delegate keeps the methods inherited from
        // SpyStatement and the methods here working on one driver object.
        this.statement = statement;
        this.logger = logger;
        this.connection = connection;
        // This is a pre-increment, so the counter is raised before it is read. With two statements
        // already initialized, instanceCount goes from 2 to 3 and this statement is labelled
        // "PreparedStatement[3]".
        instanceNumber = ++instanceCount;
    }

    /**
     * Runs the prepared query on the delegate and returns a logging wrapper around its result set.
     * The leading "\n" in the first log line separates each call's block in the log, and the
     * closing "OK (...)" line prints the wrapper through its own toString.
     */
    @Override
    public final ResultSet executeQuery() throws SQLException
    {
        SpyResultSet spyResultSet;
        logger.println("\n" + this + ".executeQuery()");
        logger.begin();
        ResultSet result;
        try
        {
            // The catch takes Throwable, so runtime exceptions and errors from the driver are also
            // passed through logger.sqlException and reach the caller as an SQLException.
            result = delegate.executeQuery();
        }
        catch (Throwable e)
        {
            // end() is called before the rethrow so that begin() is matched by end() when the call
            // fails, just as it is after a success.
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        // Wrapping happens after end() and outside the try, so an exception raised while wrapping
        // reaches the caller without going through logger.sqlException. The driver's result is
        // passed on without a null check.
        spyResultSet = SpyClassUtility.creator.wrapResultSet(this, result, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }

    /**
     * Returns the driver's update count unchanged and logs it. For example, an update touching 3
     * rows ends its log block with "OK (3)".
     */
    @Override
    public final int executeUpdate() throws SQLException
    {
        logger.println("\n" + this + ".executeUpdate()");
        logger.begin();
        int n;
        try
        {
            n = delegate.executeUpdate();
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK (" + n + ")");

        return n;
    }

    /**
     * Logs the driver's boolean as given. Under JDBC, true means the first result is a result set
     * and false means an update count or no result. No result set is fetched or wrapped here.
     */
    @Override
    public final boolean execute() throws SQLException
    {
        logger.println("\n" + this + ".execute()");
        logger.begin();
        boolean ret;
        try
        {
            ret = delegate.execute();
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK (" + ret + ")");

        return ret;
    }

    /**
     * The SQL type is logged as its raw java.sql.Types code, so binding NULL as VARCHAR logs
     * "sqlType = 12" rather than a type name.
     */
    @Override
    public final void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        logger.println("\n" + this + ".setNull(int parameterIndex, int sqlType)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("sqlType = " + sqlType);
        logger.begin();
        try
        {
            delegate.setNull(parameterIndex, sqlType);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The log lines for this overload use the label paramIndex, matching the signature text
     * printed just above them, while the other setters use parameterIndex. typeName is logged
     * through string concatenation, so a null name appears as "typeName = null".
     */
    @Override
    public final void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        logger.println("\n" + this + ".setNull(int paramIndex, int sqlType, String typeName)");
        logger.println("paramIndex = " + parameterIndex);
        logger.println("sqlType = " + sqlType);
        logger.println("typeName = " + typeName);
        logger.begin();
        try
        {
            delegate.setNull(parameterIndex, sqlType, typeName);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Produces a four-line log block. For setBoolean(1, true) under label 4 it reads: a blank
     * separator, "PreparedStatement[4].setBoolean(int parameterIndex, boolean x)", "parameterIndex
     * = 1", "x = true", and finally "OK" once the driver returns.
     */
    @Override
    public final void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        logger.println("\n" + this + ".setBoolean(int parameterIndex, boolean x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setBoolean(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The byte is logged as a signed decimal through string concatenation, so (byte) 0xFF appears
     * as "x = -1".
     */
    @Override
    public final void setByte(int parameterIndex, byte x) throws SQLException
    {
        logger.println("\n" + this + ".setByte(int parameterIndex, byte x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setByte(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same block as the other primitive setters; the short value is logged in decimal and passed
     * on unchanged.
     */
    @Override
    public final void setShort(int parameterIndex, short x) throws SQLException
    {
        logger.println("\n" + this + ".setShort(int parameterIndex, short x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setShort(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * For example, setInt(2, 42) logs "parameterIndex = 2" and "x = 42" before the driver sees the
     * value.
     */
    @Override
    public final void setInt(int parameterIndex, int x) throws SQLException
    {
        logger.println("\n" + this + ".setInt(int parameterIndex, int x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setInt(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The long is logged in full decimal form, with no truncation.
     */
    @Override
    public final void setLong(int parameterIndex, long x) throws SQLException
    {
        logger.println("\n" + this + ".setLong(int parameterIndex, long x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setLong(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The float is logged through Float.toString, so 1.5f appears as "x = 1.5" and very small or
     * large values use exponent form.
     */
    @Override
    public final void setFloat(int parameterIndex, float x) throws SQLException
    {
        logger.println("\n" + this + ".setFloat(int parameterIndex, float x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setFloat(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The double is logged through Double.toString, so 1.0E10 appears in exponent form rather than
     * as a plain number.
     */
    @Override
    public final void setDouble(int parameterIndex, double x) throws SQLException
    {
        logger.println("\n" + this + ".setDouble(int parameterIndex, double x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setDouble(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The value is logged with BigDecimal.toString, so new BigDecimal("1E+3") appears as "x =
     * 1E+3". A null value appears as "x = null" because string concatenation renders null that
     * way.
     */
    @Override
    public final void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        logger.println("\n" + this + ".setBigDecimal(int parameterIndex, BigDecimal x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setBigDecimal(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Unlike most setters here, a null string is logged as "(null)" rather than "null", so a bound
     * SQL NULL can be told apart from the four-letter text "null". An empty string logs as "x = "
     * with nothing after it.
     */
    @Override
    public final void setString(int parameterIndex, String x) throws SQLException
    {
        logger.println("\n" + this + ".setString(int parameterIndex, String x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + (x == null ? "(null)" : x));
        logger.begin();
        try
        {
            delegate.setString(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    @Override
    public final void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        logger.println("\n" + this + ".setBytes(int parameterIndex, byte[] x)");
        logger.println("parameterIndex = " + parameterIndex);
        // The array goes through logger.format because plain concatenation would print only the
        // array's type and identity hash, not its contents.
        logger.println("x = " + logger.format(x));
        logger.begin();
        try
        {
            delegate.setBytes(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The date is logged through java.sql.Date.toString, which uses the yyyy-mm-dd form.
     */
    @Override
    public final void setDate(int parameterIndex, Date x) throws SQLException
    {
        logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setDate(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The time is logged through java.sql.Time.toString, which uses the hh:mm:ss form, so
     * fractions of a second do not appear in the log.
     */
    @Override
    public final void setTime(int parameterIndex, Time x) throws SQLException
    {
        logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setTime(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Timestamp.toString includes fractional seconds, so the logged value keeps the nanosecond
     * part that setDate and setTime drop.
     */
    @Override
    public final void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setTimestamp(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The stream is replaced by the result of logger.wrap before it is logged or passed on, so the
     * driver reads from the wrapper rather than from the caller's original stream. The cast sits
     * outside the try, so a wrap result that is not an InputStream fails with an unconverted
     * ClassCastException before any log line is written.
     */
    @Override
    public final void setAsciiStream(int parameterIndex, InputStream stream, int length) throws SQLException
    {
        stream = (InputStream) logger.wrap(stream);
        logger.println("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + stream);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            delegate.setAsciiStream(parameterIndex, stream, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Uses the same wrap-then-log sequence as setAsciiStream, with the int length logged after the
     * stream and passed to the driver unchanged.
     */
    @Override
    public final void setUnicodeStream(int parameterIndex, InputStream stream, int length) throws SQLException
    {
        stream = (InputStream) logger.wrap(stream);
        logger.println("\n" + this + ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + stream);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            delegate.setUnicodeStream(parameterIndex, stream, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The wrapped stream is what the driver stores for this parameter, so any reading the driver
     * does later goes through the object returned by logger.wrap.
     */
    @Override
    public final void setBinaryStream(int parameterIndex, InputStream stream, int length) throws SQLException
    {
        stream = (InputStream) logger.wrap(stream);
        logger.println("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + stream);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            delegate.setBinaryStream(parameterIndex, stream, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Logs no arguments, only the call and its "OK". Parameters bound earlier through this spy are
     * cleared on the delegate.
     */
    @Override
    public final void clearParameters() throws SQLException
    {
        logger.println("\n" + this + ".clearParameters()");
        logger.begin();
        try
        {
            delegate.clearParameters();
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The value is wrapped first, so the "(null)" check and the logged text apply to what
     * logger.wrap returned, and that same object is what the driver receives. Under JDBC, scale
     * matters for DECIMAL and NUMERIC targets; it is logged as a plain integer.
     */
    @Override
    public final void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
    {
        x = logger.wrap(x);
        logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + (x == null ? "(null)" : x));
        logger.println("targetSqlType = " + targetSqlType);
        logger.println("scale = " + scale);
        logger.begin();
        try
        {
            delegate.setObject(parameterIndex, x, targetSqlType, scale);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as the four-argument form without a scale: the value is wrapped, logged with "(null)"
     * for null, and passed on with its target type code.
     */
    @Override
    public final void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        x = logger.wrap(x);
        logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + (x == null ? "(null)" : x));
        logger.println("targetSqlType = " + targetSqlType);
        logger.begin();
        try
        {
            delegate.setObject(parameterIndex, x, targetSqlType);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The driver picks the SQL type from the runtime class of the wrapped value, because the
     * wrapped value is what it receives.
     */
    @Override
    public final void setObject(int parameterIndex, Object x) throws SQLException
    {
        x = logger.wrap(x);
        logger.println("\n" + this + ".setObject(int parameterIndex, Object x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + (x == null ? "(null)" : x));
        logger.begin();
        try
        {
            delegate.setObject(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Adds the parameters bound so far to the delegate's batch. No count is returned, so only "OK"
     * is logged.
     */
    @Override
    public final void addBatch() throws SQLException
    {
        logger.println("\n" + this + ".addBatch()");
        logger.begin();
        try
        {
            delegate.addBatch();
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The reader goes through logger.wrap and is cast back to Reader before logging, so the driver
     * reads characters through the wrapper.
     */
    @Override
    public final void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
    {
        reader = (Reader) logger.wrap(reader);
        logger.println("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + reader);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            delegate.setCharacterStream(parameterIndex, reader, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The Ref is wrapped, then logged through the wrapper's toString, then bound.
     */
    @Override
    public final void setRef(int parameterIndex, Ref ref) throws SQLException
    {
        ref = (Ref) logger.wrap(ref);
        logger.println("\n" + this + ".setRef(int parameterIndex, Ref x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + ref);
        logger.begin();
        try
        {
            delegate.setRef(parameterIndex, ref);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The Blob is wrapped before it is bound, so the driver receives the object that logger.wrap
     * returned rather than the caller's Blob.
     */
    @Override
    public final void setBlob(int parameterIndex, Blob blob) throws SQLException
    {
        blob = (Blob) logger.wrap(blob);
        logger.println("\n" + this + ".setBlob(int parameterIndex, Blob x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + blob);
        logger.begin();
        try
        {
            delegate.setBlob(parameterIndex, blob);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as setBlob, but for a Clob value.
     */
    @Override
    public final void setClob(int parameterIndex, Clob clob) throws SQLException
    {
        clob = (Clob) logger.wrap(clob);
        logger.println("\n" + this + ".setClob(int parameterIndex, Clob x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + clob);
        logger.begin();
        try
        {
            delegate.setClob(parameterIndex, clob);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The Array is wrapped and cast back to Array, so the driver sees the wrapper's implementation
     * of the Array interface.
     */
    @Override
    public final void setArray(int parameterIndex, Array array) throws SQLException
    {
        array = (Array) logger.wrap(array);
        logger.println("\n" + this + ".setArray(int parameterIndex, Array x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + array);
        logger.begin();
        try
        {
            delegate.setArray(parameterIndex, array);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Fetches the result-set metadata inside the begin/end bracket and wraps it only when it is
     * not null. JDBC lets a driver return null here before the statement runs, and in that case
     * the caller gets null and the log shows "OK (null)".
     */
    @Override
    public final ResultSetMetaData getMetaData() throws SQLException
    {
        SpyResultSetMetaData spyMetaData;
        logger.println("\n" + this + ".getMetaData()");
        logger.begin();
        ResultSetMetaData metaData;
        try
        {
            metaData = delegate.getMetaData();
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        if (metaData != null)
            spyMetaData = SpyClassUtility.creator.wrapResultSetMetaData(metaData, logger);
        else
            spyMetaData = null;
        logger.println("OK (" + spyMetaData + ")");
        return spyMetaData;
    }

    /**
     * The Calendar is logged through its own toString and passed on as given. A null calendar logs
     * as "cal = null", and under JDBC the driver then uses its default time zone.
     */
    @Override
    public final void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("cal = " + cal);
        logger.begin();
        try
        {
            delegate.setDate(parameterIndex, x, cal);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as the Calendar form of setDate, but for a Time value.
     */
    @Override
    public final void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("cal = " + cal);
        logger.begin();
        try
        {
            delegate.setTime(parameterIndex, x, cal);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as the Calendar form of setDate, but for a Timestamp, so the logged value keeps
     * fractional seconds.
     */
    @Override
    public final void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
    {
        logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("cal = " + cal);
        logger.begin();
        try
        {
            delegate.setTimestamp(parameterIndex, x, cal);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The URL is logged through URL.toString, which gives its full external form.
     */
    @Override
    public final void setURL(int parameterIndex, URL x) throws SQLException
    {
        logger.println("\n" + this + ".setURL(int parameterIndex, java.net.URL x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setURL(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    @Override
    public final ParameterMetaData getParameterMetaData() throws SQLException
    {
        // Only the driver fetch sits inside the begin/end bracket; wrapping through SpyLoader
        // comes after end(), outside the try.
        logger.println("\n" + this + ".getParameterMetaData()");
        logger.begin();
        ParameterMetaData parameterMetaData;
        try
        {
            parameterMetaData = delegate.getParameterMetaData();
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        // The parameter metadata is wrapped through SpyLoader, unlike result-set metadata, which
        // goes through SpyClassUtility. No null check is made here, so handling of a null value is
        // left to SpyLoader.loadParameterMetaData.
        ParameterMetaData spyParameterMetaData = SpyLoader.loadParameterMetaData(parameterMetaData, logger);
        logger.println("OK (" + spyParameterMetaData + ")");
        return spyParameterMetaData;
    }

    @Override
    public String toString()
    {
        // Supplies the prefix of every signature line logged by this class, for example
        // "PreparedStatement[7].executeQuery()" for the seventh initialized instance.
        return "PreparedStatement[" + instanceNumber + "]";
    }

    // The following calls go through the driver's own statement classes.
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        // Unlike the int-length stream setters, this and the following setters do not pass their
        // value through logger.wrap, so the log shows the caller's own object and the driver
        // receives it unchanged. These methods are also not final, so a subclass can replace them.
        logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            // If the delegate is neither a PreparedStatementWrapper nor a BasePreparedStatement,
            // the cast throws ClassCastException inside the try, and the catch turns it into an
            // SQLException through logger.sqlException.
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setAsciiStream(parameterIndex, x);
            else
                ((BasePreparedStatement) delegate).setAsciiStream(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The length here is a long and is logged and passed on unchanged, with no narrowing to int.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setAsciiStream(parameterIndex, x, length);
            else
                ((BasePreparedStatement) delegate).setAsciiStream(parameterIndex, x, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Chooses the driver class for the call in the same way as setAsciiStream, and binds a binary
     * stream that has no declared length.
     */
    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setBinaryStream(parameterIndex, x);
            else
                ((BasePreparedStatement) delegate).setBinaryStream(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as the unlengthed setBinaryStream, with a long length logged after the stream.
     */
    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setBinaryStream(parameterIndex, x, length);
            else
                ((BasePreparedStatement) delegate).setBinaryStream(parameterIndex, x, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The stream is logged under the label "inputStream", after the name of the parameter, and is
     * bound as a Blob with no declared length.
     */
    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
    {
        logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("inputStream = " + inputStream);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setBlob(parameterIndex, inputStream);
            else
                ((BasePreparedStatement) delegate).setBlob(parameterIndex, inputStream);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as the one-stream setBlob, with the long length logged last.
     */
    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
        logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("inputStream = " + inputStream);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setBlob(parameterIndex, inputStream, length);
            else
                ((BasePreparedStatement) delegate).setBlob(parameterIndex, inputStream, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The reader is logged under the label "value" and given to the driver as received, with no
     * wrapping.
     */
    @Override
    public void setCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
        logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setCharacterStream(parameterIndex, value);
            else
                ((BasePreparedStatement) delegate).setCharacterStream(parameterIndex, value);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as the two-argument setCharacterStream, with a long length logged and passed on.
     */
    @Override
    public void setCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
    {
        logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setCharacterStream(parameterIndex, value, length);
            else
                ((BasePreparedStatement) delegate).setCharacterStream(parameterIndex, value, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The reader is logged under the label "reader" and bound as a Clob with no declared length.
     */
    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException
    {
        logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setClob(parameterIndex, reader);
            else
                ((BasePreparedStatement) delegate).setClob(parameterIndex, reader);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as the two-argument setClob, with the long length logged last.
     */
    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setClob(parameterIndex, reader, length);
            else
                ((BasePreparedStatement) delegate).setClob(parameterIndex, reader, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Binds a national-character stream. Like the other unwrapped setters, a null reader appears
     * as "value = null".
     */
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
        logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setNCharacterStream(parameterIndex, value);
            else
                ((BasePreparedStatement) delegate).setNCharacterStream(parameterIndex, value);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as the two-argument setNCharacterStream, with a long length.
     */
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
    {
        logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setNCharacterStream(parameterIndex, value, length);
            else
                ((BasePreparedStatement) delegate).setNCharacterStream(parameterIndex, value, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Binds a reader as an NClob with no declared length, chosen through the same two driver
     * classes as the other setters in this group.
     */
    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException
    {
        logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setNClob(parameterIndex, reader);
            else
                ((BasePreparedStatement) delegate).setNClob(parameterIndex, reader);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Same as the two-argument setNClob, with the long length logged after the reader.
     */
    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setNClob(parameterIndex, reader, length);
            else
                ((BasePreparedStatement) delegate).setNClob(parameterIndex, reader, length);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Unlike setString, a null value is logged as "value = null" rather than "(null)", because
     * plain concatenation is used here.
     */
    @Override
    public void setNString(int parameterIndex, String value) throws SQLException
    {
        logger.println("\n" + this + ".setNString(int parameterIndex, String value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.begin();
        try
        {
            if (delegate instanceof PreparedStatementWrapper)
                ((PreparedStatementWrapper) delegate).setNString(parameterIndex, value);
            else
                ((BasePreparedStatement) delegate).setNString(parameterIndex, value);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * Unlike the reader overloads of setNClob, this call goes straight to the delegate through the
     * PreparedStatement interface, without casting. The signature line labels the argument "NClob
     * value" and the value line uses "value".
     */
    @Override
    public void setNClob(int parameterIndex, NClob clob) throws SQLException
    {
        logger.println("\n" + this + ".setNClob(int parameterIndex, NClob value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + clob);
        logger.begin();
        try
        {
            delegate.setNClob(parameterIndex, clob);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The RowId is logged through its own toString and passed straight to the delegate without
     * wrapping.
     */
    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        logger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.begin();
        try
        {
            delegate.setRowId(parameterIndex, x);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The SQLXML object is passed to the delegate as given, so the log shows only its toString and
     * not its XML content.
     */
    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
    {
        logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("xmlObject = " + xmlObject);
        logger.begin();
        try
        {
            delegate.setSQLXML(parameterIndex, xmlObject);
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK");
    }

    /**
     * The question is asked of this spy object, not of delegate, and the closing log line is a
     * bare "OK" that does not include the boolean answer.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface)
    {
        logger.println("\n"+this + ".isWrapperFor(Class<?> iface)");
        logger.println("iface = " + iface);
        // Unlike most calls here, this one does not call begin() or end() and cannot throw,
        // because the answer comes from WrapperSupport without touching the driver.
        boolean ret = WrapperSupport.isWrapperFor(iface, this);
        logger.println("OK");
        return ret;

    }

    /**
     * Asks WrapperSupport to unwrap this spy to iface. A null answer is turned into an
     * SQLException with SQLState "HY000" and a message that names the class requested, and a
     * non-null answer is logged through its toString before it is returned.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        logger.println("\n"+this + ".unwrap(Class<T> iface)");
        logger.println("iface = " + iface);
        logger.begin();
        Object ret;
        try
        {
            ret = WrapperSupport.unwrap(iface, this);
            if (ret == null)
            {
                logger.end();
                throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
            }
        }
        catch (Throwable e)
        {
            logger.end();
            throw logger.sqlException(e);
        }
        logger.end();
        logger.println("OK (" + ret + ")");
        // The cast is unchecked and erased at runtime. Correctness rests on
        // WrapperSupport.unwrap only returning objects assignable to iface.
        return (T) ret;
    }

}
