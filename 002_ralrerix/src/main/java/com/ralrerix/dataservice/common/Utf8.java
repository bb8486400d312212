package com.ralrerix.dataservice.common;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 conversions between strings and bytes, without a terminator or length prefix.
 */
public class Utf8 {
    public static byte[] getBytesFor(String s) {
        // Unpaired surrogates are encoded as '?'.
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String getStringFor(byte[] bytes) {
        // Invalid byte sequences decode to U+FFFD instead of throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
