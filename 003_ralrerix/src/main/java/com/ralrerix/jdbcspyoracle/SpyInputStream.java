/*
 * Wraps an InputStream and writes a log line for every call, tagged with this wrapper's instance
 * number. Each method logs the call and its arguments, brackets the delegate call with beginCall
 * and endCall, and then logs "OK" with the result. On failure it calls endCall, logs the exception
 * and rethrows it. Logging for single-byte read is gated on the logger's methodLogging flag, while
 * the other methods always log.
 */
package com.ralrerix.jdbcspyoracle;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class wraps java.io.InputStream and adds logging with SpyLogger.
 */
class SpyInputStream extends InputStream
{
  private static String footprint = "$Revision: #1 $";

  /**
   * The InputStream object created by the vendor.
   */
  private InputStream delegate;

  /**
   * The logger to write log output to.
   */
  private SpyLogger logger;

  /**
   * The number of this InputStream.
   */
  private int instanceNumber;

  /**
   * Used to generate instance numbers for InputStream objects.
   */
  private static int instanceCount = 0;

  /**
   * Creates a new SpyInputStream object.
   *
   * @param inputstream The InputStream the SpyInputStream wraps.
   * @param logger The SpyLogger to use when logging.
   */
  SpyInputStream(InputStream inputstream, SpyLogger logger)
  {
    // Must be non-null, because every method dereferences it right after logging the call.
    this.delegate = inputstream;

    this.logger = logger;

    // Numbers start at 1 and grow with each stream wrapped in the JVM; toString uses the number to
    // tell streams apart in the log.
    instanceNumber = ++instanceCount;
  }

