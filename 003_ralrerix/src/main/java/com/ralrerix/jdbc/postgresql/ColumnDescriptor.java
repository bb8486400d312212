package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.ColumnInfo;
import com.ralrerix.jdbc.postgresqlbase.DataAccessor;

/**
 * One column of a RowDescription: its description and the accessor holding its current value.
 */
public class ColumnDescriptor {

    public final ColumnInfo info;
    public final DataAccessor value;

    public ColumnDescriptor(ColumnInfo info) {
        this.info = info;
        // value may be null. In that case no encoding is set.
        this.value = info.accessor;
        if (value != null)
            value.setEncoding(info.encoding);
    }
}
