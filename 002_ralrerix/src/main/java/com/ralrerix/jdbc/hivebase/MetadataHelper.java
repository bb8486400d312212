package com.ralrerix.jdbc.hivebase;

import com.ralrerix.jdbc.sparksqlbase.BaseSessionHandle;

/**
 * The session an open Hive connection keeps with its server, as its catalog functions use it: the
 * base's session handle.
 */
public class MetadataHelper extends BaseSessionHandle {
    private static String footprint = "$Revision: #1 $";
}
