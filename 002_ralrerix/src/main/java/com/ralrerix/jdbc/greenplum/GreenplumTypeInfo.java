package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.postgresql.ColumnInfo;

/**
 * The description of a column type that GreenplumImplConnection.describeType fills in.
 */
public class GreenplumTypeInfo extends ColumnInfo {
    /**
     * Until describeType sets them, both fields are 0, which reads as typePredNone and
     * columnNoNulls.
     */
    private static String footprint = "$Revision: #1 $";

    /** DatabaseMetaData searchability of the type. */
    public int searchable;
    /** ResultSetMetaData nullability of the column. */
    public int nullable;
}
