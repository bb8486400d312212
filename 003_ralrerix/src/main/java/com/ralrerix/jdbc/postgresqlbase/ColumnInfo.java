package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.postgresqlutil.CharEncoding;

/**
 * The description of one result column (or parameter): JDBC type, sizes, server type and the
 * accessor that converts its values.
 */
public class ColumnInfo implements Cloneable {

    public String name;
    public int sqlType;
    public String typeName;
    public int typeOid;
    public int typeModifier;
    public int precision;
    public int scale;
    public int displaySize;
    public boolean signed;
    public boolean json;
    /** DatabaseMetaData searchability: 1 LIKE only, 4 searchable. */
    public int searchability;
    public int tableOid;
    public int columnNumber;
    public CharEncoding encoding;
    public DataAccessor accessor;

    public ColumnInfo copy() {
        try {
            // The clone is shallow, so the copy shares encoding and accessor with the original.
            return (ColumnInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
