/*
 * Abstract base for the spy loggers: it formats prefixed, optionally timestamped lines and writes
 * them to a writer that subclasses supply. It reports SQL exception chains and warnings, turns
 * throwables into SQLExceptions or rethrows them, and wraps streams, readers and LOBs in spy
 * wrappers according to its flags. setOptions builds a SpyConfigInterface from Properties, loads
 * it and passes it to the subclass's applyConfig, which sets the flags that later calls read.
 */
package com.ralrerix.jdbcspypostgresql;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.SimpleDateFormat;
import java.util.Properties;

public abstract class SpyLogger
{
  private static String footprint = "$Revision: #2 $";

  /**
   * When true, wrapIfEnabled and wrapAll wrap InputStream and Reader values.
   */
  public boolean wrapStreams;

  /**
   * Read by SpyInputStream to decide whether single-byte reads are logged.
   */
  public boolean logCalls;

  public boolean wrapLobs;

  /**
   * Zero or less means no truncation in println, and zero means no cap in toHex.
   */
  protected int maxLogLength;

  protected boolean includeThreadName;

  protected boolean includeTimestamp = true;

  /**
   * When false, println and printStackTrace return without writing.
   */
  boolean enabled = true;

  private final char[] hexDigits =
      { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
          'E', 'F' };

  abstract void enterCall();

  abstract void exitCall();

  protected abstract PrintWriter getWriter();

  public final void println(String msgIn)
  {
    // Disabled output and a null writer both make this a silent no-op, so callers need no checks
    // of their own.
    if (!enabled)
      return;

    PrintWriter writer = getWriter();
    if (writer == null)
      return;

    String tname = "";
    if (includeThreadName)
      tname = "(" + Thread.currentThread().getName() + ")";

    String msg;
    StringBuilder ts = new StringBuilder(25);
    appendTimestamp(ts);
    // A leading newline is moved in front of the prefix, so "\nX.close()" with thread name "main"
    // and timestamps off is written as a blank line, then "spy(main)>> X.close()".
    if (msgIn.startsWith("\n"))
    {
      msgIn = msgIn.substring(1);
      msg = "\nspy" + tname + ts + ">> ";
    }
    else
      msg = "spy" + tname + ts + ">> ";

    msg += msgIn;

    // With maxLogLength 10 and a 15-character message, the first 9 characters are kept and ".." is
    // added, giving 11 characters.
    if ((maxLogLength > 0) && (msg.length() > maxLogLength))
    {
      msg = msg.substring(0, maxLogLength - 1);
      msg += "..";
    }

    writer.println(msg);

    // Flushing after each line makes the output visible at once, even if the process stops soon
    // afterwards.
    writer.flush();
  }

  private final void appendTimestamp(StringBuilder sb)
  {
    // A new formatter is made on each call, and it gives the local time in parentheses with a 'T'
    // separator and milliseconds.
    if (includeTimestamp)
      sb.append(new SimpleDateFormat("'('yyyy-MM-dd'T'HH:mm:ss.SSS')'")
          .format(Long.valueOf(System.currentTimeMillis())));
  }

  /**
   * An SQLException is logged with its chain and stack and then returned. RuntimeException and
   * Error are logged and thrown from here. Any other throwable becomes a new SQLException carrying
   * t.toString(), which is returned.
   */
  public final SQLException sqlException(Throwable t)
  {
    if (t instanceof SQLException)
    {
      printSqlException((SQLException) t);
      printStackTrace(t);
      return (SQLException) t.fillInStackTrace();
    }
    else if (t instanceof RuntimeException)
    {
      println("***" + t.toString() + "***");
      printStackTrace(t);
      throw (RuntimeException) t.fillInStackTrace();
    }
    else if (t instanceof Error)
    {
      println("***" + t.toString() + "***");
      printStackTrace(t);
      throw (Error) t.fillInStackTrace();
    }
    else
    {
      SQLException e = new SQLException(t.toString());
      printSqlException(e);
      printStackTrace(t);
      return e;
    }
  }

  final void printSqlException(SQLException sqle)
  {
    // Follows getNextException until null, giving one line per chained exception. A
    // BatchUpdateException line also shows its update counts, for example "{1,1,-3}".
    while (sqle != null)
    {
      if (sqle instanceof BatchUpdateException)
        println(sqle + " getUpdateCounts()="
            + formatInts(((BatchUpdateException) sqle).getUpdateCounts())
            + " ErrorCode=" + sqle.getErrorCode() + " SQLState="
            + sqle.getSQLState());
      else
        println(sqle + " ErrorCode=" + sqle.getErrorCode() + " SQLState="
            + sqle.getSQLState());
      sqle = sqle.getNextException();
    }
  }

