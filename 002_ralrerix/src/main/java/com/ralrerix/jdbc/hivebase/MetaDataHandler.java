package com.ralrerix.jdbc.hivebase;

import com.ralrerix.jdbc.sparksqlbase.BaseImplDatabaseMetaData;

/**
 * The catalog side of a Hive connection: the base's.
 */
public class MetaDataHandler extends BaseImplDatabaseMetaData {
    private static String footprint = "$Revision: #1 $";

    public MetaDataHandler(AbstractConnection connection) {
        // All catalog work is the base's, on this Hive implementation connection.
        super(connection);
    }
}
