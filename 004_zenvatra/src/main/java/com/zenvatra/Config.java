package com.zenvatra;

/**
 * The port and address of the refine server this JVM starts, kept in the server.port system
 * property that the server reads at start.
 */
public final class Config {

    private static final int DEFAULT_PORT = 7333;
    /** The refine UI's path: the servlet mapping of application.properties. */
    private static final String REFINE_PATH = "/orefine/";

    private Config() {
    }

    /**
     * The property is read on every call, so a setPort made before the server starts changes both
     * the port and getOwnUrl.
     */
    public static int getPort() {
        return Integer.getInteger("server.port", DEFAULT_PORT);
    }

    public static void setPort(int port) {
        System.setProperty("server.port", Integer.toString(port));
    }

    public static String getOwnUrl() {
        return "http://localhost:" + getPort() + REFINE_PATH;
    }
}
