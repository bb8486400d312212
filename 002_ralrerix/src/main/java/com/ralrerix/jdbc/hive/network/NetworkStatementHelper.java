package com.ralrerix.jdbc.hive.network;

import com.ralrerix.jdbc.hive.StatementHelper;

/**
 * What a protocol handler keeps of its exchange on a transport, and whether its last failure may
 * be tried again (a read that timed out, on a transport opened to try a protocol).
 */
public class NetworkStatementHelper extends StatementHelper {
    private static String footprint = "$Revision: #1 $";

    /**
     * False until a failure that may be tried again sets it.
     */
    public boolean retryable;
}
