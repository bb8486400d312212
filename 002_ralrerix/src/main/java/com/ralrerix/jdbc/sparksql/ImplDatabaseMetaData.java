package com.ralrerix.jdbc.sparksql;

import com.ralrerix.jdbc.sparksqlbase.BaseImplDatabaseMetaData;

import java.sql.SQLException;

/**
 * The catalog side of a SparkSQL connection: the server's name and version as connect read them.
 */
public class ImplDatabaseMetaData extends BaseImplDatabaseMetaData {
    private static String footprint = "$Revision: #1 $";

    ImplDatabaseMetaData(SparkSQLImplConnection connection) {
        super(connection);
    }

    public void loadProperty(int id) throws SQLException {
        SparkSQLImplConnection connection = (SparkSQLImplConnection) implConnection;
        // Ids 8 and 9 are answered from fields the connection already holds. Every other id goes
        // to the base class.
        if (id == 8)
            databaseProductName = connection.productName;
        else if (id == 9)
            databaseProductVersion = connection.serverVersion;
        else
            super.loadProperty(id);
    }
}
