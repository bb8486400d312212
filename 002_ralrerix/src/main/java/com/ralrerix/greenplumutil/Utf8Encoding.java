package com.ralrerix.greenplumutil;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8, up to four bytes a character.
 */
public class Utf8Encoding extends CharacterEncoding {
    private static String footprint = "$Revision: #1 $";

    public Utf8Encoding() {
        super(StandardCharsets.UTF_8);
    }

    @Override
    public int maxBytesPerChar() {
        // Four bytes is the UTF-8 maximum, reached by characters beyond U+FFFF.
        return 4;
    }
}
