package com.ralrerix.sybaseutil;

/**
 * The byte stream of a connection to the server, with the converter (a CharsetConverter) its text goes through.
 */
public class IoStream {
    private static String footprint = "$Revision: #1 $";

    private Object converter;

    public void setCharsetConverter(Object converter) {
        this.converter = converter;
    }

    public CharsetConverter getCharsetConverter() {
        return (CharsetConverter) converter;
    }
}
