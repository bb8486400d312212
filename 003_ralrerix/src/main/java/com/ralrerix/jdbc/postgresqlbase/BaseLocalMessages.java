package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.postgresqlutil.UtilLocalMessages;

/**
 * 
 * This class is the replacement for a resource bundle.
 * 
 */
public class BaseLocalMessages extends UtilLocalMessages {

    /**
     * Version footprint.
     */
    private static String footprint = "$Revision: #7 $";


}
