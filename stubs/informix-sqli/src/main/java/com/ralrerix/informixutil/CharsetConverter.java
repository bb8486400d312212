package com.ralrerix.informixutil;

import java.nio.charset.Charset;

/**
 * Stand-in for the character set of an SQLI session's text, by Informix or Java name.
 */
public class CharsetConverter {

    public final Charset charset;

    private CharsetConverter(Charset charset) {
        this.charset = charset;
    }

    public static CharsetConverter forName(String name, Object encodingOptions) throws InformixException {
        try {
            return new CharsetConverter(Charset.forName(name));
        } catch (RuntimeException e) {
            throw new InformixException("Unsupported character set: " + name, 0);
        }
    }
}
