package com.ralrerix.jdbc.hive;

/**
 * How a Hive connection describes its server's data types.
 */
public class DataTypeHelper {
    private static String footprint = "$Revision: #1 $";
}
