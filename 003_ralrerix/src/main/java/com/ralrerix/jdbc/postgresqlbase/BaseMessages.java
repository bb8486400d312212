package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * BaseMessages class that loads and format messages into a final string.
 * 
 */
public final class BaseMessages {

    // Messages for the shared implementation.
    private static BaseLocalMessages sharedMessages;
    
    // Object that stores all messages for the unique implementation.
    private BaseLocalMessages localMessages;
    
    // The driver name used to distinguish shared and unique implementation.
    private String driverName;


    static {
        // If this bundle is missing, the MissingResourceException escapes the static block and the
        // class fails to initialize.
        ResourceBundle bundle = 
            ResourceBundle.getBundle( "com.ralrerix.jdbc.postgresqlbase.BaseLocal" );
        sharedMessages = new BaseLocalMessages();
        sharedMessages.setResourceBundle( bundle );
    }

    /**
     * Constructor for BaseMessages class that loads local messages.
     * @param driverName java.lang.String
     */
    public BaseMessages(java.lang.String driverName) throws SQLException {
        this.driverName = driverName;
        loadLocalMessages();
    }

    /**
     * Constructor for BaseMessages class that loads the base messages
     * as local messages.
     */
    public BaseMessages() throws SQLException {
        // An empty driver name makes the prefix "[RalreRix][ JDBC Driver]". DDBulkLoadFactory
        // uses this constructor.
        driverName = "";
        String fullName = "com.ralrerix.jdbc.postgresqlbase.BaseLocal";

        try {
            ResourceBundle bundle = ResourceBundle.getBundle( fullName );
            localMessages = (BaseLocalMessages) 
                                Class.forName( fullName + "Messages" ).newInstance();
            localMessages.setResourceBundle( bundle );
        } catch ( Exception e ) {
            throw new SQLException( e.getMessage() );
        }
    }

    /**
     * Loads local messages.
     */
    private void loadLocalMessages() throws SQLException {
        // Example: driverName "PostgreSQL" gives bundle
        // "com.ralrerix.jdbc.postgresql.PostgreSQLLocal" and class
        // "...PostgreSQLLocalMessages". That class must extend BaseLocalMessages and have a
        // no-argument constructor.
        String fullName = 
            "com.ralrerix.jdbc." + 
            driverName.toLowerCase() + 
            "." + 
            driverName + 
            "Local";

        try {
            ResourceBundle bundle = ResourceBundle.getBundle( fullName );
            localMessages = (BaseLocalMessages) 
                                Class.forName( fullName + "Messages" ).newInstance();
            localMessages.setResourceBundle( bundle );
        } catch ( Exception e ) {
            // A missing bundle, a missing class or a failed cast all become an SQLException
            // carrying the cause's message.
            throw new SQLException( e.getMessage() );
        }
    }
    
    /**
     * Returns the messages of the shared implementation.
     * @return the shared messages
     */
    public final static BaseLocalMessages getSharedMessages() {
        return sharedMessages;
    }

    /**
     * Returns the formatted output message from a given message id and its arguments.
     * If the message is not found in the local messages, the shared messages are searched for the message...
     *
     * @param   msgId                   the message id.
     * @param   msgArgs                 a list of arguments for the given message.
     * @param   debugPrefix             whether the driver name is added as an extra prefix.
     *
     * @return  the formatted message.
     */
    public String getMessage(int msgId, String[] msgArgs, boolean debugPrefix) {
        String message = null;

        // Local messages are tried first. Both a MissingResourceException and a null result fall
        // through to the shared messages.
        if (localMessages != null) {
            try {
                message = localMessages.getMessage(msgId, msgArgs);
            } catch (MissingResourceException mre) {
                // fall back to the shared messages below
            }
        }

        if (message == null) {
            try {
                message = sharedMessages.getMessage(msgId, msgArgs);
            } catch (MissingResourceException mre) {
                /*
                 * The call to getMessage() has thrown a MissingResourceException. This is usually caused by an
                 * "Out of Memory" scenario. A manual message is constructed from the MRE, ignoring a) possible
                 * localization and b) possible parameter number propagation. -- In order to assist with locating the
                 * real problem, the free memory, max OOM allocation block as well as the non-translated message and
                 * source arguments are included in the dump.
                 */

                StringBuilder b = new StringBuilder(512);
                b.append("(Internal Error) Message ").append(msgId).append(" not found.").append(" MRE: ").append(mre);

                if (null != msgArgs) {
                    for (int i = 0; i < msgArgs.length; i++) {
                        b.append("; Arg ").append(i).append(": ").append(msgArgs[i]);
                    }
                }
                // The arguments are already written into the text raw. Clearing msgArgs skips
                // MessageFormat, which would otherwise read braces or quotes in them as pattern
                // syntax.
                msgArgs = null;
                b.append("; FreeMem == ").append(java.lang.Runtime.getRuntime().freeMemory());
                // Probing memory here adds allocation limits to the diagnostic text.
                String cantAlloc = findMaxBlockSize();
                if (null != cantAlloc) {
                    b.append("; OOM == ").append(cantAlloc);
                }
                message = b.toString();
            }
        }
        message = formatMessage(message, msgArgs, debugPrefix);
        return message;
    }

