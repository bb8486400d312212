package com.ralrerix.postgresqlutil;

/**
 * The running Java version as major.minor (1.8 for Java 8, 17.0 for Java 17).
 */
public final class JavaVersion {

    public static float getVersion() {
        String v = System.getProperty("java.specification.version", "1.0");
        try {
            // A float cannot hold 1.8 exactly, so compare with a tolerance or against values
            // parsed the same way. A non-numeric value gives 1.0.
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return 1.0F;
        }
    }
}
