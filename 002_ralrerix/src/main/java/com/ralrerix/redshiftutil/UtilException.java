package com.ralrerix.redshiftutil;

/**
 * A failure of the util layer, with the message id and arguments of its local messages.
 */
public class UtilException extends com.ralrerix.postgresqlutil.UtilException {
    private static String footprint = "$Revision: #1 $";

    /**
     * Passes the message id and its arguments to the superclass unchanged.
     */
    public UtilException(int id, String[] args) {
        super(id, args);
    }
}
