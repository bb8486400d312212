package com.ralrerix.jdbcspyoracle;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * A PrintWriter that does not propagate the close method,
 * as we have no wish to close System.out.
 */
public class SpyConsolePrintWriter extends PrintWriter
{
  private static String footprint = "$Revision: #1 $";

  /** Constructor. */
  public SpyConsolePrintWriter( OutputStream os, boolean flush)
  {
    // close() below does nothing, so this writer never flushes or closes the stream (System.out
    // from SpyConfig). Passing flush as true keeps the output current.
    super( os, flush );
  }

  /** Override the close method. */
  @Override
  public void close()
  {
  }
}
