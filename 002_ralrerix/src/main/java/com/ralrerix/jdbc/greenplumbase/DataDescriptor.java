package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresqlbase.TypeDescriptor;

/**
 * What an accessor is made for: the length of its values.
 */
public class DataDescriptor extends TypeDescriptor {
    private static String footprint = "$Revision: #1 $";

    public DataDescriptor(int length) {
        super(length);
    }
}
