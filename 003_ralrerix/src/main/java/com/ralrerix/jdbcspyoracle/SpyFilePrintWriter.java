package com.ralrerix.jdbcspyoracle;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * PrintWriter used to write the log to a file.
 */
public class SpyFilePrintWriter extends PrintWriter
{
  private static String footprint = "$Revision: #1 $";

  /** Constructor. */
  public SpyFilePrintWriter( OutputStream os, boolean flush )
  {
    super( os, flush );
  }

  /** Override the close method. */
  @Override
  public void close()
  {
    // Unlike the console writer, closing this one flushes and closes the file stream.
    super.close();
  }

}
