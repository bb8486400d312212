package com.zenvatra.rdfmapping.util;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * A utility class for IRIs.
 *
 */
public class IRIUtil {

    /**
     * The hyphen is last in the class so that it is taken literally. Each match is prefixed with a
     * backslash.
     */
    private final static Pattern LOCAL_NAME_CHARS_TO_ESCAPE = Pattern.compile("([_~.!$&'()*+,;=/?#@%-])");

    /**
     * Percent-encode a string as an IRI.
     * Only characters which are not allowed in IRIs are percent encoded.
     *
     * @param localName the string to be encoded
     * @return the encoded string
     */
    public static String encodeIri(String localName) {
        StringBuilder buf = new StringBuilder(localName.length() * 2);
        int uriLen = localName.length();
        for (int i = 0; i < uriLen; i++) {
            char c = localName.charAt(i);
            // '/' and '#' are kept so that path and fragment separators survive. Surrogate halves
            // also pass through, so only single BMP chars are encoded.
            if (isGenerallyOk(c)) {
                buf.append(c);
            } else {
                byte[] utf8 = Character.toString(c).getBytes(StandardCharsets.UTF_8);

                for (byte b : utf8) {
                    buf.append('%');
                    // Masking turns negative bytes into 0x80 to 0xFF, so byte -62 becomes "C2" and
                    // not a sign-extended value.
                    final char cb = (char) (b & 0xFF);
                    String hexVal = Integer.toHexString(cb).toUpperCase();
                    // Pads single-digit bytes, for example 0x0A becomes "%0A" and a space becomes
                    // "%20".
                    if (hexVal.length() == 1) {
                        buf.append('0');
                    }
                    buf.append(hexVal);
                }
            }
        }
        return buf.toString();
    }

    private static boolean isGenerallyOk(char c) {
        return c == '/' || c == '#' || isUnreserved(c);
    }

    private static boolean isUnreserved(char c) {
        // general IRI - plus a range of characters from different languages
        return (c >= 'a' && c <= 'z') ||
                (c >= 'A' && c <= 'Z') ||
                (c >= '0' && c <= '9') ||
                c == '-' || c == '.' || c == '_' || c == '~' || c >= '\u00A0' && c <= '\uD7FF' ||
                c >= '\uF900' && c <= '\uFDCF' ||
                c >= '\uFDF0' && c <= '\uFFEF' ||
                c >= '\uE000' && c <= '\uF8FF' ||
                c >= '\uD800' && c <= '\uDBFF' ||
                c >= '\uDC00' && c <= '\uDFFF';
    }

    /**
     * Check whether a given string is an IRI.
     * <p>Note that only simple heuristics (whether the string starts with <code>http://</code>, <code>https://</code> or <code>urn:</code>)
     * are used to detect IRIs - no syntax validation is performed.
     *
     * @param value the IRI string to check
     * @return <code>true</code> if the input string appears to be an IRI
     */
    public static boolean looksLikeFullIri(String value) {
        return value.startsWith("http://") || value.startsWith("https://") || value.startsWith("urn:");
    }

    /**
     * Escape a local name for inclusion in an IRI, as defined in the SPARQL syntax specification.
     *
     * @param localName the local name to escape
     * @return the local name escaped for SPARQL syntax
     */
    public static String escapeLocalNameForSPARQL(String localName) {
        // The Java literal yields the replacement \$1, so "a.b" becomes "a\.b".
        return LOCAL_NAME_CHARS_TO_ESCAPE.matcher(localName).replaceAll("\\\\$1");
    }
}
