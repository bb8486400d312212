package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.postgresqlbase.BaseLocalMessages;

/**
 * Messages of the Greenplum driver, from its bundle GreenplumLocal.
 */
public class GreenplumLocalMessages extends BaseLocalMessages {
    private static String footprint = "$Revision: #1 $";
}
