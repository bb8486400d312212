package com.ralrerix.greenplumutil;

/**
 * Lower-case hexadecimal digits of bytes, as the md5 authentication sends them.
 */
public final class HexUtil {
    private static String footprint = "$Revision: #1 $";

    /**
     * Each source byte becomes two digits, so dst needs twice src's length.
     */
    public static void toHex(byte[] src, byte[] dst) {
        com.ralrerix.postgresqlutil.HexUtil.toHex(src, dst);
    }
}
