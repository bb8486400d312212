/*
 * Logger for use with the driver. Its constructor reads "spy.properties" from the working
 * directory and passes the properties to setOptions, whose applyConfig sets the writer and the
 * stream, LOB, timestamp, thread-name and length options. If no writer is configured, getWriter
 * falls back to DriverManager's log writer. enterCall and exitCall do nothing.
 */
package com.ralrerix.jdbcspypostgresql;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

public class SpyLoggerForDriver

    extends SpyLogger
{
  private static String footprint = "$Revision: #2 $";

  private PrintWriter writer;

  public SpyLoggerForDriver()
  {
    init();
  }

  public void init()
  {
    setOptions(loadProperties());
  }

  protected void applyConfig(SpyConfigInterface config)
  {
    writer = config.getLogWriter();

    String registerDrivers = config.getClassToLoad();
    if (registerDrivers != null)
    {
      try
      {
        Class.forName(registerDrivers).newInstance();
      }
      catch (Exception e)
      {
      }
    }

    includeTimestamp = config.isTimestampEnabled();

    Integer doStreams = config.getStreamMode();
    if (doStreams != null)
    {
      switch (doStreams.intValue())
      {
      case 1:
        wrapStreams = true;
        logCalls = true;
        break;
      case 2:
        wrapStreams = false;
        logCalls = false;
        break;
      case 3:
        wrapStreams = true;
        logCalls = false;
      }
    }

    Integer doLobs = config.getLobMode();
    if (doLobs != null)
    {
      switch (doLobs.intValue())
      {
      case 1:
        wrapLobs = true;
        break;
      case 2:
        wrapLobs = false;
      }
    }

    includeThreadName = config.isThreadNameEnabled();

    Integer maxLompLineLength = config.getMaxLineLength();
    if (maxLompLineLength != null)
      maxLogLength = maxLompLineLength.intValue();
    if (maxLogLength < 0)
      maxLogLength = 0;
  }

  private final Properties loadProperties()
  {
    Properties uberProps = new Properties();

    try
    {
      // The relative path is resolved against the working directory. A missing or unreadable file
      // leaves the properties empty, so setOptions falls back to a default SpyConfig.
      InputStream in = new FileInputStream("spy.properties");
      uberProps.load(in);
      in.close();
    }
    catch (Exception ex)
    {
    }

    return uberProps;
  }

  final void enterCall()
  {
  }

  final void exitCall()
  {
  }

  protected PrintWriter getWriter()
  {
    // A configured writer takes priority; otherwise output follows DriverManager's log writer, and
    // null from that silences println.
    if (writer != null)
      return writer;
    else
      return DriverManager.getLogWriter();
  }
}
