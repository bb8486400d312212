package com.ralrerix.jdbc.sparksql.sparksqlServer2;

import com.ralrerix.jdbc.oraclebase.ParamSet;
import com.ralrerix.jdbc.sparksql.ImplStatement;
import com.ralrerix.jdbc.sparksqlbase.BaseImplConnection;
import com.ralrerix.jdbc.sparksqlbase.BaseImplService;
import com.ralrerix.jdbc.sparksqlbase.BaseImplStatement;
import com.ralrerix.jdbc.sparksqlbase.BaseServiceContext;

import java.sql.SQLException;

/**
 * Service 161 of a SparkSQL connection, in the session context it is asked for: the columns
 * (DatabaseMetaData.getColumns: catalog, schema, table and column patterns), by GetColumns.
 */
public class Server2Service161 extends BaseImplService {
    private static String footprint = "$Revision: #1 $";

    public Server2Service161(BaseImplConnection connection, BaseServiceContext context) {
        super(connection, context);
    }

    /**
     * Indexes 0 to 3 hold catalog, schema, table and column pattern, in getColumns' order. Each
     * must be a String or null.
     */
    public void execute(BaseImplStatement statement, ParamSet params) throws SQLException {
        ((Server2Session) ((ImplStatement) statement).session).getColumns((String) params.values[0], (String) params.values[1],
                (String) params.values[2], (String) params.values[3]);
    }
}
