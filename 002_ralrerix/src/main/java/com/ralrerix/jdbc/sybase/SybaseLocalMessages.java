package com.ralrerix.jdbc.sybase;

import com.ralrerix.jdbc.sybasebase.BaseLocalMessages;

/**
 * Driver messages and exceptions from the com.ralrerix.jdbc.sybasebase.BaseLocalMessages class.
 */
public class SybaseLocalMessages extends BaseLocalMessages {
    /**
     * This class adds nothing beyond this revision marker, so every message comes from
     * BaseLocalMessages.
     */
    private static String footprint = "$Revision: #1 $";
}
