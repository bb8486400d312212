package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresqlbase.AdvancedOptions;

/**
 * The advanced options a connection's attributes are transferred with.
 */
public class ConnectionHandle extends AdvancedOptions {
    private static String footprint = "$Revision: #1 $";
}
