package com.ralrerix.postgresqlutil;

/**
 * Version queries about the running platform.
 */
public final class VersionInfo {

    public static float getJavaVersion() {
        return JavaVersion.getVersion();
    }
}
