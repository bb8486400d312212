package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.WarningCollector;

/**
 * The warnings of a connection, as the SparkSQL driver adds them.
 */
public class BaseWarnings {
    private static String footprint = "$Revision: #1 $";

    final WarningCollector collector;

    public BaseWarnings(WarningCollector collector) {
        this.collector = collector;
    }

    public void add(int id) {
        collector.addWarning(id);
    }
}
