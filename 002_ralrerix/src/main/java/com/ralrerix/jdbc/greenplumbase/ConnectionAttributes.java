package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresqlbase.ConnectionOptions;

/**
 * The options of a connection that a pooled connection hands on to the next user.
 */
public class ConnectionAttributes extends ConnectionOptions {
    private static String footprint = "$Revision: #1 $";
}
