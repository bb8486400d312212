package com.ralrerix.jdbc.sybasebase;

/**
 * Product information of the driver build: whether it reports the alternate product information
 * for every connection (this build does not; a connection may ask with useAlternateProductInfo).
 */
public final class BaseProductInfo {
    private static String footprint = "$Revision: #1 $";

    public static boolean useAlternate() {
        return false;
    }
}
