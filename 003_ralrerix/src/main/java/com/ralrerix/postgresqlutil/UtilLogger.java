package com.ralrerix.postgresqlutil;

/**
 * Connection logger; writes through its UtilLogWriter when one is set.
 */
public class UtilLogger {

    private UtilLogWriter writer;

    public void setWriter(UtilLogWriter writer) {
        this.writer = writer;
    }

    public void log(String message) {
        if (writer != null)
            writer.write(message);
    }
}
