package com.ralrerix.jdbc.sybasebase;

/**
 * The column descriptions of a result, as the protocol layer reads them.
 */
public class BaseColumnMetaData {
    private static String footprint = "$Revision: #1 $";
}
