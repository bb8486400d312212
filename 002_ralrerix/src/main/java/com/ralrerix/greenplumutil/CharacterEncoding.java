package com.ralrerix.greenplumutil;

import com.ralrerix.postgresqlutil.CharEncoding;
import com.ralrerix.postgresqlutil.NetworkContext;
import com.ralrerix.postgresqlutil.UtilException;

import java.nio.charset.Charset;

/**
 * The character set of a Greenplum session: the PostgreSQL driver's encoding, found by the
 * server's name for it (a code page number such as 1252, or a Java name).
 */
public class CharacterEncoding extends CharEncoding {
    private static String footprint = "$Revision: #1 $";

    protected CharacterEncoding(Charset charset) {
        super(charset);
    }

    public static CharacterEncoding forName(String name, NetworkContext context) throws EncodingException {
        try {
            CharEncoding encoding = CharEncoding.forName(name, context);
            // A UTF-8 result becomes Utf8Encoding so that maxBytesPerChar reports 4. Any other
            // charset is rebuilt by name as a plain CharacterEncoding.
            return encoding instanceof Utf8Encoding ? new Utf8Encoding() : new CharacterEncoding(Charset.forName(encoding.getName()));
        } catch (UtilException e) {
            // The util exception is dropped here; only the requested name reaches the message.
            throw new EncodingException(name);
        }
    }
}
