package com.ralrerix.jdbc.hivebase;

import com.ralrerix.jdbc.sparksqlbase.BaseServiceContext;

/**
 * What a statement service of a Hive connection works in: the base's service context.
 */
public class StatementContext extends BaseServiceContext {
    private static String footprint = "$Revision: #1 $";
}
