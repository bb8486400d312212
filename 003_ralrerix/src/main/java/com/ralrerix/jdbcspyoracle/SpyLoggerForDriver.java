/*
 * Configures a logger from a properties file when it is constructed. init reads spy.properties,
 * and setOptions turns those properties into a config object that applyConfig copies into the
 * logging flags. A missing or unreadable file yields empty properties, so only the config object's
 * defaults apply. Output goes to the config's writer, or otherwise to DriverManager's log writer,
 * looked up on every write.
 */
package com.ralrerix.jdbcspyoracle;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

public class SpyLoggerForDriver extends SpyLogger {
    private static String footprint = "$Revision: #1 $";
    private PrintWriter logWriter;

    public SpyLoggerForDriver() {
        // Configuration runs during construction, so the options are in effect before the first
        // trace line.
        init();
    }

    public void init() {
        Properties props = loadProperties();
        setOptions(props);
    }

    @Override
    protected void applyConfig(SpyConfigInterface config) {

        // Always replaced, even with null; a null value makes getWriter fall back to
        // DriverManager.
        logWriter = config.getLogWriter();

        String loadClassName = config.getLoadClassName();
        if (loadClassName != null) {
            try {
                Class.forName(loadClassName).newInstance();
            } catch (Exception e) {
            }
        }

        Boolean timeStamping = config.getTimestamp();
        if (timeStamping != null)
            timestampLogging = timeStamping.booleanValue();

        Integer logInputStreamMode = config.getLogInputStreamMode();
        if (logInputStreamMode != null) {

            // Mode 1 logs streams and methods, 2 logs neither, and 3 logs streams only; other
            // values change nothing.
            switch (logInputStreamMode.intValue()) {
            case 1:
                streamLogging = true;
                methodLogging = true;
                break;
            case 2:
                streamLogging = false;
                methodLogging = false;
                break;
            case 3:
                streamLogging = true;
                methodLogging = false;
                break;
            }
        }

        Integer logLobsMode = config.getLogLobsMode();
        if (logLobsMode != null) {
            switch (logLobsMode.intValue()) {
            case 1:
                lobLogging = true;
                break;
            case 2:
                lobLogging = false;
                break;
            }
        }

        threadNameLogging = config.isLogTableNameEnabled();

        Integer lineLength = config.getLineLimit();
        if (lineLength != null)
            this.maxLength = lineLength.intValue();
        // A negative limit becomes zero, meaning lines are never truncated.
        if (this.maxLength < 0)
            this.maxLength = 0;
    }

    private final Properties loadProperties() {
        Properties props = new Properties();
        InputStream stream;

        try {
            // The relative name is resolved against the process working directory; any failure
            // leaves props empty or partly loaded.
            stream = new FileInputStream("spy.properties");
            props.load(stream);
            stream.close();
        } catch (Exception e) {
        }
        return props;
    }

    /**
     * Returns the underling PrintWriter to which trace output should be
     * written.
     */
    @Override
    protected PrintWriter getWriter() {
        // Checked on every call, so a DriverManager writer set later is still picked up while no
        // config writer exists.
        if (logWriter != null)
            return logWriter;
        else
            return DriverManager.getLogWriter();
    }

    /**
     * Called before entry into the driver. Subclasses needing
     * synchronization around driver calls should use this method (e.g.,
     * acquiring the synchronization lock).
     */
    @Override
    final void beginCall() {
    }

    /**
     * Called after a call to the driver. Subclasses should realize the
     * end of a driver call and release any synchronization acquired
     * in beginCall()
     */
    @Override
    final void endCall() {
    }

}
