package com.ralrerix.jdbc.hivebase;

import com.ralrerix.jdbc.sparksqlbase.BaseSessionHandle;

/**
 * What a statement service of a Hive connection works in: the base's service context, its session.
 */
public class StatementContext extends BaseSessionHandle {
    /**
     * No members of its own; it gives the base session handle the type Hive statement services
     * take.
     */
    private static String footprint = "$Revision: #1 $";
}
