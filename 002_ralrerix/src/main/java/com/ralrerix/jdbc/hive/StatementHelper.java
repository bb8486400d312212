package com.ralrerix.jdbc.hive;

/**
 * What a protocol handler keeps of the exchange with its server: the last SASL message read
 * (status byte, length, payload), whether the server information is to be skipped on connect, and
 * whether catalog requests carry the metadata prefix.
 */
public class StatementHelper {
    private static String footprint = "$Revision: #1 $";

    /**
     * 5 = 1 status byte + 4 length bytes, the header of a SASL message.
     */
    public byte[] buffer = new byte[5];
    public boolean skipServerInfo;
    public boolean metadataPrefix;
}
