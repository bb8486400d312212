/*
 * Logger bound to a DataSource. init takes the DataSource's log writer and sets quiet defaults,
 * and applyConfig can later replace the writer and options from a SpyConfigInterface. enterCall
 * and exitCall do nothing here. It also formats XA data for the log: it converts throwables into
 * XAExceptions, names XA error codes, and renders Xids and flag bits as text.
 */
package com.ralrerix.jdbcspypostgresql;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class SpyLoggerForDataSource extends SpyLogger
{
  private static String footprint = "$Revision: #3 $";

  /**
   * Set by init or applyConfig; while it is null, println writes nothing.
   */
  private PrintWriter writer;

  /**
   * Set to true by init once the log writer has been read.
   */
  public boolean dataSourceLogging;

  public void init(DataSource ds)
  {
    try
    {
      writer = ds.getLogWriter();
    }
    catch (SQLException e)
    {
      // If getLogWriter fails, the method returns before any defaults are set, so the writer and
      // all flags keep their earlier values.
      return;
    }

    // Zero disables truncation in println and the cap in toHex.
    maxLogLength = 0;
    includeThreadName = true;
    wrapStreams = false;
    wrapLobs = false;
    logCalls = false;
    dataSourceLogging = true;
  }

  protected void applyConfig(SpyConfigInterface config)
  {
    // The configured writer replaces the DataSource's one, even when the config returns null.
    writer = config.getLogWriter();

    String registerDrivers = config.getClassToLoad();
    if (registerDrivers != null)
    {
      try
      {
        // Class.forName initialises the named class, and newInstance also runs its no-arg
        // constructor; any failure is ignored.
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
      // Mode 1 wraps streams and logs single-byte reads, mode 2 does neither, and mode 3 wraps
      // without per-byte logging; null or any other value keeps the current settings.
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
      // Mode 1 turns LOB wrapping on and mode 2 turns it off; other values leave it as it is.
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
    // A negative configured length is clamped to 0, which println treats as no limit.
    if (maxLogLength < 0)
      maxLogLength = 0;
  }

  protected final PrintWriter getWriter()
  {
    return writer;
  }

  /**
   * Empty because this logger tracks no call nesting; wrappers still call it.
   */
  final void enterCall()
  {
  }

  final void exitCall()
  {
  }

  /**
   * Follows the same pattern as sqlException. An XAException is logged and returned,
   * RuntimeException and Error are thrown, and anything else is returned as a new XAException
   * whose errorCode is set to XAER_RMERR.
   */
  public final XAException toXAException(Throwable t)
  {
    if (t instanceof XAException)
    {
      printXAException((XAException) t);
      printStackTrace(t);
      return (XAException) t.fillInStackTrace();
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
      XAException e = new XAException(t.toString());
      e.errorCode = XAException.XAER_RMERR;
      printXAException(e);
      printStackTrace(t);
      return e;
    }
  }

  private final void printXAException(XAException e)
  {
    // The error code is shown by xaErrorName, so XAER_RMERR prints as "-3=XAER_RMERR".
    println("*** XAException " + e + " " + xaErrorName(e.errorCode) + " ***");
  }

  final String formatXid(Xid xid)
  {
    // Gives "formatId-gtridHex-bqualHex": with format id 1, transaction id bytes {1,2}, an empty
    // branch qualifier and maxLogLength 0, the result is "1-0102-".
    StringBuilder buf = new StringBuilder();
    buf.append(xid.getFormatId());
    buf.append("-");
    buf.append(toHex(xid.getGlobalTransactionId()));
    buf.append("-");
    buf.append(toHex(xid.getBranchQualifier()));
    return buf.toString();
  }

  // Flags without a constant in XAResource are tested by their raw values.
  final String formatXaFlags(int flags)
  {
    // The raw value comes first, so 0 gives "0=TMNOFLAGS" and returns early.
    StringBuilder buf = new StringBuilder(flags + "=");

    if (flags == XAResource.TMNOFLAGS)
    {
      buf.append("TMNOFLAGS");
      return buf.toString();
    }

    // Set after the first name is added, so commas go only between names: TMJOIN|TMSUCCESS gives
    // "69206016=TMSUCCESS,TMJOIN" in the order the bits are tested.
    boolean sep = false;

    if ((flags & 0x1) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMREGISTER");
      sep = true;
    }

    if ((flags & 0x2) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMNOMIGRATE");
      sep = true;
    }

    if ((flags & 0x4) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMUSEASYNC");
      sep = true;
    }

    if ((flags & 0x80000000) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMASYNC");
      sep = true;
    }

    if ((flags & XAResource.TMONEPHASE) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMONEPHASE");
      sep = true;
    }

    if ((flags & XAResource.TMFAIL) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMFAIL");
      sep = true;
    }

    if ((flags & 0x10000000) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMNOWAIT");
      sep = true;
    }

    if ((flags & XAResource.TMRESUME) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMRESUME");
      sep = true;
    }

    if ((flags & XAResource.TMSUCCESS) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMSUCCESS");
      sep = true;
    }

    if ((flags & XAResource.TMSUSPEND) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMSUSPEND");
      sep = true;
    }

    if ((flags & XAResource.TMSTARTRSCAN) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMSTARTRSCAN");
      sep = true;
    }

    if ((flags & XAResource.TMENDRSCAN) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMENDRSCAN");
      sep = true;
    }

    if ((flags & 0x400000) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMMULTIPLE");
      sep = true;
    }

    if ((flags & XAResource.TMJOIN) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMJOIN");
      sep = true;
    }

    if ((flags & 0x100000) != 0)
    {
      if (sep)
        buf.append(',');
      buf.append("TMMIGRATE");
      sep = true;
    }

    // Bits matching no test add no name, so a value with none of the tested bits gives just "n=".
    return buf.toString();
  }

  final String xaErrorName(int err)
  {
    // Each known code gives "code=NAME", for example -4 gives "-4=XAER_NOTA"; any other value
    // gives "code=Unknown".
    switch (err)
    {
    case 0:
      return err + "=XA_OK";
    case 100:
      return err + "=XA_RBROLLBACK";
    case 3:
      return err + "=XA_RDONLY";
    case -9:
      return err + "=XAER_OUTSIDE";
    case 107:
      return err + "=XA_RBTRANSIENT";
    case 101:
      return err + "=XA_RBCOMMFAIL";
    case 7:
      return err + "=XA_HEURCOM";
    case -4:
      return err + "=XAER_NOTA";
    case -8:
      return err + "=XAER_DUPID";
    case 102:
      return err + "=XA_RBDEADLOCK";
    case -6:
      return err + "=XAER_PROTO";
    case 8:
      return err + "=XA_HEURHAZ";
    case 9:
      return err + "=XA_NOMIGRATE";
    case 103:
      return err + "=XA_RBINTEGRITY";
    case -7:
      return err + "=XAER_RMFAIL";
    case -2:
      return err + "=XAER_ASYNC";
    case 5:
      return err + "=XA_HEURMIX";
    case 106:
      return err + "=XA_RBTIMEOUT";
    case -3:
      return err + "=XAER_RMERR";
    case 6:
      return err + "=XA_HEURRB";
    case 104:
      return err + "=XA_RBOTHER";
    case 4:
      return err + "=XA_RETRY";
    case -5:
      return err + "=XAER_INVAL";
    case 105:
      return err + "=XA_RBPROTO";
    default:
      return err + "=Unknown";
    }
  }
}