  @Override
  public final int available() throws IOException
  {
    logger.println("\n" + this + ".available()");
    // Every path below calls endCall exactly once, keeping it paired with this beginCall.
    logger.beginCall();

    int ret;

    try 
    {
      ret = delegate.available();
    }
    catch (IOException ioexception) 
    {
      logger.endCall();
      logger.println("***" + ioexception.toString() + "***");
      // fillInStackTrace resets the exception's trace to this point, so the rethrown exception
      // shows this wrapper as its origin rather than the delegate.
      ioexception.fillInStackTrace();
      throw ioexception;
    }
    catch (RuntimeException runtimeexception) 
    {
      logger.endCall();
      logger.println("***" + runtimeexception.toString() + "***");
      runtimeexception.fillInStackTrace();
      throw runtimeexception;
    }
    catch (Error error) 
    {
      logger.endCall();
      logger.println("***" + error.toString() + "***");
      error.fillInStackTrace();
      throw error;
    }
    catch (Throwable throwable) 
    {
      // Reached only for checked throwables other than IOException. The throwable goes to
      // logger.sqlException, whose return value is discarded. A new Error with no message is then
      // thrown, because this method may only throw IOException or unchecked types.
      logger.endCall();
      logger.sqlException(throwable);
      throw new Error();
    }
    
    logger.endCall();
    // The result is logged after endCall, matching the order used on the failure paths.
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
  * Logs a call to close with the logger and closes the wrapped stream.
  */
  @Override
  public final void close() throws IOException
  {
    logger.println("\n" + this + ".close()");
    logger.beginCall();

    try 
    {
      delegate.close(); // forwards to possibly wrapped underlying stream
    }
    catch (IOException ioexception) 
    {
      logger.endCall();
      logger.println("***" + ioexception.toString() + "***");
      ioexception.fillInStackTrace();
      throw ioexception;
    }
    catch (RuntimeException runtimeexception) 
    {
      logger.endCall();
      logger.println("***" + runtimeexception.toString() + "***");
      runtimeexception.fillInStackTrace();
      throw runtimeexception;
    }
    catch (Error error) 
    {
      logger.endCall();
      logger.println("***" + error.toString() + "***");
      error.fillInStackTrace();
      throw error;
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      logger.sqlException(throwable);
      throw new Error();
    }
    
    logger.endCall();
    logger.println("OK");
  }

  @Override
  public final void mark(int readlimit)
  {
    logger.println("\n" + this + ".mark(int readlimit)");
    logger.println("readlimit = " + readlimit);
    // There is no try block here: endCall runs only when the delegate returns normally, and any
    // unchecked exception passes straight through.
    logger.beginCall();

    // forwards to possibly wrapped underlying stream
    delegate.mark(readlimit);

    logger.endCall();
    logger.println("OK");
  }

  @Override
  public final boolean markSupported()
  {
    logger.println("\n" + this + ".markSupported()");
    logger.beginCall();

    // As with mark, there is no exception handling around the delegate call.
    boolean ret = delegate.markSupported();

    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  @Override
  public final int read() throws IOException
  {
    // Single-byte reads can run once per byte, so their log lines depend on methodLogging.
    // beginCall and endCall still run on every call.
    if (logger.methodLogging)
    {
      logger.println("\n" + this + ".read()");
    }
    logger.beginCall();

    int ret;

    try 
    {
      ret = delegate.read(); // forwards to possibly underlying stream
    }
    catch (IOException ioexception) 
    {
      logger.endCall();
      logger.println("***" + ioexception.toString() + "***");
      ioexception.fillInStackTrace();
      throw ioexception;
    }
    catch (RuntimeException runtimeexception) 
    {
      logger.endCall();
      logger.println("***" + runtimeexception.toString() + "***");
      runtimeexception.fillInStackTrace();
      throw runtimeexception;
    }
    catch (Error error) 
    {
      logger.endCall();
      logger.println("***" + error.toString() + "***");
      error.fillInStackTrace();
      throw error;
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      logger.sqlException(throwable);
      throw new Error();
    }
    
    logger.endCall();
    if (logger.methodLogging)
    {
      logger.println("OK (" + ret + ")");
    }

    return ret;
  }

  @Override
  public final int read(byte[] b) throws IOException
  {
    logger.println("\n" + this + ".read(byte b[])");
    // Only the buffer length is logged, never its contents. A null buffer is still passed on, and
    // an exception it causes is logged and rethrown by the RuntimeException branch.
    if (b != null) 
    {
      logger.println("b.length = " + b.length);
    }
    else 
    {
      logger.println("b = null");
    }
    logger.beginCall();

    int ret;

    try 
    {
      ret = delegate.read(b); 
    }
    catch (IOException ioexception) 
    {
      logger.endCall();
      logger.println("***" + ioexception.toString() + "***");
      ioexception.fillInStackTrace();
      throw ioexception;
    }
    catch (RuntimeException runtimeexception) 
    {
      logger.endCall();
      logger.println("***" + runtimeexception.toString() + "***");
      runtimeexception.fillInStackTrace();
      throw runtimeexception;
    }
    catch (Error error) 
    {
      logger.endCall();
      logger.println("***" + error.toString() + "***");
      error.fillInStackTrace();
      throw error;
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      logger.sqlException(throwable);
      throw new Error();
    }
    
    logger.endCall();
    // At end of stream the delegate returns -1, so the log shows "OK (-1)".
    logger.println("OK (" + ret + ")");

    return ret;
  }

  @Override
  public final int read(byte[] b, int off, int len)
                 throws IOException
  {
    logger.println("\n" + this + ".read(byte b[], int off, int len)");
    if (b != null) 
    {
      logger.println("b.length = " + b.length);
    }
    else 
    {
      logger.println("b = null");
    }
    // The offset and length are logged exactly as given, so out-of-range values show up in the log
    // before the delegate rejects them.
    logger.println("off = " + off);
    logger.println("len = " + len);
    logger.beginCall();

    int ret;

    try 
    {
      ret = delegate.read(b, off, len); 
    }
    catch (IOException ioexception) 
    {
      logger.endCall();
      logger.println("***" + ioexception.toString() + "***");
      ioexception.fillInStackTrace();
      throw ioexception;
    }
    catch (RuntimeException runtimeexception) 
    {
      logger.endCall();
      logger.println("***" + runtimeexception.toString() + "***");
      runtimeexception.fillInStackTrace();
      throw runtimeexception;
    }
    catch (Error error) 
    {
      logger.endCall();
      logger.println("***" + error.toString() + "***");
      error.fillInStackTrace();
      throw error;
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      logger.sqlException(throwable);
      throw new Error();
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Synchronized like InputStream.reset itself; the other methods are not, so this does not
   * serialize them against reset.
   */
  @Override
  public final synchronized void reset() throws IOException
  {
    logger.println("\n" + this + ".reset()");
    logger.beginCall();

    try 
    {
      delegate.reset(); 
    }
    catch (IOException ioexception) 
    {
      logger.endCall();
      logger.println("***" + ioexception.toString() + "***");
      ioexception.fillInStackTrace();
      throw ioexception;
    }
    catch (RuntimeException runtimeexception) 
    {
      logger.endCall();
      logger.println("***" + runtimeexception.toString() + "***");
      runtimeexception.fillInStackTrace();
      throw runtimeexception;
    }
    catch (Error error) 
    {
      logger.endCall();
      logger.println("***" + error.toString() + "***");
      error.fillInStackTrace();
      throw error;
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      logger.sqlException(throwable);
      throw new Error();
    }
    
    logger.endCall();
    logger.println("OK");
  }

  @Override
  public final long skip(long n) throws IOException
  {
    logger.println("\n" + this + ".skip(long n)");
    logger.println("n = " + n);
    logger.beginCall();

    long ret;

    try 
    {
      // The delegate may skip fewer than n bytes, and the logged result is the count it actually
      // skipped.
      ret = delegate.skip(n);
    }
    catch (IOException ioexception) 
    {
      logger.endCall();
      logger.println("***" + ioexception.toString() + "***");
      ioexception.fillInStackTrace();
      throw ioexception;
    }
    catch (RuntimeException runtimeexception) 
    {
      logger.endCall();
      logger.println("***" + runtimeexception.toString() + "***");
      runtimeexception.fillInStackTrace();
      throw runtimeexception;
    }
    catch (Error error) 
    {
      logger.endCall();
      logger.println("***" + error.toString() + "***");
      error.fillInStackTrace();
      throw error;
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      logger.sqlException(throwable);
      throw new Error();
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  } 

  /**
   * Returns a <code>String</code> object that describes
   * <code>this SpyInputStream</code> object.
   * <P>
   * @return a <code>String</code> representation of the
   * <code>SpyInputStream</code>.
   */
  @Override
  public final String toString()
  {
    // For example, the third stream wrapped in the JVM prints as "InputStream[3]".
    return "InputStream[" + instanceNumber + "]";
  }
}
