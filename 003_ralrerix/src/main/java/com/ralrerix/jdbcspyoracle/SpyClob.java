package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.oraclebase.ClobImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * This class wraps java.sql.Clob and adds logging with SpyLogger.
 */
class SpyClob implements Clob
{
  private static String footprint = "$Revision: #1 $";

  /**
   * The ClobImpl object created by the vendor.
   */
  private ClobImpl delegate;

  /**
   * The logger to write log output to.
   */
  private SpyLogger logger;

  /**
   * The number of this Clob.
   */
  private int instanceNumber;

  /**
   * Used to generate instance numbers for Clob objects.
   */
  private static int instanceCount = 0;

  /**
   * Creates a new SpyClob object.
   *
   * @param clob The ClobImpl the SpyClob wraps.
   * @param logger The SpyLogger to use when logging.
   */
  SpyClob(Clob clob, SpyLogger logger)
  {
    // The wrapped Clob must be a ClobImpl; any other implementation makes this cast throw
    // ClassCastException at construction.
    this.delegate = (ClobImpl)clob;

    this.logger = logger;

    // Pre-increment makes the first SpyClob number 1. The counter covers SpyClobs only, so Clob[1]
    // and InputStream[1] can both appear in one log.
    instanceNumber = ++instanceCount;
  }

