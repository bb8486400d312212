package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.postgresql.ColumnDescriptor;
import com.ralrerix.jdbc.postgresqlbase.DataAccessor;

/**
 * A column of a row description, with the accessor its values of a data row are read through.
 */
public class GreenplumColumn {
    private static String footprint = "$Revision: #1 $";

    public final ColumnDescriptor descriptor;
    public final DataAccessor accessor;

    public GreenplumColumn(ColumnDescriptor descriptor) {
        this.descriptor = descriptor;
        // The accessor is read once here, so a later change to descriptor.value is not seen.
        this.accessor = descriptor.value;
    }
}
