package com.ralrerix.redshiftutil;

/**
 * Where a string stream writes: the util layer's log writer.
 */
public class UtilWriter extends com.ralrerix.postgresqlutil.UtilLogWriter {
    /**
     * Adds no behavior; only the type name in this package differs.
     */
    private static String footprint = "$Revision: #1 $";
}
