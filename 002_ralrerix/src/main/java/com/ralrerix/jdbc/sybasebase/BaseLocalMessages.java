package com.ralrerix.jdbc.sybasebase;

/**
 * Messages of the Sybase driver, read from its bundle com.ralrerix.jdbc.sybase.SybaseLocal.
 */
public class BaseLocalMessages extends com.ralrerix.jdbc.postgresqlbase.BaseLocalMessages {
    private static String footprint = "$Revision: #1 $";
}
