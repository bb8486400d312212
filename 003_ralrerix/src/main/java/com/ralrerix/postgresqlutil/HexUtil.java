package com.ralrerix.postgresqlutil;

/**
 * Lower-case hex text of bytes.
 */
public final class HexUtil {

    /**
     * Bytes of the digits, so output can go straight into a byte array.
     */
    private static final byte[] DIGITS = "0123456789abcdef".getBytes();

    /** Writes two hex digits per byte of src into dst from index 0. */
    public static void toHex(byte[] src, byte[] dst) {
        // dst must hold at least 2 * src.length bytes; a byte array of 0x1f yields "1f".
        for (int i = 0; i < src.length; i++) {
            // The mask drops the sign bits that >> copies into negative bytes.
            dst[2 * i] = DIGITS[(src[i] >> 4) & 0x0f];
            dst[2 * i + 1] = DIGITS[src[i] & 0x0f];
        }
    }
}
