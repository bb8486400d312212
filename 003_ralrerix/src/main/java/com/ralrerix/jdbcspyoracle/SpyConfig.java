/*
 * Turns a Properties object into spy driver settings. setProperties must be called before any
 * getter, because each getter reads the stored properties directly. getLogWriter chooses the log
 * target from the prefix of the "log" value and opens a console, file, socket or reflectively
 * built writer. Most parse failures, bad or unknown values, and open failures come back as null
 * rather than as exceptions. Numbered log files draw on a static counter, so numbers keep rising
 * across every SpyConfig in the JVM.
 */
package com.ralrerix.jdbcspyoracle;

import com.ralrerix.oracleutil.FileUtil;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.util.Properties;

/**
 * Spy driver configuration class.
 */
public class SpyConfig implements SpyConfigInterface
{
  private static String footprint = "$Revision: #2 $";

  Properties properties;

  /**
   * Shared by all instances and starting at 1, so the first prefixed log file gets the number 1.
   */
  static int logFileCounter = 1;

  /**
   * Guards the read and increment of logFileCounter, so two threads can never build the same
   * numbered file name.
   */
  static Object logFileLock = new Object();

  @Override
  public void setProperties(Properties props)
  {
    this.properties = props;
  }

  /**
   * Create a log writer using the configuration property value.
   * Property value is either System.out, (filePrefix)prefix for a
   * numbered log file, (file)filename, (socket)hostname:port
   * or (generic)classname:arg for a generic logger.
   */

  @Override
  public PrintWriter getLogWriter()
  {
    // Tests below use startsWith, so for "System.out" any text after that word is ignored.
    String filename = properties.getProperty( "log");

    if (filename == null) 
    {
      return null;
    }

    if (filename.startsWith("System.out")) 
    {
      return new SpyConsolePrintWriter(System.out, true);
    }
    else if( filename.startsWith( "(filePrefix)" ) )
    {
      // 12 is the length of "(filePrefix)". For example, "(filePrefix)spy" with the counter at 3
      // gives "spy3.log" and leaves the counter at 4.
      String filestring = filename.substring(12);
      synchronized( logFileLock )
      {
        filename = filestring + logFileCounter + ".log";
        logFileCounter++;
      }
      return createFileWriter( filename );
    }
    else if( filename.startsWith( "(file)" ) )
    {
      // 6 is the length of "(file)"; the rest of the value is used as the file name unchanged.
      return createFileWriter( filename.substring( 6 ) );
    }
    else if( filename.startsWith( "(generic)" ) )
    {
      // 9 is the length of "(generic)".
      return createGenericWriter( filename.substring( 9 ) );
    }
    else if (filename.startsWith("(socket)")) 
    {
      // 8 is the length of "(socket)".
      return createSocketWriter(filename.substring(8));
    }

    // An unrecognised prefix gives the same null result as having no "log" property at all.
    return null;
  }

  private final PrintWriter createFileWriter( String filename ) 
  {
    try 
    {
      // Any exception while opening the stream is swallowed, and the caller gets null instead of a
      // writer.
      return new SpyFilePrintWriter
        ( FileUtil.openOutputStream( filename, true ), true);
    }
    catch (Exception e) 
    {
    }
    return null;
  }

  private final PrintWriter createSocketWriter(String url) 
  {
    try 
    {
      // The value splits at the first colon: "host:5000" gives host "host" and port 5000. A
      // non-numeric port throws NumberFormatException, which the catch below turns into null.
      int colonPos = url.indexOf( ':' );
      if (colonPos == -1) 
      {
        return null;
      }
      String hostname = url.substring( 0, colonPos );
      int port = Integer.parseInt( url.substring( colonPos + 1 ) );
      Socket s = new Socket( hostname, port );
      PrintWriter writer =
        new SpySocketPrintWriter( s.getOutputStream() );
      // This marker line is sent before any log output reaches the socket.
      writer.println("#logserver#");
      return writer;
    }
    catch (Exception e) {}
    return null;
  }

  public PrintWriter createGenericWriter(String filename)
  {
    // For "pkg.Cls:arg" the class name is the text before the first colon. Everything after it,
    // colons included, is the one String argument.
    int colonPos = filename.indexOf( ':' );
    if (colonPos == -1) 
    {
      return null;
    }
    String classname= filename.substring( 0, colonPos );

    String arg = filename.substring( colonPos + 1 );

    Class genericClass = null;
    Constructor constr = null;
    Object writer = null;

    try 
    {
      genericClass = Class.forName( classname );
      constr = genericClass.getConstructor( new Class[]{String.class} );
      // A class with no public String constructor, or one that is not a PrintWriter, throws here;
      // the catch turns it into null.
      writer = (PrintWriter)constr.newInstance( new Object[]{arg} );
    }
    catch( Exception e ) 
    {
      writer = null;
    }

    return (PrintWriter)writer;
  }

  @Override
  public String getLoadClassName()
  {
    return properties.getProperty("load");
  }

  @Override
  public Boolean getTimestamp()
  {
    // Three-state result: null means the property is unset or is neither "yes" nor "no", in any
    // letter case.
    String ts = properties.getProperty("timestamp");
    if (ts==null)
    {
      return null;
    }
    else if (ts.equalsIgnoreCase("yes"))
    {
      return Boolean.TRUE;
    }
    else if (ts.equalsIgnoreCase("no"))
    {
      return Boolean.FALSE;
    }
    else
    {
      return null;
    }
  }

  @Override
  public Integer getLogInputStreamMode()
  {
    // Case-insensitive mapping: "yes" gives 1, "no" gives 2, "NoSingleRead" gives 3, and anything
    // else gives null.
    String logis = properties.getProperty("logIS");
    if (logis==null)
    {
      return null;
    }
    else if (logis.equalsIgnoreCase("yes"))
    {
      return new Integer(1);
    }
    else if (logis.equalsIgnoreCase("no"))
    {
      return new Integer(2);
    }
    else if (logis.equalsIgnoreCase("NoSingleRead"))
    {
      return new Integer(3);
    }
    else
    {
      return null;
    }
  }

  @Override
  public Integer getLogLobsMode()
  {
    // Case-insensitive mapping: "yes" gives 1, "no" gives 2; a missing or other value gives null.
    String logLobs = properties.getProperty("logLobs");
    if (logLobs==null)
    {
      return null;
    }
    else if (logLobs.equalsIgnoreCase("yes"))
    {
      return new Integer(1);
    }
    else if (logLobs.equalsIgnoreCase("no"))
    {
      return new Integer(2);
    }
    else
    {
      return null;
    }
  }

  @Override
  public boolean isLogTableNameEnabled()
  {
    // Calling on the constant means a missing property yields false instead of a
    // NullPointerException.
    return "YES".equalsIgnoreCase(properties.getProperty("logTName"));
  }

  @Override
  public Integer getLineLimit()
  {
    String lineLimitString = properties.getProperty("linelimit");
    if (lineLimitString == null) return null;
    try
    {
      // A non-numeric value such as "abc" gives null. Zero and negative numbers pass through
      // unchanged.
      return Integer.valueOf(lineLimitString);
    }
    catch(Exception e)
    {
      return null;
    }
  }
}
