/*
 * Wraps an InputStream so that calls on it are written to a SpyLogger before and after they are
 * passed to the wrapped stream. The methods that can throw print a call header and their
 * arguments, bracket the delegated call with enterCall and exitCall, and then log either "OK" with
 * the result or the exception between asterisks. IOException, RuntimeException and Error are
 * rethrown with their own type. Any other Throwable is handed to the logger's sqlException and
 * replaced by a new Error. Each instance takes a number from a counter shared by all instances,
 * and toString shows that number in every header.
 */
package com.ralrerix.jdbcspypostgresql;

import java.io.IOException;
import java.io.InputStream;

class SpyInputStream

    extends InputStream
{
  private static String footprint = "$Revision: #1 $";

  /**
   * Stream that every call is delegated to; this class only adds logging around it.
   */
  private InputStream wrapped;

  /**
   * Receives every log line and the enterCall/exitCall brackets; the flag logCalls is read from it
   * on each single-byte read.
   */
  private SpyLogger logger;

  /**
   * Number shown by toString so that log lines from different streams can be told apart.
   */
  private int streamId;

  /**
   * Shared by all instances; it starts at 0, so with pre-increment the first stream gets 1.
   */
  private static int instanceCount = 0;

  SpyInputStream(InputStream inputStream, SpyLogger logger)
  {
    this.wrapped = inputStream;
    this.logger = logger;
    // The second stream made in a JVM gets streamId 2 and logs as "InputStream[2]".
    streamId = ++instanceCount;
  }

  public final int available() throws IOException
  {
    // The leading "\n" makes println put a blank line before the "spy>>" prefix, which visually
    // separates one call from the next.
    logger.println("\n" + this + ".available()");
    logger.enterCall();
    int result;
    try
    {
      result = wrapped.available();
    }
    catch (IOException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      // fillInStackTrace records the stack at this point into the same exception object, and the
      // cast keeps the declared type so callers catch it as before.
      throw (IOException) e.fillInStackTrace();
    }
    catch (RuntimeException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (RuntimeException) e.fillInStackTrace();
    }
    catch (Error e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (Error) e.fillInStackTrace();
    }
    catch (Throwable e)
    {
      logger.exitCall();
      logger.sqlException(e);
      throw new Error();
    }
    // exitCall runs on the success path too, so each enterCall is matched on every path through
    // the try.
    logger.exitCall();
    logger.println("OK (" + result + ")");
    return result;
  }

  public final void close() throws IOException
  {
    logger.println("\n" + this + ".close()");
    logger.enterCall();
    try
    {
      wrapped.close();
    }
    catch (IOException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (IOException) e.fillInStackTrace();
    }
    catch (RuntimeException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (RuntimeException) e.fillInStackTrace();
    }
    catch (Error e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (Error) e.fillInStackTrace();
    }
    catch (Throwable e)
    {
      logger.exitCall();
      logger.sqlException(e);
      throw new Error();
    }
    logger.exitCall();
    logger.println("OK");
  }

  public final void mark(int readlimit)
  {
    logger.println("\n" + this + ".mark(int readlimit)");
    // The argument is logged before the call, so it appears even if the wrapped mark misbehaves.
    logger.println("readlimit = " + readlimit);
    logger.enterCall();
    wrapped.mark(readlimit);
    logger.exitCall();
    logger.println("OK");
  }

  public final boolean markSupported()
  {
    logger.println("\n" + this + ".markSupported()");
    logger.enterCall();
    boolean result = wrapped.markSupported();
    logger.exitCall();
    logger.println("OK (" + result + ")");
    return result;
  }

  public final int read() throws IOException
  {
    // The header and result lines for single-byte reads appear only when logCalls is set (stream
    // mode 1 in the config classes), while enterCall and exitCall still run on every call.
    if ((logger).logCalls)
      logger.println("\n" + this + ".read()");
    logger.enterCall();
    int result;
    try
    {
      result = wrapped.read();
    }
    catch (IOException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (IOException) e.fillInStackTrace();
    }
    catch (RuntimeException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (RuntimeException) e.fillInStackTrace();
    }
    catch (Error e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (Error) e.fillInStackTrace();
    }
    catch (Throwable e)
    {
      logger.exitCall();
      logger.sqlException(e);
      throw new Error();
    }
    logger.exitCall();
    if ((logger).logCalls)
      logger.println("OK (" + result + ")");
    return result;
  }

  public final int read(byte[] b) throws IOException
  {
    logger.println("\n" + this + ".read(byte b[])");
    // A null array is logged as "b = null" and still passed on, so the wrapped stream's own
    // exception is what gets logged and rethrown.
    if (b != null)
      logger.println("b.length = " + b.length);
    else
      logger.println("b = null");
    logger.enterCall();
    int result;
    try
    {
      result = wrapped.read(b);
    }
    catch (IOException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (IOException) e.fillInStackTrace();
    }
    catch (RuntimeException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (RuntimeException) e.fillInStackTrace();
    }
    catch (Error e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (Error) e.fillInStackTrace();
    }
    catch (Throwable e)
    {
      logger.exitCall();
      logger.sqlException(e);
      throw new Error();
    }
    logger.exitCall();
    // The result is the count of bytes read or -1 at end of stream, as returned by the wrapped
    // stream.
    logger.println("OK (" + result + ")");
    return result;
  }

  public final int read(byte[] b, int off, int len) throws IOException
  {
    logger.println("\n" + this + ".read(byte b[], int off, int len)");
    if (b != null)
      logger.println("b.length = " + b.length);
    else
      logger.println("b = null");
    // off and len are logged as given, with no range check against b.length here.
    logger.println("off = " + off);
    logger.println("len = " + len);
    logger.enterCall();
    int result;
    try
    {
      result = wrapped.read(b, off, len);
    }
    catch (IOException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (IOException) e.fillInStackTrace();
    }
    catch (RuntimeException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (RuntimeException) e.fillInStackTrace();
    }
    catch (Error e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (Error) e.fillInStackTrace();
    }
    catch (Throwable e)
    {
      logger.exitCall();
      logger.sqlException(e);
      throw new Error();
    }
    logger.exitCall();
    logger.println("OK (" + result + ")");
    return result;
  }

  public final synchronized void reset() throws IOException
  {
    logger.println("\n" + this + ".reset()");
    logger.enterCall();
    try
    {
      wrapped.reset();
    }
    catch (IOException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (IOException) e.fillInStackTrace();
    }
    catch (RuntimeException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (RuntimeException) e.fillInStackTrace();
    }
    catch (Error e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (Error) e.fillInStackTrace();
    }
    catch (Throwable e)
    {
      logger.exitCall();
      logger.sqlException(e);
      throw new Error();
    }
    logger.exitCall();
    logger.println("OK");
  }

  public final long skip(long n) throws IOException
  {
    logger.println("\n" + this + ".skip(long n)");
    // n is logged as requested, and the actual count skipped from the wrapped stream is logged
    // after the call, so the two can be compared.
    logger.println("n = " + n);
    logger.enterCall();
    long result;
    try
    {
      result = wrapped.skip(n);
    }
    catch (IOException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (IOException) e.fillInStackTrace();
    }
    catch (RuntimeException e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (RuntimeException) e.fillInStackTrace();
    }
    catch (Error e)
    {
      logger.exitCall();
      logger.println("***" + e.toString() + "***");
      throw (Error) e.fillInStackTrace();
    }
    catch (Throwable e)
    {
      logger.exitCall();
      logger.sqlException(e);
      throw new Error();
    }
    logger.exitCall();
    logger.println("OK (" + result + ")");
    return result;
  }

  public final String toString()
  {
    // Forms the prefix of every header, for example "InputStream[3].skip(long n)".
    return "InputStream[" + streamId + "]";
  }
}
