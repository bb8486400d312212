package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.BaseLocalMessages;

/**
 * Keep this name. BaseMessages builds "com.ralrerix.jdbc.<lowercase
 * name>.<name>LocalMessages" from the driver name and loads it reflectively.
 */
public class PostgreSQLLocalMessages extends BaseLocalMessages {
    private static String footprint = "$Revision: #6 $";
}
