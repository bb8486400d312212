package com.ralrerix.sybaseutil;

import java.nio.charset.Charset;

/**
 * Finds the converter of a character set by its Java name.
 */
public final class CharsetConverters {
    private static String footprint = "$Revision: #1 $";

    public static CharsetConverter forName(String name, ClassLoader loader) throws UtilException {
        if (name == null)
            throw new UtilException("No character set named");
        try {
            return new CharsetConverter(Charset.forName(name.trim()));
        } catch (IllegalArgumentException e) {
            throw new UtilException("Unsupported character set: " + name, e);
        }
    }
}
