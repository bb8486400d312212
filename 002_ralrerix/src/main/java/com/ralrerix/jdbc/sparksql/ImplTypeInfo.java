package com.ralrerix.jdbc.sparksql;

/**
 * The type descriptions a connection reports (primary and secondary sets).
 */
public class ImplTypeInfo {
    /**
     * This is a revision marker only. No type data is held in this class itself.
     */
    private static String footprint = "$Revision: #1 $";
}
