package com.ralrerix.sybaseutil;

import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Stand-in for the byte stream of a TDS connection's socket and the character set of its text.
 */
public class IoStream {

    final Socket socket;
    Charset charset;

    public IoStream(Socket socket) {
        this.socket = socket;
    }

    public void setCharsetConverter(Charset charset) {
        this.charset = charset;
    }
}
