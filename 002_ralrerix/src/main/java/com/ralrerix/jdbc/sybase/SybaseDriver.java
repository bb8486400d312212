package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybasebase.BaseDriver;

/**
 * The Sybase implementation of the com.ralrerix.jdbc.sybasebase.BaseDriver class.
 * <p>
 * An instance of this class is registered when the class is loaded.
 * </p>
 */
public class SybaseDriver extends BaseDriver {
    private static String footprint = "$Revision: #1 $";

    static {
        // Registering in the static initializer means loading this class is enough to make the
        // driver available.
        register(new SybaseDriver());
    }

    /**
     * Prints information about this driver; any failure is only reported on standard error.
     */
    public static void main(String args[]) {
        try {
            printInfo(new SybaseDriver());
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }
}
