package com.ralrerix.jdbc.hive.hiveServer2;

import com.ralrerix.jdbc.hive.HiveImplConnection;
import com.ralrerix.jdbc.hivebase.AbstractStatement;
import com.ralrerix.jdbc.hivebase.StatementContext;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service170;

/**
 * Statement service 170 of a Hive connection: the HiveServer2 drivers' service 170.
 */
public class HiveServer2Statement10 extends Server2Service170 implements AbstractStatement {
    private static String footprint = "$Revision: #1 $";

    /**
     * All behaviour is Server2Service170's; this class only gives it the Hive connection and the
     * AbstractStatement type.
     */
    public HiveServer2Statement10(HiveImplConnection connection, StatementContext context) {
        super(connection, context);
    }
}
