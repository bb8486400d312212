package com.ralrerix.jdbc.hive;

import com.ralrerix.jdbc.hivebase.MetaDataHandler;

/**
 * The catalog side of a Hive connection.
 */
public class MetaDataImpl extends MetaDataHandler {
    private static String footprint = "$Revision: #1 $";

    MetaDataImpl(HiveImplConnection connection) {
        super(connection);
    }
}
