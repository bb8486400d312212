package com.ralrerix.jdbcspypostgresql;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * The spy settings a logger applies (SpyAttributes: log, load, timestamp, logIS, logLobs,
 * logTName, linelimit); a class named by configclass may read them its own way.
 */
public interface SpyConfigInterface {
    void load(Properties properties);

    PrintWriter getLogWriter();

    String getClassToLoad();

    boolean isTimestampEnabled();

    Integer getStreamMode();

    Integer getLobMode();

    boolean isThreadNameEnabled();

    Integer getMaxLineLength();
}
