package com.ralrerix.jdbc.postgresqlbase;

/**
 * Server encoding names to Java charset names (UTF8 to UTF-8, LATIN1 to ISO-8859-1, WIN1252 to
 * windows-1252, ...); a name Java knows is kept.
 */
public final class EncodingNames {

    private static final String[][] NAMES = {
        {"UTF8", "UTF-8"}, {"UNICODE", "UTF-8"}, {"SQL_ASCII", "US-ASCII"}, {"LATIN1", "ISO-8859-1"},
        {"LATIN2", "ISO-8859-2"}, {"LATIN9", "ISO-8859-15"}, {"WIN1250", "windows-1250"}, {"WIN1251", "windows-1251"},
        {"WIN1252", "windows-1252"}, {"EUC_JP", "EUC-JP"}, {"SJIS", "Shift_JIS"}, {"EUC_KR", "EUC-KR"},
        {"GBK", "GBK"}, {"BIG5", "Big5"}, {"KOI8R", "KOI8-R"}};

    public static String toJavaEncoding(String name) {
        // The match ignores case and the first matching row wins.
        for (String[] n : NAMES)
            if (n[0].equalsIgnoreCase(name))
                return n[1];
        // Names not in the table pass through unchanged, including Java names such as "UTF-8". A
        // null name also comes back as null.
        return name;
    }
}
