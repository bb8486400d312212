package com.ralrerix.jdbc.extensions;

public class ExtTypes {

    static final String footprint = "$Revision: #2 $";

    /* JDBC 4.0 extention types */
    public static final int NCHAR = -8;
    public static final int NVARCHAR = -9;
    public static final int NCLOB = -10;
    

    /* Ex. column(10 bytes) might hold 10 chars of ASCII or 2 chars of unicode chars. */
    public static final int BYTESFORCHAR = 998;
    /**
     * Column length unit markers, per the example above: bytes counted per char, or per national
     * char.
     */
    public static final int BYTESFORNCHAR = 999;
    
    /**
     * Lies far outside the small java.sql.Types values, so it cannot match a standard type code.
     */
    public static final int CURSOR = -100008;
    

}
