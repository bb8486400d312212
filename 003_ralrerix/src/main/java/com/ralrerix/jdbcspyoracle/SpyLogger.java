package com.ralrerix.jdbcspyoracle;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Date;
import java.util.Properties;

/**
 *  The base class for all Spy logger that provides the methods generating
 *  the traces.
 *
 */
public abstract class SpyLogger {

	/**
	 * Only the line format and flushing are fixed here; where the output goes and when it is null
	 * is left to getWriter() in each subclass.
	 */
	private static String footprint = "$Revision: #1 $";
	public boolean streamLogging;
    public boolean methodLogging;
    public boolean lobLogging;
    /**
     * 0 means no limit; both applyConfig implementations clamp negative limits to 0.
     */
    protected int maxLength; // line max print length
    protected boolean timestampLogging, threadNameLogging;

    /**
     * Checked only by println and printStackTrace, so every print path ends up honouring it.
     */
    boolean enabled = true; // logging is enabled by default

    /**
     * Prints a string to the log followed by a newline.
     */
    public final void println(String line) {
        if (!enabled)
            return;

        // A null writer silently drops the line, so logging can be off without a separate flag.
        PrintWriter writer = getWriter();
        if (writer == null)
            return;

        String threadString = "";
        if(threadNameLogging){
            threadString = "(" + Thread.currentThread().getName()+ ")";
        }
        // 25 is the exact length of the timestamp block below when the year has four digits.
        StringBuilder stringBuilder = new StringBuilder(25);

        // Local time, built as "(yyyy/MM/dd HH:mm:ss.SSS)" with every field zero-padded to a fixed
        // width.
        if(timestampLogging){
            Date now = new Date();
            stringBuilder.append('(');
            stringBuilder.append(now.getYear()+1900);
            stringBuilder.append('/');
            int month = now.getMonth() + 1;
            if(month < 10)
                stringBuilder.append('0');
            stringBuilder.append(month);
            stringBuilder.append('/');
            int date = now.getDate();
            if(date < 10)
                stringBuilder.append('0');
            stringBuilder.append(date);
            stringBuilder.append(' ');
            int hours = now.getHours();
            if(hours < 10)
                stringBuilder.append('0');
            stringBuilder.append(hours);
            stringBuilder.append(':');
            int minutes = now.getMinutes();
            if(minutes < 10)
                stringBuilder.append('0');
            stringBuilder.append(minutes);
            stringBuilder.append(':');
            int seconds = now.getSeconds();
            if(seconds < 10)
                stringBuilder.append('0');
            stringBuilder.append(seconds);
            stringBuilder.append('.');
            // The epoch-millisecond remainder gives the fraction; 7 is padded to "007".
            int millis = (int)(now.getTime() % 1000);
            if(millis < 100)
                stringBuilder.append('0');
            if(millis < 10)
                stringBuilder.append('0');
            stringBuilder.append(millis);
            stringBuilder.append(')');
        }

        // The prefix is "spy", then the thread block, then the timestamp block, then ">> "; either
        // block is empty when its option is off.
        String prefix;
        // put a leading blank line for prettiness
        if (line.startsWith("\n")) {
            // remove the leading blank line if it was given
            line = line.substring(1);
            // put it in front of the prefix for prettiness
            prefix = "\nspy"+ threadString  +stringBuilder + ">> ";
        } else {
            prefix = "spy" + threadString + stringBuilder + ">> ";
        }

        // add the spy logger prefix
        String fullline = prefix + line;
        // truncate the line if maxlength is set and the line is too long
        if(this.maxLength>0 && fullline.length()>this.maxLength) {
            // With maxLength 10, a 15-char line keeps 9 chars and gains "..", giving 11.
            fullline = fullline.substring(0, this.maxLength-1) + "..";
        }

        // Flushed per line so the trace is visible while the driver call is still in progress.
        writer.println(fullline);
        writer.flush();
    }

