/*
 * Lists three row-set encodings, each with a fixed integer wire value from 0 to 2. findByValue
 * maps a received integer back to a constant.
 */
package com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift;

import com.ralrerix.impala.jdbc42.internal.apache.thrift.TEnum;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.annotation.Nullable;

public enum TSparkRowSetType implements TEnum {
    ARROW_BASED_SET(0),
    COLUMN_BASED_SET(1),
    ROW_BASED_SET(2);
    
    private final int value;

    TSparkRowSetType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Nullable
    public static TSparkRowSetType findByValue(int value) {
        switch (value) {
            case 0:
                return ARROW_BASED_SET;
            case 1:
                return COLUMN_BASED_SET;
            case 2:
                return ROW_BASED_SET;
            default:
                return null;
        }
    }
}
