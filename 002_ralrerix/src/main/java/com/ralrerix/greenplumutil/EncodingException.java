package com.ralrerix.greenplumutil;

import com.ralrerix.postgresqlutil.UtilException;

/**
 * A character set the JVM does not support (message 1002 of the util messages).
 */
public class EncodingException extends UtilException {
    private static String footprint = "$Revision: #1 $";

    public EncodingException(String name) {
        // The name fills the single argument of message 1002.
        super(1002, new String[] {name});
    }
}