    /**
     * Add the wrapper name and automatically format text and parameters. The following method will automatically
     * replace occurrences of {n} with the value of msgArgs[n].
     * @param message java.lang.String
     * @param msgArgs java.lang.String
     * @param debugPrefix boolean
     */
    protected String formatMessage(String message, String[] msgArgs, boolean debugPrefix) {

        // build prefix
        String driverPrefix = "[RalreRix]";
        // Example: driverName "PostgreSQL" with debugPrefix true gives "[RalreRix][PostgreSQL
        // JDBC Driver][PostgreSQL]".
        driverPrefix += "[" + driverName + " JDBC Driver]";
        if (debugPrefix) {
            driverPrefix += "[" + driverName + "]";
        }

        // driver prefix is first added to message string
        message = driverPrefix + message;

        // The prefix is part of the pattern, so it goes through MessageFormat too. With no
        // arguments, placeholders like {0} stay literal.
        if (msgArgs != null) {
            message = MessageFormat.format(message, (Object[]) msgArgs);
        }
        return message;
    }

    /*
     * This is intended only for diagnosing memory allocation problems 
     * such as out_of_memory.
     * To investigate the amount of memory that can be allocated in
     * a single block on the current system, the call findMaxBlockSize() 
     * is permitted to attempt a memory allocation which may or may 
     * not succeed. Before using this method for other purposes, 
     * carefully consider the impact on GC and the built-in caching 
     * of System.
     */

    // By default, probe blocks of 8 byte doubles up to 2^25 bytes.
    static long maxAllocationBytes = 1L << 25; // 33554432 or 32 MB

    /**
     * A sentinel compared by identity, not by length, to signal a failed allocation.
     */
    static final double EMPTY_DOUBLES[] = new double[0];
    
    /**
     * Attempts to find the largest block of memory which this system can
     * allocate in a single step by probing up to memory maxAllocationBytes. 
     * Note that this size may limit other memory blocks which we can also 
     * request.
     *
     * This is intended to provide extra information when encountering 
     * out_of_memory errors.
     * 
     * @return: the maximum number of bytes we can allocate if some max exists, else null.
     */
    public String findMaxBlockSize() {
        // Probes 1024, 8192, 65536, 524288, 4194304 and 33554432 bytes, each eight times the last.
        // It returns the first size that failed, or null if all succeed.
        for (long capacity = 1024; capacity <= maxAllocationBytes; capacity *= 8) {
            double block[] = allocateDoubles( capacity );
            if (EMPTY_DOUBLES == block) {
                long lastKnownMax = capacity;
                return Long.toString( lastKnownMax );
            }
            block[0] = 0.0;
        }
        return null;
    }

    /**
     * Convert bytes into double sized chunks for our maximum block probing
     * operation.
     * @param bytes
     *            the number of bytes requested
     * @return: convert bytes to maxCount doubles, but at most INT_MAX, and return an array of EMPTY_DOUBLES if we cannot
     *          allocate this much.  Note that this flags 'less' than this amount which may actually exist as available.
     */
    // Note cast will produce the max value, as desired.
    final double[] allocateDoubles(long bytes) {
        long maxCount = bytes / 8;
        // Example: 1024 bytes gives 128 doubles. The cap keeps the int cast from wrapping for very
        // large requests.
        if (maxCount >= (long) Integer.MAX_VALUE) {
            maxCount = Integer.MAX_VALUE;
        }
        double[] doubles = EMPTY_DOUBLES;
        try {
            // Catching Throwable also traps OutOfMemoryError and leaves the sentinel to be
            // returned.
            doubles = new double[(int) maxCount];
        } catch (Throwable t) {
            // What ever goes wrong (or not) leave as empty.
        }
        return doubles;
    }


}
