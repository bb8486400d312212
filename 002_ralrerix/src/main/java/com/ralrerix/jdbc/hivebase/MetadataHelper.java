package com.ralrerix.jdbc.hivebase;

/**
 * The session an open Hive connection keeps with its server, as its catalog functions use it: the
 * base's session handle, which its statement services work in.
 */
public class MetadataHelper extends StatementContext {
    /**
     * No members of its own; it gives the session handle a type the Hive catalog functions name.
     */
    private static String footprint = "$Revision: #1 $";
}
