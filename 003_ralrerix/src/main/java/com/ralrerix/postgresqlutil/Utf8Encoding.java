package com.ralrerix.postgresqlutil;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8, the encoding the driver falls back to.
 */
public class Utf8Encoding extends CharEncoding {

    public Utf8Encoding() {
        super(StandardCharsets.UTF_8);
    }

    @Override
    public int maxBytesPerChar() {
        return 4;
    }
}
