package com.ralrerix.jdbcspyoracle;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Spy driver configuration interface.
 */
public interface SpyConfigInterface
{
  public static String footprint = "$Revision: #1 $";

  /**
   * Must be called before the other methods, which read the properties given here.
   */
  public void setProperties(Properties props);

  /**
   * Create a log writer using the configuration property value,
   * or null if none is configured.
   */

  public PrintWriter getLogWriter();

  public String getLoadClassName();
    
  /**
   * The Boolean and Integer results are null when the setting is absent or not recognized.
   */
  public Boolean getTimestamp();


  public Integer getLogInputStreamMode();

  public Integer getLogLobsMode();

  public boolean isLogTableNameEnabled();

  public Integer getLineLimit();
}
