package com.ralrerix.jdbcspypostgresql;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the spy attributes: log=(file)path appends to a file, log=(filePrefix)p writes to p1.log,
 * p2.log... per logger, log=System.out to the console; timestamp=yes|no; logIS=yes|no|nosingleread
 * (streams 1, 2, 3); logLobs=yes|no (1, 2); logTName=yes; linelimit=n; load=class to load first.
 */
public class SpyConfig implements SpyConfigInterface {

    private static int logFileCounter = 1;
    private Properties properties = new Properties();

    public void load(Properties properties) {
        this.properties = properties;
    }

    private String get(String name) {
        for (String key : properties.stringPropertyNames())
            if (key.trim().equalsIgnoreCase(name))
                return properties.getProperty(key).trim();
        return null;
    }

    public PrintWriter getLogWriter() {
        String log = get("log");
        if (log == null)
            return null;
        if (log.startsWith("System.out"))
            return new PrintWriter(System.out, true);
        String file = null;
        if (log.startsWith("(filePrefix)")) {
            synchronized (SpyConfig.class) {
                file = log.substring(12) + logFileCounter++ + ".log";
            }
        } else if (log.startsWith("(file)")) {
            file = log.substring(6);
        }
        if (file == null)
            return null;
        try {
            return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8), true);
        } catch (Exception e) {
            return null;
        }
    }

    public String getClassToLoad() {
        return get("load");
    }

    public boolean isTimestampEnabled() {
        return !"no".equalsIgnoreCase(get("timestamp"));
    }

    private Integer mode(String name, String... values) {
        String v = get(name);
        for (int i = 0; v != null && i < values.length; i++)
            if (values[i].equalsIgnoreCase(v))
                return Integer.valueOf(i + 1);
        return null;
    }

    public Integer getStreamMode() {
        return mode("logIS", "yes", "no", "nosingleread");
    }

    public Integer getLobMode() {
        return mode("logLobs", "yes", "no");
    }

    public boolean isThreadNameEnabled() {
        return "yes".equalsIgnoreCase(get("logTName"));
    }

    public Integer getMaxLineLength() {
        try {
            String v = get("linelimit");
            return v == null ? null : Integer.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
