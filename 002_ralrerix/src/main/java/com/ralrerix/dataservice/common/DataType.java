/*
 * Maps each data type to an integer code, the Java class its values are carried as, and a fixed
 * byte size. Callers read these through the getters, and fromInt turns a code back into a constant
 * by scanning every constant in declaration order.
 */
package com.ralrerix.dataservice.common;

/**
 * Enum for data type.
 */
public enum DataType {

    /**
     *  Short
     */
    SHORT(21, java.lang.Short.class, 2),
    
    /**
     *  Integer
     */
    INTEGER(1, java.lang.Integer.class, 4),
    
    /**
     *  Unsigned integer
     */
    UNSIGNED_INTEGER(2, java.lang.Integer.class, 4),
    
    /**
     *  Long
     */
    LONG(22, java.lang.Integer.class, 4),
    
    /**
     * LongLong
     */
     LONGLONG(34, java.lang.Long.class, 8),
    
    /**
     *  Float
     */
    FLOAT(7, java.lang.Float.class, 4),
    
    /**
     *  Double
     */
    DOUBLE(6, java.lang.Double.class, 8),
    
    /**
     *  Date
     */
    DATE(14, java.sql.Timestamp.class, 6),
    
    /**
     *  Time
     */
    TIME(15, java.sql.Timestamp.class, 6),
    
    /**
     *  DateTime
     */
    DATETIME(16, java.sql.Timestamp.class, 16),
    
    /**
     *  UTF8 String, string that encoding is UTF8
     */
    UTF8_STRING(33, java.lang.String.class, 0),
    
    /**
     *  String
     */
    STRING(9, java.lang.String.class, 0),

    /**
     *  Binary
     */
    BINARY(11, byte[].class, 0),
    
    /**
     *  Boolean
     */
    BOOLEAN(21, java.lang.Boolean.class, 2),

    /**
     *  Invalid
     */
    INVALID(-1, null, 0),

    /**
     *  Numeric
     */
    NUMERIC(6, java.math.BigDecimal.class, 8),

    /**
     *  BigDecimal
     */
    BIGDECIMAL(30, java.lang.String.class, 0);

    //--------------------------------------------------------
    // fields
    //
    //--------------------------------------------------------
    /**
     * value
     */
    private int value;
    
    /**
     * The Java class for values of this type; it is null only for INVALID, and BIGDECIMAL uses
     * String rather than BigDecimal.
     */
    private Class<?> clazz;

    /**
     * The fixed byte size; it is 0 for UTF8_STRING, STRING, BINARY, INVALID and BIGDECIMAL.
     */
    private int size;

    //--------------------------------------------------------
    // method
    //
    //--------------------------------------------------------
    
    /**
     * constructor
     */
    private DataType(int value, Class<?> clazz, int size) {
        this.value = value;
        this.clazz = clazz;
        this.size = size;
    }
    
    // ------------------------------------------------------
    // public methods
    /**
     * getValue
     */
    public int getValue() {
        return this.value;
    }

    /**
     * getSize
     */
    public int getSize() {
        return this.size;
    }

    public Class<?> getClazz() {
        return this.clazz;
    }
    
    /**
     * fromInt
     */
    public static DataType fromInt( int value )
    {
        // The first matching constant wins, so codes shared by two constants go to the earlier
        // one: fromInt(21) returns SHORT, never BOOLEAN, and fromInt(6) returns DOUBLE, never
        // NUMERIC.
        for( DataType type : DataType.values() ) {
            if( value == type.value ) {
                return type;
            }
        }
        // An unmatched code such as 99 returns INVALID rather than null.
        return INVALID;        
    }
}
