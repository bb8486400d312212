package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.oracleutil.UtilLocalMessages;

/**
 * BaseLocalMessages
 * 
 * Holds the default messages of the base driver. The strings come from the
 * BaseLocal resource bundle. Driver-specific messages are provided by a
 * subclass called &lt;DriverName&gt;LocalMessages.
 */
public class BaseLocalMessages extends UtilLocalMessages {
    /**
     * Subclasses named <DriverName>LocalMessages are loaded by reflection in BaseMessages.
     */
    private static String footprint = "$Revision: #3 $";
}
