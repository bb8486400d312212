package com.ralrerix.jdbc.sparksql.sparksqlServer2;

import com.ralrerix.jdbc.sparksqlbase.BaseImplConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseImplService;
import com.ralrerix.jdbc.sparksqlbase.BaseServiceContext;

/**
 * Service 166 of a SparkSQL connection, in the session context it is asked for.
 */
public class Server2Service166 extends BaseImplService {
    private static String footprint = "$Revision: #1 $";

    /**
     * Only the constructor is defined here. All behaviour comes from BaseImplService, which
     * receives both arguments unchanged.
     */
    public Server2Service166(BaseImplConnection connection, BaseServiceContext context) {
        super(connection, context);
    }
}
