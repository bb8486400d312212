package com.ralrerix.postgresqlutil;

import java.io.PrintWriter;
import java.sql.DriverManager;

/**
 * Writes log lines to the DriverManager log writer, when the application has set one.
 */
public class UtilLogWriter {

    public void write(String message) {
        PrintWriter out = DriverManager.getLogWriter();
        if (out != null) {
            out.println(message);
            out.flush();
        }
    }
}
