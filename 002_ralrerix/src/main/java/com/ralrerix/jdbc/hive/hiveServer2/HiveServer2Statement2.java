package com.ralrerix.jdbc.hive.hiveServer2;

import com.ralrerix.jdbc.hive.HiveImplConnection;
import com.ralrerix.jdbc.hivebase.AbstractStatement;
import com.ralrerix.jdbc.hivebase.StatementContext;
import com.ralrerix.jdbc.sparksql.sparksqlServer2.Server2Service161;

/**
 * Statement service 161 of a Hive connection: the HiveServer2 drivers' service 161.
 */
public class HiveServer2Statement2 extends Server2Service161 implements AbstractStatement {
    private static String footprint = "$Revision: #1 $";

    /**
     * All behaviour is Server2Service161's; this class only gives it the Hive connection and the
     * AbstractStatement type.
     */
    public HiveServer2Statement2(HiveImplConnection connection, StatementContext context) {
        super(connection, context);
    }
}