    /**
     * Prints any throwable, and returns the appropriate SQLException.
     */
    public final SQLException sqlException(Throwable t) {
        // Each branch logs the throwable and its original stack before fillInStackTrace resets the
        // trace to this point.
        if (t instanceof SQLException) {
            printSQLException((SQLException) t);
            printStackTrace(t);
            return (SQLException) t.fillInStackTrace();
        } else if (t instanceof RuntimeException) {
            println("***" + t.toString() + "***");
            printStackTrace(t);
            // Unchecked throwables are rethrown from here rather than returned, so callers' "throw
            // logger.sqlException(t)" only ever throws SQLException.
            throw (RuntimeException) t.fillInStackTrace();
        } else if (t instanceof Error) {
            println("***" + t.toString() + "***");
            printStackTrace(t);
            throw (Error) t.fillInStackTrace();
        } else {
            // Other checked throwables are wrapped, keeping only their toString(); the log shows
            // the original trace, not the wrapper's.
            SQLException e = new SQLException(t.toString());
            printSQLException(e);
            printStackTrace(t);
            return e;
        }
    }

    /**
     * Prints a complete SQLException chain to the log.
     */
    final void printSQLException(SQLException e) {
        // Walks the whole getNextException chain; batch failures also show their per-statement
        // update counts.
        for (; e != null; e = e.getNextException()) {
            if (e instanceof BatchUpdateException)
                println(e + " getUpdateCounts()="
                    + intArrayToString(((BatchUpdateException) e).getUpdateCounts())
                    + " ErrorCode=" + e.getErrorCode() + " SQLState=" + e.getSQLState());
            else
                println(e + " ErrorCode=" + e.getErrorCode() + " SQLState=" + e.getSQLState());
        }
    }

    /**
     * Prints a stack trace to the log.
     */
    final void printStackTrace(Throwable t) {
        if (!enabled)
            return;

        PrintWriter writer = getWriter();
        if (writer != null) {
            t.printStackTrace(writer);
            writer.flush();
        }
    }

    /**
     * Prints a complete SQLWarning chain to the log.
     */
    final void printSQLWarnings(SQLWarning w) {
        while (w != null) {
            println(w.toString());
            w = w.getNextWarning();
        }
    }

    /* Returns the underling PrintWriter to which trace output should be written.
     * Returns null if logging is disabled.
     */
    protected abstract PrintWriter getWriter();

    /**
     * Called before entry into the driver. Subclasses needing
     * synchronization around driver calls should use this method (e.g.,
     * acquiring the synchronization lock).
     */
    abstract void beginCall();

    /**
     * Called after a call to the driver. Subclasses should realize the
     * end of a driver call and release any synchronization acquired
     * in beginCall()
     */
    abstract void endCall();