  final void printStackTrace(Throwable t)
  {
    if (!enabled)
      return;

    PrintWriter writer = getWriter();
    if (writer != null)
    {
      t.printStackTrace(writer);
      writer.flush();
    }
  }

  final void printWarnings(SQLWarning w)
  {
    while (w != null)
    {
      println(w.toString());
      w = w.getNextWarning();
    }
  }

  public void setOptions(Properties p)
  {
    // "configclass" names a SpyConfigInterface implementation with a no-arg constructor; without
    // it SpyConfig is used.
    String co = p.getProperty("configclass");
    try
    {
      SpyConfigInterface config;
      if (co != null)
      {
        Class<?> c = Class.forName(co);
        config = (SpyConfigInterface) c.newInstance();
      }
      else
        config = new SpyConfig();

      config.load(p);
      applyConfig(config);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Like wrapAll, but an InputStream that is already a SpyInputStream is returned unwrapped.
   * Values of other types, including null, are returned unchanged.
   */
  final Object wrapIfEnabled(Object o)
  {
    if (o instanceof InputStream)
    {
      if (wrapStreams && !(o instanceof SpyInputStream))
        o = new SpyInputStream((InputStream) o, this);
    }
    else if (o instanceof Reader)
    {
      if (wrapStreams && !(o instanceof SpyInputStream))
        o = new SpyReader((Reader) o, this);
    }
    else if (o instanceof Blob)
    {
      if (wrapLobs && !(o instanceof SpyInputStream))
        o = new SpyBlob((Blob) o, this);
    }
    else if (o instanceof Clob)
    {
      if (wrapLobs && !(o instanceof SpyInputStream))
        o = new SpyClob((Clob) o, this);
    }

    return o;
  }

  /**
   * Wraps whenever the matching flag is set, without checking whether the value is already a spy
   * wrapper.
   */
  final Object wrapAll(Object o)
  {
    if (o instanceof InputStream)
    {
      if (wrapStreams)
        o = new SpyInputStream((InputStream) o, this);
    }
    else if (o instanceof Reader)
    {
      if (wrapStreams)
        o = new SpyReader((Reader) o, this);
    }
    else if (o instanceof Blob)
    {
      if (wrapLobs)
        o = new SpyBlob((Blob) o, this);
    }
    else if (o instanceof Clob)
    {
      if (wrapLobs)
        o = new SpyClob((Clob) o, this);
    }

    return o;
  }

  protected abstract void applyConfig(SpyConfigInterface config);

  final String toHex(byte[] bytes)
  {
    if (bytes == null)
      return "null";

    int s = bytes.length;
    // With 10 bytes and maxLogLength 8, s is min(5, 4) = 4, so 4 bytes become 8 hex digits; with
    // maxLogLength 0 every byte is shown.
    if (maxLogLength != 0)
      s = Math.min(s / 2, maxLogLength / 2);

    StringBuilder hex = new StringBuilder(s << 1);
    for (int i = 0; i < s; ++i)
    {
      // The shift sign-extends negative bytes, and the mask keeps only the high nibble, so byte -1
      // gives index 15 and "F", and then the low nibble gives "F" again.
      hex.append(hexDigits[(bytes[i] >> 4) & 0x0f]);
      hex.append(hexDigits[bytes[i] & 0x0f]);
    }

    return hex.toString();
  }

  final String formatInts(int[] array)
  {
    if (array == null)
      return "null";

    StringBuilder buf = new StringBuilder();

    // {1,2,3} becomes "{1,2,3}", and an empty array becomes "{}".
    buf.append('{');
    int s = array.length;
    int sm1 = s - 1;
    for (int i = 0; i < s; i++)
    {
      buf.append(array[i]);
      if (i < sm1)
        buf.append(',');
    }
    buf.append('}');

    return buf.toString();
  }

  final String formatStrings(String[] array)
  {
    if (array == null)
      return "null";

    StringBuilder buf = new StringBuilder();

    buf.append('{');
    int s = array.length;
    int sm1 = s - 1;
    for (int i = 0; i < s; i++)
    {
      buf.append(array[i]);
      if (i < sm1)
        buf.append(',');
    }
    buf.append('}');

    return buf.toString();
  }
}
