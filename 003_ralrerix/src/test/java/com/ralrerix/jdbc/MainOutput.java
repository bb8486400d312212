package com.ralrerix.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;

/** What a driver's main prints, trimmed: the drivers' tests read their mains' lines through it. */
public final class MainOutput {

    public static String of(Consumer<String[]> main) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            main.accept(new String[0]);
        } finally {
            System.setOut(out);
        }
        return buf.toString().trim();
    }
}
