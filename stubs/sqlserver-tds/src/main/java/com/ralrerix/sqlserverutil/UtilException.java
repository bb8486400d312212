package com.ralrerix.sqlserverutil;

/**
 * Stand-in (SQL Server TDS protocol layer): the failure of writing or reading a TDS packet.
 */
public class UtilException extends Exception {

    public UtilException(String message) {
        super(message);
    }
}
