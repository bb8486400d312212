package com.ralrerix.postgresqlutil;

/**
 * Receives the lines a UtilStringStream produces.
 */
public interface StringOutput {
    /**
     * Called once per line, without the line separator.
     */
    void println(String line);
}
