package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.sparksqlbase.BaseImplDatabaseMetaData;

/**
 * The catalog side of a SparkSQL connection.
 */
public class ImplDatabaseMetaData extends BaseImplDatabaseMetaData {
    private static String footprint = "$Revision: #1 $";

    ImplDatabaseMetaData(SparkSQLImplConnection connection) {
        super(connection);
    }
}