  /**
   * Returns the number of characters in the <code>CLOB</code> value
   * designated by this <code>Clob</code> object.
   * <P>
   * Note: This is the number of characters in the <code>CLOB</code> value
   * and may be different from the number of bytes that make up the value.
   * <P>
   * @return length The length (in characters) of the <code>CLOB</code> value
   * designated by this <code>Clob</code> object.
   */
  @Override
  public final long length() throws SQLException
  {
    // Every method here follows the same shape: log the call and its arguments, call beginCall,
    // delegate, then call endCall on both the success and the failure path so the calls stay
    // paired.
    logger.println("\n" + this + ".length()");
    logger.beginCall();

    long ret;

    try 
    {
      ret = delegate.length();
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      // Any Throwable, including runtime exceptions and errors, reaches the caller as the
      // SQLException that logger.sqlException builds from it.
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Returns a copy of the specified substring in the <code>CLOB</code> value
   * designated by this <code>Clob</code> object.
   * The substring begins at position <code>pos</code> and has up to
   * <code>length</code> consecutive characters.
   * <P>
   * @param pos the first character of the substring to be extracted.
   * The first character is at position 1.
   * @param length the number of consecutive characters to be copied
   * <P>
   * @return a <code>String</code> that is the specified substring in
   * the <code>CLOB</code> value designated by this <code>Clob</code> object
   */
  @Override
  public final String getSubString(long pos, int length) throws SQLException
  {
    // Arguments are logged before beginCall, so they appear in the log even when the call fails.
    logger.println("\n" + this + ".getSubString(long pos, int length)");
    logger.println("pos = " + pos);
    logger.println("length = " + length);
    logger.beginCall();

    String value;

    try 
    {
      value = delegate.getSubString(pos, length);
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    // The whole substring is written to the log, so a large read produces an equally large log
    // line.
    logger.println("OK (" + value + ")");

    return value;
  }

  /**
   * Retrieves the <code>CLOB</code> designated by this
   * <code>Clob</code> object as a stream of Unicode characters.
   * <P>
   * @return a <code>java.io.Reader</code> object containing the
   * <code>CLOB</code> data
   */
  @Override
  public final Reader getCharacterStream() throws SQLException
  {
    logger.println("\n" + this + ".getCharacterStream()");
    logger.beginCall();

    Reader ret;

    try 
    {
      ret = delegate.getCharacterStream();

      // The reader is wrapped only when stream logging is on. A null from the delegate is returned
      // unwrapped and logged as OK (null).
      if (logger.streamLogging && ret != null) 
      {
        ret = new SpyReader(ret, logger);
      }
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Retrieves the <code>CLOB</code> designated by this
   * <code>Clob</code> object as an ascii stream
   * <P>
   * @return a <code>java.io.InputStream</code> object containing
   * the <code>CLOB</code> data
   */
  @Override
  public final InputStream getAsciiStream() throws SQLException
  {
    logger.println("\n" + this + ".getAsciiStream()");
    logger.beginCall();

    InputStream ret;

    try 
    {
      ret = delegate.getAsciiStream();

      // Same rule as getCharacterStream: the stream is wrapped only when stream logging is on and
      // it is non-null.
      if (logger.streamLogging && ret != null) 
      {
        ret = new SpyInputStream(ret, logger);
      }
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Determines the character position at which the specified substring
   * <code>searchstr</code> appears in the <code>CLOB</code> object designated
   * by this <code>Clob</code> object. The search begins at position
   * <code>start</code>
   * <P>
   * @param searchStr the substring for which to search
   * @param start the position at which to begin searching; the first
   * position is 1
   * @return the position at which the substring appears, else -1
   */
  @Override
  public final long position(String searchStr, long start)
                      throws SQLException 
  {
    logger.println("\n" + this + ".position(String searchstr, long start)");
    logger.println("searchstr = " + searchStr);
    logger.println("start = " + start);
    logger.beginCall();

    long ret;

    try 
    {
      ret = delegate.position(searchStr, start);
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Determines the character position at which the specified
   * <code>Clob</code> object <code>searchstr</code> appears in this
   * <code>Clob</code> object. The search begins at position
   * <code>start</code>
   * <P>
   * @param searchClob the <code>Clob</code> object for which to search
   * @param start the position at which to begin searching; the first
   * position is 1
   * @return the position at which the <code>CLOB</code> object appears,
   * else -1
   */
  @Override
  public final long position(Clob searchClob, long start)
                      throws SQLException 
  {
    logger.println("\n" + this + ".position(Clob searchstr, long start)");
    logger.println("searchstr = " + searchClob);
    logger.println("start = " + start);
    logger.beginCall();

    long ret;

    try 
    {
      // searchClob is passed on as given; if it is a SpyClob, the delegate receives the wrapper
      // and not its ClobImpl.
      ret = delegate.position(searchClob, start);
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Writes the given Java <code>String</code> to the <code>CLOB</code>
   * value that this <code>Clob</code> designates at the position
   * <code>pos</code>. The string will replace the data at and after
   * position <code>pos</code>.
   * <P>
   * @param pos the position at which to start writing to the
   * <code>CLOB</code> value that this <code>Clob</code> object represents
   * @param str the string to be written to the
   * <code>CLOB</code> value that this <code>Clob</code> designates
   * <P>
   * @return the number of characters written
   */
  @Override
  public final int setString(long pos, String str)
                      throws SQLException 
  {
    logger.println("\n" + this + ".setString(long pos, String str)");
    logger.println("pos = " + pos);
    // The full string is logged before the write, so the log holds a copy of every value written.
    logger.println("str = " + str);
    logger.beginCall();

    int ret;

    try 
    {
      ret = delegate.setString(pos, str);
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Writes <code>len</code> characters of <code>str</code>, starting
   * at character <code>offset</code>, to the <code>CLOB</code> value
   * that this <code>Clob</code> represents.
   * <P>
   * The string will replace the data at and after
   * position <code>pos</code>.
   * <P>
   * @param pos the position at which to start writing to this
   * <code>Clob</code> object
   * @param str the string to be written to the
   * <code>CLOB</code> value that this <code>Clob</code> designates
   * @param offset the offset into <code>str</code> to start reading
   * the characters to be written
   * @param len the number of characters to be written
   * <P>
   * @return the number of characters written
   */
  @Override
  public final int setString(long pos, String str,
                       int offset, int len)
                throws SQLException 
  {
    logger.println("\n" + this + ".setString"
                        + "(long pos, String str, int offset, int len)");
    logger.println("pos = " + pos);
    logger.println("str = " + str);
    logger.println("offset = " + offset);
    logger.println("len = " + len);
    logger.beginCall();

    int ret;

    try 
    {
      // offset and len index into str, while pos indexes into the CLOB. All four values are logged
      // above even if the delegate rejects them.
      ret = delegate.setString(pos, str, offset, len);
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Retrieves a stream to be used to write Ascii characters to the
   * <code>CLOB</code> value that this <code>Clob</code> object represents,
   * starting at position <code>pos</code>.
   * <P>
   * Characters written to the stream will replace the existing characters
   * in the <code>CLOB</code> value.
   * <P>
   * @param pos the position at which to start writing to this
   * <code>Clob</code> object
   * <P>
   * @return the stream to which ASCII encoded characters can be written
   */
  @Override
  public final OutputStream setAsciiStream(long pos) throws SQLException
  {
    logger.println("\n" + this + ".setAsciiStream(long pos)");
    logger.println("pos = " + pos);
    logger.beginCall();

    OutputStream ret;

    try 
    {
      // The returned stream is not wrapped, so bytes written through it never reach the log.
      ret = delegate.setAsciiStream(pos);
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Retrieves a stream to be used to write a stream of characters to the
   * <code>CLOB</code> value that this <code>Clob</code> object represents,
   * starting at position <code>pos</code>.
   * <P>
   * Characters written to the stream will replace the existing characters
   * in the <code>CLOB</code> value.
   * <P>
   * @param pos the position at which to start writing to this
   * <code>Clob</code> object
   * <P>
   * @return the stream to which Unicode encoded characters can be written
   */
  @Override
  public final Writer setCharacterStream(long pos) throws SQLException
  {
    logger.println("\n" + this + ".setCharacterStream(long pos)");
    logger.println("pos = " + pos);
    logger.beginCall();

    Writer ret;

    try 
    {
      // As with setAsciiStream, the Writer is returned unwrapped and its writes are not logged.
      ret = delegate.setCharacterStream(pos);
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK (" + ret + ")");

    return ret;
  }

  /**
   * Truncates the <code>CLOB</code> value that this <code>Clob</code> 
   * object represents
   * to be <code>length</code> characters.
   * <P>
   * @param len the length, in characters, to which the <code>CLOB</code>
   * value should be truncated
   */
  @Override
  public final void truncate(long len) throws SQLException 
  {
    logger.println("\n" + this + ".truncate(long len)");
    logger.println("len = " + len);
    logger.beginCall();

    try 
    {
      delegate.truncate(len);
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Returns a <code>String</code> object that describes
   * <code>this Clob</code> object.
   * <P>
   * @return a <code>String</code> representation of <code>this</code>.
   */
  @Override
  public final String toString()
  {
    // Used as the prefix of every log line for this object, for example Clob[3].length().
    return "Clob[" + instanceNumber + "]";
  }

  @Override
  public void free()
    throws SQLException
  {
    logger.println("\n" + this + ".free()");
    logger.beginCall();

    try 
    {
      delegate.free();
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK");
  }

  @Override
  public Reader getCharacterStream(long pos, long length)
    throws SQLException
  {
    // Unlike the no-argument form, this logs neither pos and length nor the returned Reader, and
    // the Reader is never wrapped for stream logging.
    logger.println("\n" + this + ".getCharacterStream(long pos, long length)");
    logger.beginCall();

    Reader ret = null;
    try 
    {
      ret = delegate.getCharacterStream(pos, length);
    }
    catch (Throwable throwable) 
    {
      logger.endCall();
      throw logger.sqlException(throwable);
    }
    
    logger.endCall();
    logger.println("OK");
    return ret;
  }
}
