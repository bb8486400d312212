package com.ralrerix.jdbc.hive;

import com.ralrerix.jdbc.sparksqlbase.BaseLocalMessages;

/**
 * Messages of the Hive driver, read from its bundle com.ralrerix.jdbc.hive.HiveLocal.
 */
public class HiveLocalMessages extends BaseLocalMessages {
    private static String footprint = "$Revision: #1 $";
}
