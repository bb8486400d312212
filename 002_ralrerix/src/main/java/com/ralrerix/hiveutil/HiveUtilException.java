package com.ralrerix.hiveutil;

import com.ralrerix.sparksqlutil.UtilException;

/**
 * A failure of the Hive driver's utilities (Kerberos): the util layer's exception.
 */
public class HiveUtilException extends UtilException {
    private static String footprint = "$Revision: #1 $";

    public HiveUtilException(String message, Throwable cause) {
        super(message, cause);
    }

    static HiveUtilException of(UtilException e) {
        // An existing HiveUtilException is returned unchanged. Any other is rebuilt from its
        // message and cause, without keeping itself.
        return e instanceof HiveUtilException ? (HiveUtilException) e : new HiveUtilException(e.getMessage(), e.getCause());
    }
}
