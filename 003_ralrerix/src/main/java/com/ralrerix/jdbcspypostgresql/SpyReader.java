package com.ralrerix.jdbcspypostgresql;

import java.io.IOException;
import java.io.Reader;

/**
 * A Reader whose reads are written to the spy log, with the characters read.
 */
class SpyReader extends Reader {

    private final Reader target;
    private final SpyLogger logger;

    SpyReader(Reader target, SpyLogger logger) {
        this.target = target;
        this.logger = logger;
    }

    @Override
    public int read(char[] buf, int off, int len) throws IOException {
        logger.println("\n" + this + ".read(char[], int, int)");
        logger.println("off = " + off);
        logger.println("len = " + len);
        int n = target.read(buf, off, len);
        if (logger.logCalls && n > 0)
            logger.println(new String(buf, off, n));
        logger.println("OK (" + n + ")");
        return n;
    }

    @Override
    public void close() throws IOException {
        logger.println("\n" + this + ".close()");
        target.close();
        logger.println("OK");
    }

    @Override
    public String toString() {
        return "SpyReader[" + target + "]";
    }
}
