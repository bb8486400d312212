package com.ralrerix.jdbc.sparksql;

/**
 * What a session keeps of the exchange with its server: the last SASL message read (status byte,
 * length, payload) and, for all sessions of the JVM, whether the server information is being
 * fetched or is already known.
 */
public class ProtocolState {
    private static String footprint = "$Revision: #1 $";

    /**
     * These are static: one pair of flags for all sessions in the JVM, not one per instance.
     */
    public static boolean serverInfoCached;
    public static boolean fetchingServerInfo;

    /**
     * It holds 5 bytes: the status byte plus a 4-byte length.
     */
    public byte[] buffer = new byte[5];
}
