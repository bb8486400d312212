/*
 * Logs JDBC trace output for a javax.sql.DataSource and adds XA helpers. init takes the data
 * source's own log writer and sets defaults: thread names on, streams, LOBs and method logging
 * off, and no line limit. applyConfig, reached through the inherited setOptions, can then change
 * those settings. Call init first: running it after setOptions would reset every setting.
 * xaException logs and converts throwables for XA-facing wrappers, while xidToString,
 * flagsToString and xaErrorToString turn XA identifiers, flag words and error codes into readable
 * text. beginCall and endCall are empty, so driver calls are not serialized here.
 */
package com.ralrerix.jdbcspyoracle;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class SpyLoggerForDataSource extends SpyLogger {
    private static String footprint = "$Revision: #1 $";
    /**
     * The only destination for trace lines, because getWriter returns it as it is; while it is
     * null, println and printStackTrace in the base class drop their output.
     */
    private PrintWriter logWriter;
    public boolean dataSourceLogging;

    public void init(DataSource dataSource) {
        try {
            // If getLogWriter throws, the SQLException is swallowed and none of the defaults below
            // are assigned, so the fields keep their initial values (false and zero).
            logWriter = dataSource.getLogWriter();
            // Zero turns off both the truncation in println and the byte cap in bytesToHex.
            maxLength = 0;
            threadNameLogging = true;
            super.streamLogging = false;
            lobLogging = false;
            super.methodLogging = false;
            dataSourceLogging = true;
        } catch (SQLException ex) {
            // do nothing
        }
    }

    @Override
    protected void applyConfig(SpyConfigInterface config) {
        // A writer already taken from the data source in init wins; the config's writer is used
        // only when none was set.
        if (logWriter == null) {
            logWriter = config.getLogWriter();
        }
        String loadClassName = config.getLoadClassName();
        if (loadClassName != null) {
            try {
                // The named class is instantiated only for the side effects of loading and
                // constructing it; the instance is discarded and any failure, such as a missing
                // class or no public no-arg constructor, is ignored.
                Class.forName(loadClassName).newInstance();
            } catch (Exception e) {
            }
        }

        Boolean timeStamping = config.getTimestamp();
        // A null setting leaves timestampLogging as it was.
        if (timeStamping != null) {
            timestampLogging = timeStamping.booleanValue();
        }

        Integer logInputStreamMode = config.getLogInputStreamMode();
        if (logInputStreamMode != null) {
            // Mode 1 logs streams and methods, 2 logs neither, and 3 logs streams without methods;
            // any other number leaves both flags unchanged.
            switch (logInputStreamMode.intValue()) {
                case 1:
                    super.streamLogging = true;
                    super.methodLogging = true;
                    break;
                case 2:
                    super.streamLogging = false;
                    super.methodLogging = false;
                    break;
                case 3:
                    super.streamLogging = true;
                    super.methodLogging = false;
                    break;
            }
        }

        Integer logLobsMode = config.getLogLobsMode();
        if (logLobsMode != null) {
            // Mode 1 turns LOB wrapping on and 2 turns it off; other values keep the current
            // setting.
            switch (logLobsMode.intValue()) {
                case 1:
                    lobLogging = true;
                    break;
                case 2:
                    lobLogging = false;
                    break;
            }
        }

        // This one is assigned unconditionally, so it always replaces the thread-name default that
        // init switched on.
        threadNameLogging = config.isLogTableNameEnabled();

        Integer lineLength = config.getLineLimit();
        if (lineLength != null) {
            maxLength = lineLength.intValue();
        }
        // Negative limits are clamped to zero, which means no limit. Example: with a limit of 40,
        // a 50-character line keeps its first 39 characters plus "..", and bytesToHex prints at
        // most 20 bytes.
        if (maxLength < 0) {
            maxLength = 0;
        }
    }

    /**
     * Returns the underling PrintWriter to which trace output should be
     * written.
     */
    @Override
    protected final PrintWriter getWriter() {
        // There is no fallback writer here, unlike the driver logger.
        return logWriter;
    }

    /**
     * Called before entry into the driver. Subclasses needing
     * synchronization around driver calls should use this method (e.g.,
     * acquiring the synchronization lock).
     */
    @Override
    final void beginCall() {
    }

    /**
     * Called after a call to the driver. Subclasses should realize the
     * end of a driver call and release any synchronization acquired
     * in beginCall()
     */
    @Override
    final void endCall() {
    }

    /**
     * Prints any throwable, and returns the appropriate XAException.
     * Counterpart of SpyLogger.sqlException() returning XAException instead of
     * SQLException.
     */
    public final XAException xaException(Throwable t) {
        // First Check if its XAException //
        if (t instanceof XAException) {
            // The original exception is logged with its decoded error code, and fillInStackTrace
            // resets its trace to this point before it is returned for the caller to throw.
            printXAException((XAException) t);
            printStackTrace(t);
            return (XAException) t.fillInStackTrace();
        } else if (t instanceof RuntimeException) {
            println("***" + t.toString() + "***");
            printStackTrace(t);
            // Unchecked exceptions are thrown from here instead of being returned, so a caller's
            // "throw xaException(t)" only ever throws an XAException itself.
            throw (RuntimeException) t.fillInStackTrace();
        } else if (t instanceof Error) {
            println("***" + t.toString() + "***");
            printStackTrace(t);
            throw (Error) t.fillInStackTrace();
        } else {
            // Otherwise must create a XA Exception from Throwable //
            XAException e = new XAException(t.toString());
            // Any other checked throwable becomes a new XAException marked XAER_RMERR that carries
            // only its toString text; the original stack trace is printed on the next lines.
            e.errorCode = XAException.XAER_RMERR;
            printXAException(e);
            printStackTrace(t);
            return e;
        }
    }

    private final void printXAException(XAException e) {
        println("*** XAException " + e + " " + xaErrorToString(e.errorCode) + " ***");
    }

    final String xidToString(Xid xid) {
        StringBuilder buf = new StringBuilder();
        // Produces "formatId-globalIdHex-branchHex". Example: format id 1, global id {0x0A, 0xFF}
        // and branch {0x01} give "1-0AFF-01". With a line limit set, both arrays are cut to
        // maxLength/2 bytes.
        buf.append(xid.getFormatId());
        buf.append("-");
        buf.append(bytesToHex(xid.getGlobalTransactionId()));
        buf.append("-");
        buf.append(bytesToHex(xid.getBranchQualifier()));
        return buf.toString();
    }

    final String flagsToString(int flags) {
        // Becomes true once any name has been written, so every later name is preceded by a comma.
        boolean first = false;
        // Every result starts with the decimal value of flags followed by '='.
        StringBuilder buf = new StringBuilder(flags + "=");
        // Example: 0 gives "0=TMNOFLAGS".
        if (flags == 0) {
            buf.append("TMNOFLAGS");
            return buf.toString();
        }

        // Bits are tested in this fixed order, and each set one appends its name. Bits not tested
        // are ignored, so a word holding only such bits yields just "n=". Example: 0x40000000 |
        // 0x4000000 gives "1140850688=TMONEPHASE,TMSUCCESS".
        if ((flags & 0x1) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMREGISTER");
            first = true;
        }
        if ((flags & 0x2) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMNOMIGRATE");
            first = true;
        }
        if ((flags & 0x4) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMUSEASYNC");
            first = true;
        }
        // This mask is the int sign bit, so any word containing it prints a negative number before
        // '='.
        if ((flags & 0x80000000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMASYNC");
            first = true;
        }
        if ((flags & 0x40000000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMONEPHASE");
            first = true;
        }
        if ((flags & 0x20000000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMFAIL");
            first = true;
        }
        if ((flags & 0x10000000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMNOWAIT");
            first = true;
        }
        if ((flags & 0x8000000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMRESUME");
            first = true;
        }
        if ((flags & 0x4000000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMSUCCESS");
            first = true;
        }
        if ((flags & 0x2000000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMSUSPEND");
            first = true;
        }
        if ((flags & 0x1000000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMSTARTRSCAN");
            first = true;
        }
        if ((flags & 0x800000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMENDRSCAN");
            first = true;
        }
        if ((flags & 0x400000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMMULTIPLE");
            first = true;
        }
        if ((flags & 0x200000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMJOIN");
            first = true;
        }
        if ((flags & 0x100000) != 0) {
            if (first)
                buf.append(',');
            buf.append("TMMIGRATE");
            first = true;
        }
        return buf.toString();
    }

    /**
     * Returns "code=NAME" for the XAException constants listed and "code=Unknown" for anything
     * else.
     */
    final String xaErrorToString(int errorCode) {
        switch (errorCode) {
            case XAException.XA_RDONLY:
                return errorCode + "=XA_RDONLY";
            case XAException.XAER_ASYNC:
                return errorCode + "=XAER_ASYNC";
            case XAException.XAER_RMERR:
                return errorCode + "=XAER_RMERR";
            case XAException.XAER_NOTA:
                return errorCode + "=XAER_NOTA";
            case XAException.XAER_INVAL:
                return errorCode + "=XAER_INVAL";
            case XAException.XAER_PROTO:
                return errorCode + "=XAER_PROTO";
            case XAException.XAER_RMFAIL:
                return errorCode + "=XAER_RMFAIL";
            case XAException.XAER_DUPID:
                return errorCode + "=XAER_DUPID";
            case XAException.XAER_OUTSIDE:
                return errorCode + "=XAER_OUTSIDE";
            case XAException.XA_RETRY:
                return errorCode + "=XA_RETRY";
            case XAException.XA_NOMIGRATE:
                return errorCode + "=XA_NOMIGRATE";
            case XAException.XA_HEURHAZ:
                return errorCode + "=XA_HEURHAZ";
            case XAException.XA_HEURCOM:
                return errorCode + "=XA_HEURCOM";
            case XAException.XA_HEURRB:
                return errorCode + "=XA_HEURRB";
            case XAException.XA_HEURMIX:
                return errorCode + "=XA_HEURMIX";
            // Zero has no constant in this switch and is labelled XA_OK.
            case 0:
                return errorCode + "=XA_OK";
            // XA_RBBASE has the same value as XA_RBROLLBACK, so this case carries the rollback
            // label.
            case XAException.XA_RBBASE:
                return errorCode + "=XA_RBROLLBACK"; // 100
            case XAException.XA_RBCOMMFAIL:
                return errorCode + "=XA_RBCOMMFAIL"; // 101
            case XAException.XA_RBDEADLOCK:
                return errorCode + "=XA_RBDEADLOCK"; // 102
            case XAException.XA_RBINTEGRITY:
                return errorCode + "=XA_RBINTEGRITY"; // 103
            case XAException.XA_RBOTHER:
                return errorCode + "=XA_RBOTHER"; // 104
            case XAException.XA_RBPROTO:
                return errorCode + "=XA_RBPROTO"; // 105
            case XAException.XA_RBTIMEOUT:
                return errorCode + "=XA_RBTIMEOUT"; // 106
            case XAException.XA_RBTRANSIENT:
                return errorCode + "=XA_RBTRANSIENT"; // 107
            default:
                return errorCode + "=Unknown";
        }
    }

}
