/*
 * String helpers that strip trailing characters by scanning backward from the end and cutting the
 * string after the last kept character.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

class StringUtil {

    /**
     * Strips trailing characters for which Character.isWhitespace is true: "ab  " stops at index 1
     * and gives "ab", and an all-blank or empty string gives "".
     */
    public static String rightTrim(String s) {
        int i = s.length() - 1;
        while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
            --i;
        }
        return s.substring(0, i + 1);
    }

    /**
     * Strips trailing copies of c: with c = '0', "1200" stops at index 1 and gives "12", and "000"
     * gives "".
     */
    public static String rightTrim(String s, char c) {
        int i = s.length() - 1;
        while (i >= 0 && c == s.charAt(i)) {
            --i;
        }
        return s.substring(0, i + 1);
    }
}
