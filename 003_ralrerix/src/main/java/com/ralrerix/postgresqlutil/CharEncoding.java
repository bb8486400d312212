package com.ralrerix.postgresqlutil;

import java.nio.charset.Charset;

/**
 * A character encoding for the wire: encodes text to bytes and decodes bytes to text. Names are
 * Java charset names or Windows code page numbers ("1252").
 */
public class CharEncoding {

    protected final Charset charset;

    protected CharEncoding(Charset charset) {
        this.charset = charset;
    }

    public static CharEncoding forName(String name, NetworkContext context) throws UtilException {
        String javaName = name;
        // A name starting with a digit is taken as a code page: "1252" becomes "windows-1252".
        if (name != null && name.length() > 0 && Character.isDigit(name.charAt(0)))
            javaName = "windows-" + name;
        try {
            Charset cs = Charset.forName(javaName);
            // UTF-8 gets its own subclass; other charsets are used as they are.
            if (cs.name().equals("UTF-8"))
                return new Utf8Encoding();
            return new CharEncoding(cs);
        } catch (RuntimeException e) {
            // Unknown, unsupported or illegal names, and null (as "null"), all become error 1002
            // naming the text given.
            throw new UtilException(1002, new String[] {String.valueOf(name)});
        }
    }

    public byte[] encode(String s) {
        // Characters the charset cannot map are replaced, not rejected.
        return s.getBytes(charset);
    }

    public String decode(byte[] b, int offset, int len) {
        // Malformed input is replaced, not rejected.
        return new String(b, offset, len, charset);
    }

    /** Most bytes one character takes. */
    public int maxBytesPerChar() {
        // The encoder's figure is a float estimate, rounded up; UTF-8 gives 3.
        return (int) Math.ceil(charset.newEncoder().maxBytesPerChar());
    }

    public String getName() {
        return charset.name();
    }
}
