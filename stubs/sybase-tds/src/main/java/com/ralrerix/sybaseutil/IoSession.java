package com.ralrerix.sybaseutil;

import java.nio.charset.Charset;

/**
 * Stand-in for the TDS session over an i/o stream.
 */
public class IoSession {

    final IoStream stream;
    Charset charset;

    public IoSession(IoStream stream) {
        this.stream = stream;
    }

    public void setCharsetConverter(Charset charset) {
        this.charset = charset;
    }
}
