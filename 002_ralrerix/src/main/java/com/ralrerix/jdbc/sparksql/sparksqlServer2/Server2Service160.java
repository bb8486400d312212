package com.ralrerix.jdbc.sparksql.sparksqlServer2;

import com.ralrerix.jdbc.oraclebase.ParamSet;
import com.ralrerix.jdbc.sparksql.ImplStatement;
import com.ralrerix.jdbc.sparksqlbase.BaseImplConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseImplService;
import com.ralrerix.jdbc.sparksqlbase.BaseImplStatement;
import com.ralrerix.jdbc.sparksqlbase.BaseServiceContext;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * Service 160 of a SparkSQL connection, in the session context it is asked for: the tables
 * (DatabaseMetaData.getTables: catalog, schema and table patterns, types), by GetTables.
 */
public class Server2Service160 extends BaseImplService {
    private static String footprint = "$Revision: #1 $";

    public Server2Service160(BaseImplConnection connection, BaseServiceContext context) {
        super(connection, context);
    }

    public void execute(BaseImplStatement statement, ParamSet params) throws SQLException {
        // Index 3 holds the table types as a String array. Null, meaning all types in getTables,
        // is passed on as null, not as an empty list.
        String[] types = (String[]) params.values[3];
        ((Server2Session) ((ImplStatement) statement).session).getTables((String) params.values[0], (String) params.values[1],
                (String) params.values[2], types == null ? null : Arrays.asList(types));
    }
}
