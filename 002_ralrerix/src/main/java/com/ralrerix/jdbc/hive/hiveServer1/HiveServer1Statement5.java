package com.ralrerix.jdbc.hive.hiveServer1;

import com.ralrerix.jdbc.hive.HiveImplConnection;
import com.ralrerix.jdbc.hivebase.AbstractStatement;
import com.ralrerix.jdbc.hivebase.StatementContext;
import com.ralrerix.jdbc.sparksqlbase.BaseImplService;

/**
 * Statement service 155 of a Hive connection over HiveServer1, in the statement context it is asked for.
 */
public class HiveServer1Statement5 extends BaseImplService implements AbstractStatement {
    private static String footprint = "$Revision: #1 $";

    /**
     * Built by the connection for service 155 in the given context; every behaviour comes from the
     * base service.
     */
    public HiveServer1Statement5(HiveImplConnection connection, StatementContext context) {
        super(connection, context);
    }
}
