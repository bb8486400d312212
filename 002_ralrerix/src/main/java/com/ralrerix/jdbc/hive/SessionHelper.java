package com.ralrerix.jdbc.hive;

import com.ralrerix.jdbc.hivebase.MetadataHelper;

/**
 * The session an open Hive connection keeps with its server, as its catalog functions use it.
 */
public class SessionHelper extends MetadataHelper {
    private static String footprint = "$Revision: #1 $";

    final HiveImplConnection connection;

    SessionHelper(HiveImplConnection connection) {
        this.connection = connection;
    }
}
