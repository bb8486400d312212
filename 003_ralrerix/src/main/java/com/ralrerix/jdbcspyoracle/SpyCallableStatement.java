/*
 * Logs each call made on a callable statement through a SpyLogger and passes it on to a wrapped
 * delegate statement. The forwarding methods work in the same order: print a header built from
 * toString and one line per argument, open a logger bracket, invoke the delegate, close the
 * bracket on both the success and the failure path, then print "OK" or "OK (value)" and return.
 * Where a method has a try block, it catches Throwable and rethrows whatever logger.sqlException
 * builds from it. Some results and parameters are swapped for the objects returned by
 * logger.wrapResult or logger.wrapParameter. The stream, N-prefixed, RowId, SQLXML and LOB-setter
 * methods cast the delegate at run time to either CallableStatementWrapper or StatementBase.
 * initialize must run before any other method, because every method dereferences logger and
 * callableStatement.
 */
package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.oraclebase.StatementBase;
import com.ralrerix.jdbc.oraclebase.WrapperSupport;
import com.ralrerix.jdbcx.oraclebase.CallableStatementWrapper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Extends SpyPreparedStatement, so the inherited logger, connection, delegate and statement fields
 * are the ones initialize fills. The class is concrete and implements CallableStatement, so the
 * index-based setters it does not declare must come from the parent. This class adds out-parameter
 * registration, the out-parameter getters and the name-based setters.
 */
public class SpyCallableStatement extends SpyPreparedStatement implements CallableStatement
{
  private static String footprint = "$Revision: #4 $";
  /**
   * Typed view of the delegate. initialize stores this same reference in the inherited delegate
   * and statement fields as well, so a call made through any of the three reaches one object.
   */
  protected CallableStatement callableStatement;
  /**
   * The id assigned to this wrapper instance.
   */
  private int id;

  /**
   * The count of instances of this object.
   */
  private static int instanceCount = 0;

  /**
   * This class can only be created within the spy package. The instance
   * has to be set up through initialize() after the construction.
   */
  SpyCallableStatement()
  {
  }

  /**
   * Runs the same setup a package-level caller would do in two steps with the no-argument
   * constructor. sc is kept in the inherited connection field, and logger receives every line this
   * wrapper prints.
   */
  public SpyCallableStatement(CallableStatement statement, SpyLogger logger, SpyConnection sc)
  {
    initialize(statement, logger, sc);
  }