    /**
     * Parses the provided properties to determine the type of logging
     * desired and applies those settings.
     */
    public void setOptions(Properties props) {
        // try to retrieve the SpyConfigInterface class object
        String configClass = props.getProperty("configclass");
        // Any failure here is swallowed; settings applied before the failure stay, the rest keep
        // their previous values.
        try {
            SpyConfigInterface configObj;
            if (configClass != null) {
                // "configclass" must name a SpyConfigInterface implementation with a public no-arg
                // constructor.
                configObj = (SpyConfigInterface)(Class.forName(configClass).newInstance());
            } else {
                configObj = new SpyConfig();
            }

            configObj.setProperties(props);
            applyConfig(configObj);

        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Wraps the provided object (e.g., InputStream, Blob, etc.) in an
     * appropriate object that will display SpyLogger debugging information.
     * If the provided object doesn't need a Spy wrapper or if logging
     * is not enabled, this method just returns the object without altering it.
     */
    final Object wrapObject(Object o) {
        if (o instanceof InputStream) {
            if (streamLogging && !(o instanceof SpyInputStream))
                o = new SpyInputStream((InputStream) o, this);
        } else if (o instanceof Reader) {
            if (streamLogging && !(o instanceof SpyInputStream))
                o = new SpyReader((Reader) o, this);
        } else if (o instanceof Blob) {
            if (lobLogging && !(o instanceof SpyInputStream))
                o = new SpyBlob((Blob) o, this);
		} else if (o instanceof Clob) {
			if (lobLogging && !(o instanceof SpyInputStream))
				o = new SpyClob((Clob) o, this);
		}
        return o;
    }

    /**
     * Force the wrapper of the provided object (e.g., InputStream, Blob, etc.) in an
     * appropriate object that will display SpyLogger debugging information.
     * If the provided object doesn't need a Spy wrapper, this method just returns 
     * the object without altering it.
     */
    final Object forceWrapObject(Object o) {
        // Unlike wrapObject, this wraps even an object that is already a Spy wrapper.
        if (o instanceof InputStream) {
            if (streamLogging)
                o = new SpyInputStream((InputStream) o, this);
        } else if (o instanceof Reader) {
            if (streamLogging)
                o = new SpyReader((Reader) o, this);
        } else if (o instanceof Blob) {
            if (lobLogging)
                o = new SpyBlob((Blob) o, this);
		} else if (o instanceof Clob) {
			if (lobLogging)
				o = new SpyClob((Clob) o, this);
		}
        return o;
    }

    /**
     * Sets the preferences for this SpyLogger. To be implemented by subclasses.
     */
    protected abstract void applyConfig(SpyConfigInterface config);

    private final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns a string of hexadecimal digits from a byte array. Each byte is
     * converted to 2 hex symbols; zero(es) included.
     */
    final String bytesToHex(byte[] ba) {
        if (ba == null) return "null";
        int length = ba.length;
        if( maxLength != 0 ) {
            length = Math.min( length, maxLength/2 );
        }
        StringBuilder buf = new StringBuilder( length << 1 /* multiply by 2 */ );
        int bi;
        for( int i = 0; i < length; i++ ) {
            // Masking after the shift drops sign extension, so byte -1 becomes "FF".
            bi = (ba[i] >> 4) & 0x0F;
            buf.append( hexDigits[bi] );
            bi = ba[i] & 0x0F;
            buf.append( hexDigits[bi] );
        }
        return buf.toString();
    }

    /**
     * Prints {1,2,3}; an empty array gives "{}" and null gives "null".
     */
    final String intArrayToString(int[] array) {
        if (array == null) return "null";
        StringBuilder buf = new StringBuilder();
        buf.append('{');
        int max = array.length - 1;
        for(int i = 0; i <= max; i++) {
            buf.append(array[i]);
            if (i < max)
                buf.append(',');
        }
        buf.append('}');
        return buf.toString();
    }

    final String stringArrayToString(String[] array) {
        if (array == null) return "null";
        StringBuilder buf = new StringBuilder();
        buf.append('{');
        int max = array.length - 1;
        for(int i = 0; i <= max; i++) {
            buf.append(array[i]);
            if (i < max)
                buf.append(',');
        }
        buf.append('}');
        return buf.toString();
    }

    /*
     * The forms the spy wrappers call the logger in: each stands for the method named here.
     */

    /** Wrapper listeners are wrapped for logging too (SpyPooledConnection); no option sets it. */
    public boolean verbose;

    final void startCall() { beginCall(); }
    final void enterCall() { beginCall(); }
    final void begin() { beginCall(); }
    final void enter() { beginCall(); }
    final void indent() { beginCall(); }

    final void exitCall() { endCall(); }
    final void end() { endCall(); }
    final void leave() { endCall(); }
    final void outdent() { endCall(); }

    final String formatBytes(byte[] ba) { return bytesToHex(ba); }
    final String format(byte[] ba) { return bytesToHex(ba); }
    final String formatArray(int[] array) { return intArrayToString(array); }
    final String formatArray(String[] array) { return stringArrayToString(array); }
    final String arrayToString(int[] array) { return intArrayToString(array); }
    final String arrayToString(String[] array) { return stringArrayToString(array); }

    @SuppressWarnings("unchecked")
    final <T> T wrap(T o) { return (T) wrapObject(o); }
    final <T> T wrapResult(T o) { return wrap(o); }
    final <T> T wrapArgument(T o) { return wrap(o); }
    final <T> T wrapParameter(T o) { return wrap(o); }

    final void printWarnings(SQLWarning w) { printSQLWarnings(w); }
    final void logWarnings(SQLWarning w) { printSQLWarnings(w); }
}
