package com.ralrerix.jdbc.sqlserver.tds;

/**
 * Stand-in (SQL Server TDS protocol layer): the bytes a time value of each fractional-second scale
 * (0-7) takes on the wire.
 */
public final class TdsScale {

    public static final int[] timeBytes = { 3, 3, 3, 4, 4, 5, 5, 5 };
}