  /**
   * Can also be called on an instance that is already set up. That rebinds it to a new delegate
   * and logger and gives it the next id from the shared counter, so its log headers change number
   * from then on.
   */
  public void initialize(CallableStatement delegateCs, SpyLogger logger, SpyConnection sc)
  {
    callableStatement = delegateCs;
    delegate = delegateCs;
    statement = callableStatement;
    this.logger = logger;
    this.connection = sc;
    // The pre-increment means the first wrapper initialized in this class's static context gets id
    // 1 and the second gets 2. The id is only read by toString, where it numbers every log header.
    // The counter is an int, so after Integer.MAX_VALUE initializations it wraps to a negative id.
    this.id = ++instanceCount;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#registerOutParameter(int, int)
   */
  public final void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
  {
    // The leading newline starts each entry on a fresh line. For the wrapper with id 3, this
    // header reads CallableStatement[3].registerOutParameter(int parameterIndex, int sqlType), and
    // the argument lines follow it.
    logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType)");
    logger.println("parameterIndex = " + parameterIndex);
    // sqlType is printed as its raw java.sql.Types code, so registering a VARCHAR out parameter
    // logs sqlType = 12 rather than a type name.
    logger.println("sqlType = " + sqlType);
    // beginCall and endCall bracket only the delegate invocation. The argument lines above and the
    // OK line below lie outside the bracket.
    logger.beginCall();

    // Catching Throwable rather than SQLException sends runtime exceptions and errors from the
    // delegate through logger.sqlException as well. The caller receives what that method returns,
    // which must fit the declared throws SQLException, instead of the original type.
    try
    {
      callableStatement.registerOutParameter(parameterIndex, sqlType);
    }
    catch (Throwable e)
    {
      // endCall is repeated here because the normal endCall below is skipped when the delegate
      // throws. Without this call, the bracket opened by beginCall would stay open for the failed
      // call.
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    // Setters with no return value end their entry with a bare OK, printed only after the bracket
    // has closed.
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#registerOutParameter(int, int, int)
   */
  public final void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
  {
    logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, int scale)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("sqlType = " + sqlType);
    // scale is forwarded unchanged. JDBC uses it for NUMERIC and DECIMAL out parameters, for
    // example scale 2 so that a value reads back as 12.34.
    logger.println("scale = " + scale);
    logger.beginCall();

    try
    {
      callableStatement.registerOutParameter(parameterIndex, sqlType, scale);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#registerOutParameter(int, int, java.lang.String)
   */
  public final void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
  {
    logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, String typeName)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("sqlType = " + sqlType);
    // typeName names a user-defined or REF type on the database side and is logged verbatim. By
    // string concatenation, a null typeName prints as typeName = null.
    logger.println("typeName = " + typeName);
    logger.beginCall();

    try
    {
      callableStatement.registerOutParameter(parameterIndex, sqlType, typeName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#wasNull()
   */
  public final boolean wasNull() throws SQLException
  {
    // wasNull reports on the most recent getter call made on the delegate. Each out-parameter
    // getter here forwards to that same delegate, so the answer covers the last getter called
    // through this wrapper, as long as nothing else reads the delegate in between.
    logger.println("\n" + this + ".wasNull()");
    logger.beginCall();

    // Assigned only inside the try. The compiler accepts the use below because the catch block
    // always leaves by throwing.
    boolean result;
    try
    {
      result = callableStatement.wasNull();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + result + ")");
    return result;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getString(int)
   */
  public final String getString(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getString(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    String s;
    try
    {
      // A SQL NULL out value comes back as null and is logged as OK (null).
      s = callableStatement.getString(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + s + ")");

    return s;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getBoolean(int)
   */
  public final boolean getBoolean(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getBoolean(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    boolean b;
    try
    {
      // Primitive getters cannot return null. For a SQL NULL out value, JDBC yields false here,
      // logged as OK (false), so callers need wasNull to tell the two cases apart.
      b = callableStatement.getBoolean(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + b + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getByte(int)
   */
  public final byte getByte(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getByte(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    byte b;
    try
    {
      b = callableStatement.getByte(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + b + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getShort(int)
   */
  public final short getShort(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getShort(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    short res;
    try
    {
      res = callableStatement.getShort(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + res + ")");

    return res;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getInt(int)
   */
  public final int getInt(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getInt(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    int i;
    try
    {
      // If parameter 1 returns 42, the entry reads parameterIndex = 1 and then OK (42). A SQL NULL
      // would log OK (0), which looks the same as a real zero.
      i = callableStatement.getInt(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + i + ")");

    return i;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getLong(int)
   */
  public final long getLong(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getLong(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    long l;
    try
    {
      l = callableStatement.getLong(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + l + ")");

    return l;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getFloat(int)
   */
  public final float getFloat(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getFloat(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    float f;
    try
    {
      f = callableStatement.getFloat(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // Floats print through string concatenation, so 1.5f logs OK (1.5) and a NaN logs OK (NaN).
    logger.println("OK (" + f + ")");

    return f;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getDouble(int)
   */
  public final double getDouble(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getDouble(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    double d;
    try
    {
      d = callableStatement.getDouble(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + d + ")");

    return d;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getBigDecimal(int, int)
   */
  public final BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
  {
    logger.println("\n" + this + ".getBigDecimal(int parameterIndex, int scale)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("scale = " + scale);
    logger.beginCall();

    BigDecimal b;
    try
    {
      // This overload passes scale straight to the delegate. Any rounding to that many decimal
      // places happens there, and the logged value is exactly what the delegate returned.
      b = callableStatement.getBigDecimal(parameterIndex, scale);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + b + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getBytes(int)
   */
  public final byte[] getBytes(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getBytes(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    byte[] b;
    try
    {
      b = callableStatement.getBytes(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // Byte arrays go through logger.formatBytes because plain concatenation would print only the
    // array type and identity hash, such as [B@ followed by hex, not its contents.
    logger.println("OK (" + logger.formatBytes(b) + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getDate(int)
   */
  public final Date getDate(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getDate(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    Date date;
    try
    {
      date = callableStatement.getDate(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // java.sql.Date.toString prints the yyyy-mm-dd form, so the entry shows the date without a
    // time of day or time zone.
    logger.println("OK (" + date + ")");

    return date;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getTime(int)
   */
  public final Time getTime(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getTime(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    Time time;
    try
    {
      time = callableStatement.getTime(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + time + ")");

    return time;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getTimestamp(int)
   */
  public final Timestamp getTimestamp(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getTimestamp(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    Timestamp ts;
    try
    {
      ts = callableStatement.getTimestamp(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + ts + ")");

    return ts;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getObject(int)
   */
  public final Object getObject(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getObject(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    Object obj;
    try
    {
      obj = callableStatement.getObject(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // wrapResult runs after endCall and before the OK line. Both the logged value and the returned
    // value are whatever wrapResult hands back, not necessarily the object the delegate produced.
    obj = logger.wrapResult(obj);

    logger.println("OK (" + obj + ")");

    return obj;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getBigDecimal(int)
   */
  public final BigDecimal getBigDecimal(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getBigDecimal(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    BigDecimal b;
    try
    {
      b = callableStatement.getBigDecimal(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + b + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getObject(int, java.util.Map)
   */
  public final Object getObject(int parameterIndex, Map map) throws SQLException
  {
    logger.println("\n" + this + ".getObject(int parameterIndex, java.util.Map map)");
    logger.println("parameterIndex = " + parameterIndex);
    // The map is raw-typed and passed on untouched. Under JDBC, the delegate uses it to map
    // user-defined SQL types to Java classes when building the result.
    logger.println("map = " + map);
    logger.beginCall();

    Object obj;
    try
    {
      obj = callableStatement.getObject(parameterIndex, map);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    obj = logger.wrapResult(obj);

    logger.println("OK (" + obj + ")");

    return obj;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getRef(int)
   */
  public final Ref getRef(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getRef(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    Ref r;
    try
    {
      r = callableStatement.getRef(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // The cast back to Ref needs wrapResult to return a Ref for a Ref input. Because the cast sits
    // outside the try, a ClassCastException here would reach the caller directly instead of
    // passing through logger.sqlException.
    r = (Ref) logger.wrapResult(r);

    logger.println("OK (" + r + ")");

    return r;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getBlob(int)
   */
  public final Blob getBlob(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getBlob(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    Blob b;
    try
    {
      b = callableStatement.getBlob(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // A null Blob from the delegate still goes through wrapResult. Casting null to Blob succeeds,
    // so null results come back as null whenever wrapResult returns its input.
    b = (Blob) logger.wrapResult(b);

    logger.println("OK (" + b + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getClob(int)
   */
  public final Clob getClob(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getClob(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    Clob c;
    try
    {
      c = callableStatement.getClob(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    c = (Clob) logger.wrapResult(c);

    logger.println("OK (" + c + ")");

    return c;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getArray(int)
   */
  public final Array getArray(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getArray(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    Array a;
    try
    {
      a = callableStatement.getArray(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // Arrays follow the same wrap-then-log order as the LOB getters, so the OK line prints the
    // toString of the object the caller receives.
    a = (Array) logger.wrapResult(a);

    logger.println("OK (" + a + ")");

    return a;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getDate(int, java.util.Calendar)
   */
  public final Date getDate(int parameterIndex, Calendar cal) throws SQLException
  {
    logger.println("\n" + this + ".getDate(int parameterIndex, java.util.Calendar cal)");
    logger.println("parameterIndex = " + parameterIndex);
    // The Calendar is logged through its toString. For a GregorianCalendar that lists every field,
    // so these entries run long.
    logger.println("cal = " + cal);
    logger.beginCall();

    Date date;
    try
    {
      // The calendar tells the delegate which time zone to use when it builds the Date. This
      // wrapper neither reads nor changes it.
      date = callableStatement.getDate(parameterIndex, cal);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + date + ")");

    return date;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getTime(int, java.util.Calendar)
   */
  public final Time getTime(int parameterIndex, Calendar cal) throws SQLException
  {
    logger.println("\n" + this + ".getTime(int parameterIndex, java.util.Calendar cal)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("cal = " + cal);
    logger.beginCall();

    Time time;
    try
    {
      time = callableStatement.getTime(parameterIndex, cal);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + time + ")");

    return time;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getTimestamp(int, java.util.Calendar)
   */
  public final Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
  {
    logger.println("\n" + this + ".getTimestamp(int parameterIndex, java.util.Calendar cal)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("cal = " + cal);
    logger.beginCall();

    Timestamp ts;
    try
    {
      ts = callableStatement.getTimestamp(parameterIndex, cal);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + ts + ")");

    return ts;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#registerOutParameter(java.lang.String, int)
   */
  public final void registerOutParameter(String parameterName, int sqlType) throws SQLException
  {
    // The name-based registrations mirror the index-based ones above. The out parameter is found
    // by the name the delegate recognizes, and the name is logged exactly as given.
    logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);
    logger.beginCall();

    try
    {
      callableStatement.registerOutParameter(parameterName, sqlType);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#registerOutParameter(java.lang.String, int, int)
   */
  public final void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
  {
    logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType, int scale)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);
    logger.println("scale = " + scale);
    logger.beginCall();

    try
    {
      // With a name, a DECIMAL type and scale 2, the entry lists parameterName, sqlType and scale
      // = 2 before the bracket opens.
      callableStatement.registerOutParameter(parameterName, sqlType, scale);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#registerOutParameter(java.lang.String, int, java.lang.String)
   */
  public final void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
  {
    logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType, String typeName)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);
    logger.println("typeName = " + typeName);
    logger.beginCall();

    try
    {
      callableStatement.registerOutParameter(parameterName, sqlType, typeName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getURL(int)
   */
  public final URL getURL(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getURL(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    URL url;
    try
    {
      // When the delegate cannot turn the stored value into a URL, it throws. That failure reaches
      // the caller through logger.sqlException like any other.
      url = callableStatement.getURL(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + url + ")");

    return url;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setURL(java.lang.String, java.net.URL)
   */
  public final void setURL(String parameterName, URL val) throws SQLException
  {
    logger.println("\n" + this + ".setURL(String parameterName, java.net.URL x)");
    logger.println("parameterName = " + parameterName);
    // The value is logged under the label x although the Java parameter is val. This keeps the
    // same layout as the other setters' entries.
    logger.println("x = " + val);
    logger.beginCall();

    try
    {
      callableStatement.setURL(parameterName, val);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setNull(java.lang.String, int)
   */
  public final void setNull(String parameterName, int sqlType) throws SQLException
  {
    logger.println("\n" + this + ".setNull(String parameterName, int sqlType)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);
    logger.beginCall();

    try
    {
      // setNull registers SQL NULL for the named parameter. sqlType is logged as its Types code,
      // the same as in registerOutParameter.
      callableStatement.setNull(parameterName, sqlType);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setBoolean(java.lang.String, boolean)
   */
  public final void setBoolean(String parameterName, boolean x) throws SQLException
  {
    logger.println("\n" + this + ".setBoolean(String parameterName, boolean x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setBoolean(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setByte(java.lang.String, byte)
   */
  public final void setByte(String parameterName, byte x) throws SQLException
  {
    logger.println("\n" + this + ".setByte(String parameterName, byte x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setByte(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setShort(java.lang.String, short)
   */
  public final void setShort(String parameterName, short x) throws SQLException
  {
    logger.println("\n" + this + ".setShort(String parameterName, short x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setShort(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setInt(java.lang.String, int)
   */
  public final void setInt(String parameterName, int x) throws SQLException
  {
    logger.println("\n" + this + ".setInt(String parameterName, int x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setInt(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setLong(java.lang.String, long)
   */
  public final void setLong(String parameterName, long x) throws SQLException
  {
    logger.println("\n" + this + ".setLong(String parameterName, long x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setLong(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setFloat(java.lang.String, float)
   */
  public final void setFloat(String parameterName, float x) throws SQLException
  {
    logger.println("\n" + this + ".setFloat(String parameterName, float x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setFloat(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setDouble(java.lang.String, double)
   */
  public final void setDouble(String parameterName, double x) throws SQLException
  {
    logger.println("\n" + this + ".setDouble(String parameterName, double x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setDouble(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setBigDecimal(java.lang.String, java.math.BigDecimal)
   */
  public final void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
  {
    logger.println("\n" + this + ".setBigDecimal(String parameterName, BigDecimal x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setBigDecimal(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setString(java.lang.String, java.lang.String)
   */
  public final void setString(String parameterName, String x) throws SQLException
  {
    logger.println("\n" + this + ".setString(String parameterName, String x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setString(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setBytes(java.lang.String, byte[])
   */
  public final void setBytes(String parameterName, byte[] x) throws SQLException
  {
    logger.println("\n" + this + ".setBytes(String parameterName, byte[] x)");
    logger.println("parameterName = " + parameterName);
    // The input bytes are formatted before the call, so the log records what was passed even if
    // the delegate later fails.
    logger.println("x = " + logger.formatBytes(x));
    logger.beginCall();

    try
    {
      callableStatement.setBytes(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setDate(java.lang.String, java.sql.Date)
   */
  public final void setDate(String parameterName, Date x) throws SQLException
  {
    logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setDate(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setTime(java.lang.String, java.sql.Time)
   */
  public final void setTime(String parameterName, Time x) throws SQLException
  {
    logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setTime(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setTimestamp(java.lang.String, java.sql.Timestamp)
   */
  public final void setTimestamp(String parameterName, Timestamp x) throws SQLException
  {
    logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setTimestamp(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setAsciiStream(java.lang.String, java.io.InputStream, int)
   */
  public final void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
  {
    // The stream is replaced by wrapParameter before logging. Both the x = line and the delegate
    // see the wrapped stream. The cast back to InputStream sits outside the try, so a
    // non-InputStream return would throw ClassCastException straight to the caller.
    x = (InputStream) logger.wrapParameter(x);

    logger.println("\n" + this + ".setAsciiStream(String parameterName, java.io.InputStream x, int length)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      callableStatement.setAsciiStream(parameterName, x, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setBinaryStream(java.lang.String, java.io.InputStream, int)
   */
  public final void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
  {
    // Same order as setAsciiStream: wrap first, then log, then forward the wrapped stream with its
    // int length.
    x = (InputStream) logger.wrapParameter(x);

    logger.println("\n" + this + ".setBinaryStream(String parameterName, java.io.InputStream x, int length)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      callableStatement.setBinaryStream(parameterName, x, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object, int, int)
   */
  public final void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
  {
    // No cast is needed because x is declared Object. Whatever wrapParameter returns goes to the
    // delegate along with targetSqlType and scale.
    x = logger.wrapParameter(x);

    logger.println("\n" + this + ".setObject(String parameterName, Object x, int targetSqlType, int scale)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("targetSqlType = " + targetSqlType);
    logger.println("scale = " + scale);
    logger.beginCall();

    try
    {
      callableStatement.setObject(parameterName, x, targetSqlType, scale);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object, int)
   */
  public final void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
  {
    // targetSqlType is forwarded without checking. Converting x to that type, or refusing to, is
    // left to the delegate.
    x = logger.wrapParameter(x);

    logger.println("\n" + this + ".setObject(String parameterName, Object x, int targetSqlType)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("targetSqlType = " + targetSqlType);
    logger.beginCall();

    try
    {
      callableStatement.setObject(parameterName, x, targetSqlType);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object)
   */
  public final void setObject(String parameterName, Object x) throws SQLException
  {
    x = logger.wrapParameter(x);

    logger.println("\n" + this + ".setObject(String parameterName, Object x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setObject(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setCharacterStream(java.lang.String, java.io.Reader, int)
   */
  public final void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
  {
    // The reader is replaced by wrapParameter before logging. The x = line therefore shows the
    // wrapped Reader, and that is the object handed to the delegate.
    reader = (Reader) logger.wrapParameter(reader);

    logger.println("\n" + this + ".setCharacterStream(String parameterName, java.io.Reader x, int length)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + reader);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      callableStatement.setCharacterStream(parameterName, reader, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setDate(java.lang.String, java.sql.Date, java.util.Calendar)
   */
  public final void setDate(String parameterName, Date x, Calendar cal) throws SQLException
  {
    // The calendar is forwarded to the delegate for time-zone conversion but is not written to the
    // log.
    logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setDate(parameterName, x, cal);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setTime(java.lang.String, java.sql.Time, java.util.Calendar)
   */
  public final void setTime(String parameterName, Time x, Calendar cal) throws SQLException
  {
    logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setTime(parameterName, x, cal);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setTimestamp(java.lang.String, java.sql.Timestamp, java.util.Calendar)
   */
  public final void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
  {
    logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      callableStatement.setTimestamp(parameterName, x, cal);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#setNull(java.lang.String, int, java.lang.String)
   */
  public final void setNull(String parameterName, int sqlType, String typeName) throws SQLException
  {
    logger.println("\n" + this + ".setNull(String parameterName, int sqlType, String typeName)");
    logger.println("parameterName = " + parameterName);
    logger.println("sqlType = " + sqlType);
    logger.println("typeName = " + typeName);
    logger.beginCall();

    try
    {
      // The typeName form of setNull applies to user-defined and REF parameters. All three
      // arguments are forwarded as given.
      callableStatement.setNull(parameterName, sqlType, typeName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getString(java.lang.String)
   */
  public final String getString(String parameterName) throws SQLException
  {
    // The name-based getters from here on follow the same steps as the index-based ones. Only the
    // logged key changes to parameterName.
    logger.println("\n" + this + ".getString(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    String s;
    try
    {
      s = callableStatement.getString(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + s + ")");

    return s;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getBoolean(java.lang.String)
   */
  public final boolean getBoolean(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getBoolean(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    boolean b;
    try
    {
      b = callableStatement.getBoolean(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + b + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getByte(java.lang.String)
   */
  public final byte getByte(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getByte(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    byte b;
    try
    {
      b = callableStatement.getByte(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + b + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getShort(java.lang.String)
   */
  public final short getShort(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getShort(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    short res;
    try
    {
      res = callableStatement.getShort(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + res + ")");

    return res;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getInt(java.lang.String)
   */
  public final int getInt(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getInt(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    int i;
    try
    {
      // An unknown name is rejected by the delegate, and that rejection comes back through
      // logger.sqlException after the bracket closes.
      i = callableStatement.getInt(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + i + ")");

    return i;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getLong(java.lang.String)
   */
  public final long getLong(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getLong(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    long l;
    try
    {
      l = callableStatement.getLong(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + l + ")");

    return l;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getFloat(java.lang.String)
   */
  public final float getFloat(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getFloat(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    float f;
    try
    {
      f = callableStatement.getFloat(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + f + ")");

    return f;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getDouble(java.lang.String)
   */
  public final double getDouble(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getDouble(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    double d;
    try
    {
      d = callableStatement.getDouble(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + d + ")");

    return d;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getBytes(java.lang.String)
   */
  public final byte[] getBytes(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getBytes(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    byte[] b;
    try
    {
      b = callableStatement.getBytes(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // As in the index form, the array is formatted for the log but returned as the very array the
    // delegate produced.
    logger.println("OK (" + logger.formatBytes(b) + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getDate(java.lang.String)
   */
  public final Date getDate(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getDate(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Date date;
    try
    {
      date = callableStatement.getDate(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + date + ")");

    return date;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getTime(java.lang.String)
   */
  public final Time getTime(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getTime(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Time time;
    try
    {
      time = callableStatement.getTime(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + time + ")");

    return time;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getTimestamp(java.lang.String)
   */
  public final Timestamp getTimestamp(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getTimestamp(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Timestamp ts;
    try
    {
      ts = callableStatement.getTimestamp(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + ts + ")");

    return ts;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getObject(java.lang.String)
   */
  public final Object getObject(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getObject(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Object obj;
    try
    {
      obj = callableStatement.getObject(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // The name-based object getter also passes its result through wrapResult before logging and
    // returning.
    obj = logger.wrapResult(obj);

    logger.println("OK (" + obj + ")");

    return obj;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getBigDecimal(java.lang.String)
   */
  public final BigDecimal getBigDecimal(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getBigDecimal(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    BigDecimal b;
    try
    {
      b = callableStatement.getBigDecimal(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + b + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getObject(java.lang.String, java.util.Map)
   */
  public final Object getObject(String parameterName, Map map) throws SQLException
  {
    logger.println("\n" + this + ".getObject(String parameterName, java.util.Map map)");
    logger.println("parameterName = " + parameterName);
    logger.println("map = " + map);
    logger.beginCall();

    Object obj;
    try
    {
      obj = callableStatement.getObject(parameterName, map);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    obj = logger.wrapResult(obj);

    logger.println("OK (" + obj + ")");

    return obj;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getRef(java.lang.String)
   */
  public final Ref getRef(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getRef(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Ref r;
    try
    {
      r = callableStatement.getRef(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // This is the name-based Ref getter. The wrapped Ref is what gets logged and returned, and the
    // same outside-the-try cast applies.
    r = (Ref) logger.wrapResult(r);

    logger.println("OK (" + r + ")");

    return r;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getBlob(java.lang.String)
   */
  public final Blob getBlob(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getBlob(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Blob b;
    try
    {
      b = callableStatement.getBlob(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    b = (Blob) logger.wrapResult(b);

    logger.println("OK (" + b + ")");

    return b;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getClob(java.lang.String)
   */
  public final Clob getClob(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getClob(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Clob c;
    try
    {
      c = callableStatement.getClob(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    c = (Clob) logger.wrapResult(c);

    logger.println("OK (" + c + ")");

    return c;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getArray(java.lang.String)
   */
  public final Array getArray(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getArray(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Array a;
    try
    {
      a = callableStatement.getArray(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    a = (Array) logger.wrapResult(a);

    logger.println("OK (" + a + ")");

    return a;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getDate(java.lang.String, java.util.Calendar)
   */
  public final Date getDate(String parameterName, Calendar cal) throws SQLException
  {
    logger.println("\n" + this + ".getDate(String parameterName, java.util.Calendar cal)");
    logger.println("parameterName = " + parameterName);
    logger.println("cal = " + cal);
    logger.beginCall();

    Date date;
    try
    {
      // This mirrors the index-based calendar getter. The calendar goes to the delegate unchanged
      // and is logged before the bracket opens.
      date = callableStatement.getDate(parameterName, cal);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + date + ")");

    return date;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getTime(java.lang.String, java.util.Calendar)
   */
  public final Time getTime(String parameterName, Calendar cal) throws SQLException
  {
    logger.println("\n" + this + ".getTime(String parameterName, java.util.Calendar cal)");
    logger.println("parameterName = " + parameterName);
    logger.println("cal = " + cal);
    logger.beginCall();

    Time time;
    try
    {
      time = callableStatement.getTime(parameterName, cal);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + time + ")");

    return time;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getTimestamp(java.lang.String, java.util.Calendar)
   */
  public final Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
  {
    logger.println("\n" + this + ".getTimestamp(String parameterName, java.util.Calendar cal)");
    logger.println("parameterName = " + parameterName);
    logger.println("cal = " + cal);
    logger.beginCall();

    Timestamp ts;
    try
    {
      ts = callableStatement.getTimestamp(parameterName, cal);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + ts + ")");

    return ts;
  }

  /* (non-Javadoc)
   * @see java.sql.CallableStatement#getURL(java.lang.String)
   */
  public final URL getURL(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getURL(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    URL url;
    try
    {
      url = callableStatement.getURL(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + url + ")");

    return url;
  }

  /**
   * Formats the internal id of this instance.
   */
  public final String toString()
  {
    // Every log header calls this, so entries read CallableStatement[n] rather than Object's
    // class-and-hash form. Before initialize runs, id is still 0 and the header would show
    // CallableStatement[0].
    return "CallableStatement[" + id + "]";
  }

  public Reader getCharacterStream(int columnIndex) throws SQLException
  {
    logger.println("\n" + this + ".getCharacterStream(int parameterIndex)");
    logger.println("parameterIndex = " + columnIndex);
    logger.beginCall();

    Reader r = null;
    try
    {
      // After initialize, delegate and callableStatement hold the same reference, so the
      // instanceof test on one and the cast on the other agree. A delegate that is neither a
      // CallableStatementWrapper nor a StatementBase fails the else-branch cast with
      // ClassCastException, which the catch turns into the thrown exception.
      if (delegate instanceof CallableStatementWrapper)
        r = ((CallableStatementWrapper) callableStatement).getCharacterStream(columnIndex);
      else
        r = ((StatementBase) callableStatement).getCharacterStream(columnIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // Only OK is logged. The returned Reader is neither printed nor passed through wrapResult, so
    // reads from it go directly to the delegate's stream.
    logger.println("OK");

    return r;
  }

  public Reader getCharacterStream(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getCharacterStream(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Reader r = null;
    try
    {
      // This is the name-based Reader getter. It uses the same cast choice and returns the
      // delegate's Reader unwrapped.
      if (delegate instanceof CallableStatementWrapper)
        r = ((CallableStatementWrapper) callableStatement).getCharacterStream(parameterName);
      else
        r = ((StatementBase) callableStatement).getCharacterStream(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

    return r;
  }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getNCharacterStream(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    Reader r = null;
    try
    {
      // This uses the same dispatch as getCharacterStream, for national-character data.
      if (delegate instanceof CallableStatementWrapper)
        r = ((CallableStatementWrapper) callableStatement).getNCharacterStream(parameterIndex);
      else
        r = ((StatementBase) callableStatement).getNCharacterStream(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

    return r;
  }

  public Reader getNCharacterStream(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getNCharacterStream(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    Reader r = null;
    try
    {
      if (delegate instanceof CallableStatementWrapper)
        r = ((CallableStatementWrapper) callableStatement).getNCharacterStream(parameterName);
      else
        r = ((StatementBase) callableStatement).getNCharacterStream(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

    return r;
  }

  public String getNString(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getNString(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    String s = null;
    try
    {
      // The string result is left out of the OK line, whereas getString above logs OK (value).
      if (delegate instanceof CallableStatementWrapper)
        s = ((CallableStatementWrapper) callableStatement).getNString(parameterIndex);
      else
        s = ((StatementBase) callableStatement).getNString(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

    return s;
  }

  public String getNString(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getNString(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    String s = null;
    try
    {
      // The name-based form dispatches the same way, and likewise omits the string value from the
      // log.
      if (delegate instanceof CallableStatementWrapper)
        s = ((CallableStatementWrapper) callableStatement).getNString(parameterName);
      else
        s = ((StatementBase) callableStatement).getNString(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

    return s;
  }

  public void setAsciiStream(String parameterName, InputStream x) throws SQLException
  {
    logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      // Unlike the int-length stream setters above, these setters forward x without wrapParameter.
      // The logged x is the caller's own stream.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setAsciiStream(parameterName, x);
      else
        ((StatementBase) callableStatement).setAsciiStream(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
  {
    logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x, long length)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      // length is a long here, so a size above Integer.MAX_VALUE, such as 3000000000 for a 3 GB
      // stream, reaches the delegate intact. The int overload above cannot express that size.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setAsciiStream(parameterName, x, length);
      else
        ((StatementBase) callableStatement).setAsciiStream(parameterName, x, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setBinaryStream(String parameterName, InputStream x) throws SQLException
  {
    logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      // Without a length, the delegate decides how much of the stream to read. Under JDBC that
      // means reading until end of stream.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setBinaryStream(parameterName, x);
      else
        ((StatementBase) callableStatement).setBinaryStream(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
  {
    logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x, long length)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      // This is the long-length binary form, and it forwards the stream unwrapped as well.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setBinaryStream(parameterName, x, length);
      else
        ((StatementBase) callableStatement).setBinaryStream(parameterName, x, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setBlob(String parameterName, Blob x) throws SQLException
  {
    logger.println("\n" + this + ".setBlob(String parameterName, Blob x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      // The Blob is logged through its toString and forwarded as given, with no wrapParameter
      // step.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setBlob(parameterName, x);
      else
        ((StatementBase) callableStatement).setBlob(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setBlob(String parameterName, InputStream x) throws SQLException
  {
    logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream)");
    logger.println("parameterName = " + parameterName);
    logger.println("inputStream = " + x);
    logger.beginCall();

    try
    {
      // The stream form of setBlob passes the InputStream through unchanged. The log labels it
      // inputStream rather than x.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setBlob(parameterName, x);
      else
        ((StatementBase) callableStatement).setBlob(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setBlob(String parameterName, InputStream x, long length) throws SQLException
  {
    logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream, long length)");
    logger.println("parameterName = " + parameterName);
    logger.println("inputStream = " + x);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      // With a length, the delegate is told how many bytes the stream holds. For example, length
      // 1024 promises exactly 1024 bytes.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setBlob(parameterName, x, length);
      else
        ((StatementBase) callableStatement).setBlob(parameterName, x, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

  }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException
  {
    logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader)");
    logger.println("parameterName = " + parameterName);
    logger.println("reader = " + reader);
    logger.beginCall();

    try
    {
      // Character data without a length is read by the delegate until the Reader ends.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setCharacterStream(parameterName, reader);
      else
        ((StatementBase) callableStatement).setCharacterStream(parameterName, reader);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
  {
    logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader, long length)");
    logger.println("parameterName = " + parameterName);
    logger.println("reader = " + reader);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      // The long length is forwarded as is. The entry prints it as length = n before the bracket
      // opens.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setCharacterStream(parameterName, reader, length);
      else
        ((StatementBase) callableStatement).setCharacterStream(parameterName, reader, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setClob(String parameterName, Clob x) throws SQLException
  {
    logger.println("\n" + this + ".setClob(String parameterName, Clob x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      // A Clob argument is logged and passed on as given, in the same way setBlob handles a Blob.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setClob(parameterName, x);
      else
        ((StatementBase) callableStatement).setClob(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setClob(String parameterName, Reader x) throws SQLException
  {
    logger.println("\n" + this + ".setClob(String parameterName, Reader reader)");
    logger.println("parameterName = " + parameterName);
    logger.println("reader = " + x);
    logger.beginCall();

    try
    {
      // The Reader form of setClob logs the reader under the label reader and forwards it
      // unwrapped.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setClob(parameterName, x);
      else
        ((StatementBase) callableStatement).setClob(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

  }

  public void setClob(String parameterName, Reader x, long length) throws SQLException
  {
    logger.println("\n" + this + ".setClob(String parameterName, Reader reader, long length)");
    logger.println("parameterName = " + parameterName);
    logger.println("reader = " + x);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      // Same as the Reader form, with the character count forwarded as a long.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setClob(parameterName, x, length);
      else
        ((StatementBase) callableStatement).setClob(parameterName, x, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setNCharacterStream(String parameterName, Reader value) throws SQLException
  {
    logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value)");
    logger.println("parameterName = " + parameterName);
    logger.println("value = " + value);
    logger.beginCall();

    try
    {
      // National-character streams use the same run-time cast choice as the other streams here.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setNCharacterStream(parameterName, value);
      else
        ((StatementBase) callableStatement).setNCharacterStream(parameterName, value);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

  }

  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
  {
    logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value, long length)");
    logger.println("parameterName = " + parameterName);
    logger.println("value = " + value);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      // The long-length variant forwards value and length together after logging both.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setNCharacterStream(parameterName, value, length);
      else
        ((StatementBase) callableStatement).setNCharacterStream(parameterName, value, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setNClob(String parameterName, Reader reader) throws SQLException
  {
    logger.println("\n" + this + ".setNClob(String parameterName, Reader reader)");
    logger.println("parameterName = " + parameterName);
    logger.println("reader = " + reader);
    logger.beginCall();

    try
    {
      // The Reader form of setNClob forwards the reader unwrapped, under the same dispatch.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setNClob(parameterName, reader);
      else
        ((StatementBase) callableStatement).setNClob(parameterName, reader);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

  }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException
  {
    logger.println("\n" + this + ".setNClob(String parameterName, Reader reader, long length)");
    logger.println("parameterName = " + parameterName);
    logger.println("reader = " + reader);
    logger.println("length = " + length);
    logger.beginCall();

    try
    {
      // Here the length tells the delegate how many characters to take from the reader.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setNClob(parameterName, reader, length);
      else
        ((StatementBase) callableStatement).setNClob(parameterName, reader, length);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setNString(String parameterName, String value) throws SQLException
  {
    logger.println("\n" + this + ".setNString(String parameterName, String value)");
    logger.println("parameterName = " + parameterName);
    logger.println("value = " + value);
    logger.beginCall();

    try
    {
      // The value is logged before the call, so a string that the delegate rejects still appears
      // in the entry.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setNString(parameterName, value);
      else
        ((StatementBase) callableStatement).setNString(parameterName, value);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

  }

  public NClob getNClob(int i) throws SQLException
  {
    logger.println("\n" + this + ".getNClob(int parameterIndex)");
    logger.println("parameterIndex = " + i);
    logger.beginCall();

    NClob value = null;
    try
    {
      // Unlike the Reader and NString getters, the NClob, RowId and SQLXML getters pass their
      // result through wrapResult after endCall, and they print the wrapped value.
      if (delegate instanceof CallableStatementWrapper)
        value = ((CallableStatementWrapper) callableStatement).getNClob(i);
      else
        value = ((StatementBase) callableStatement).getNClob(i);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // The cast sits outside the try, so a wrapResult return that is not an NClob fails here
    // without going through logger.sqlException.
    value = (NClob) logger.wrapResult(value);
    logger.println("OK (" + value + ")");
    return value;
  }

  public NClob getNClob(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getNClob(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    NClob value = null;
    try
    {
      // This is the name-based NClob getter, with the same dispatch, wrap and log order as the
      // index form.
      if (delegate instanceof CallableStatementWrapper)
        value = ((CallableStatementWrapper) callableStatement).getNClob(parameterName);
      else
        value = ((StatementBase) callableStatement).getNClob(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    value = (NClob) logger.wrapResult(value);
    logger.println("OK (" + value + ")");
    return value;
  }

  public RowId getRowId(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getRowId(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    RowId value = null;
    try
    {
      // RowId values are printed through their own toString. How that looks depends on the
      // delegate's RowId class.
      if (delegate instanceof CallableStatementWrapper)
        value = ((CallableStatementWrapper) callableStatement).getRowId(parameterIndex);
      else
        value = ((StatementBase) callableStatement).getRowId(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    value = (RowId) logger.wrapResult(value);
    logger.println("OK (" + value + ")");
    return value;
  }

  public RowId getRowId(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getRowId(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    RowId value = null;
    try
    {
      // This mirrors getRowId by index. The wrapped RowId is both logged and returned.
      if (delegate instanceof CallableStatementWrapper)
        value = ((CallableStatementWrapper) callableStatement).getRowId(parameterName);
      else
        value = ((StatementBase) callableStatement).getRowId(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    value = (RowId) logger.wrapResult(value);
    logger.println("OK (" + value + ")");
    return value;
  }

  public SQLXML getSQLXML(int parameterIndex) throws SQLException
  {
    logger.println("\n" + this + ".getSQLXML(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.beginCall();

    SQLXML value = null;
    try
    {
      // The SQLXML result is wrapped after the bracket closes. Only its toString is logged, not
      // its XML content.
      if (delegate instanceof CallableStatementWrapper)
        value = ((CallableStatementWrapper) callableStatement).getSQLXML(parameterIndex);
      else
        value = ((StatementBase) callableStatement).getSQLXML(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    value = (SQLXML) logger.wrapResult(value);
    logger.println("OK (" + value + ")");
    return value;
  }

  public SQLXML getSQLXML(String parameterName) throws SQLException
  {
    logger.println("\n" + this + ".getSQLXML(String parameterName)");
    logger.println("parameterName = " + parameterName);
    logger.beginCall();

    SQLXML value = null;
    try
    {
      // This is the name-based SQLXML getter, with the same wrap-then-log order.
      if (delegate instanceof CallableStatementWrapper)
        value = ((CallableStatementWrapper) callableStatement).getSQLXML(parameterName);
      else
        value = ((StatementBase) callableStatement).getSQLXML(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    value = (SQLXML) logger.wrapResult(value);
    logger.println("OK (" + value + ")");
    return value;
  }

  public void setNClob(String parameterName, NClob value) throws SQLException
  {
    logger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + value);
    logger.beginCall();

    try
    {
      // The NClob argument is forwarded unwrapped. The log labels it x.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setNClob(parameterName, value);
      else
        ((StatementBase) callableStatement).setNClob(parameterName, value);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * This index-based setter uses the same run-time dispatch as the name-based ones. Under JDBC,
   * parameter indexes start at 1.
   */
  public void setNClob(int i, NClob value) throws SQLException
  {
    logger.println("\n" + this + ".setNClob(int parameterIndex, NClob x)");
    logger.println("parameterIndex = " + i);
    logger.println("x = " + value);
    logger.beginCall();

    try
    {
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setNClob(i, value);
      else
        ((StatementBase) callableStatement).setNClob(i, value);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setRowId(String parameterName, RowId x) throws SQLException
  {
    logger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      // The RowId is forwarded as given. A value from another connection or statement is accepted
      // or rejected by the delegate.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setRowId(parameterName, x);
      else
        ((StatementBase) callableStatement).setRowId(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
  {
    logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("xmlObject = " + xmlObject);
    logger.beginCall();

    try
    {
      // The index-based SQLXML setter logs the object's toString and forwards the object itself.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setSQLXML(parameterIndex, xmlObject);
      else
        ((StatementBase) callableStatement).setSQLXML(parameterIndex, xmlObject);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setSQLXML(String parameterName, SQLXML x) throws SQLException
  {
    logger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
    logger.println("parameterName = " + parameterName);
    logger.println("xmlObject = " + x);
    logger.beginCall();

    try
    {
      // The name-based SQLXML setter logs the value under xmlObject, although the Java parameter
      // is x.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setSQLXML(parameterName, x);
      else
        ((StatementBase) callableStatement).setSQLXML(parameterName, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public void setRowId(int parameterIndex, RowId x) throws SQLException
  {
    logger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();

    try
    {
      // This is the index form of setRowId. A bad index is reported by the delegate and reaches
      // the caller through logger.sqlException.
      if (delegate instanceof CallableStatementWrapper)
        ((CallableStatementWrapper) callableStatement).setRowId(parameterIndex, x);
      else
        ((StatementBase) callableStatement).setRowId(parameterIndex, x);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }

  public boolean isWrapperFor(Class<?> iface)
  {
    // This method has no bracket and no try. It passes this, not the delegate, to WrapperSupport,
    // so the test starts from the spy object itself.
    logger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
    logger.println("iface = " + iface);
    boolean result = WrapperSupport.isWrapperFor(iface, this);
    logger.println("OK (" + result + ")");
    return result;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    logger.println("\n" + this + ".unwrap(Class<T> iface)");
    logger.println("iface = " + iface);

    Object result;
    logger.beginCall();
    try
    {
      // unwrap also starts from this wrapper. A null result means WrapperSupport found nothing
      // assignable to iface.
      result = WrapperSupport.unwrap(iface, this);
      if (result == null)
      {
        logger.endCall();
        // HY000 is the general-error SQLState. Because this throw is inside the try, the catch
        // below receives it and passes it through logger.sqlException before it reaches the
        // caller.
        throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
      }
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + result + ")");
    // T is erased, so this cast cannot fail here. A type mismatch would surface only at the
    // caller's assignment.
    return (T) result;
  }
	/**
	 * This typed getter returns the delegate's result unwrapped. It opens its bracket with
	 * logger.startCall rather than beginCall, and it logs neither parameterIndex nor type.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		logger.println("\n" + this + ".getObject(int parameterIndex, Class<T> type)");
		logger.startCall();
		T result;
		try {
			// The delegate does the conversion to type. A conversion it cannot make throws,
			// normally as SQLException, and leaves through the catch below.
			result = callableStatement.getObject(parameterIndex, type);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		logger.println("\n" + this + ".getObject(String parameterName, Class<T> type)");
		logger.startCall();
		T result;
		try {
			// This is the name-based typed getter. Its conversion, bracket and logging match the
			// index form above it.
			result = callableStatement.getObject(parameterName, type);
		} catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// The result is printed through its toString, so a null conversion result logs OK (null).
		logger.println("OK (" + result + ")");
		return result;
	}
}
