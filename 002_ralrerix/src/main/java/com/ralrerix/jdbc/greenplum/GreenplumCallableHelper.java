package com.ralrerix.jdbc.greenplum;

import com.ralrerix.jdbc.greenplumbase.BaseCallableHelper;

/**
 * How the Greenplum driver writes calls and escapes in the server's SQL.
 */
class GreenplumCallableHelper extends BaseCallableHelper {
    /**
     * Nothing is overridden; calls and escapes follow BaseCallableHelper exactly.
     */
    private static String footprint = "$Revision: #1 $";
}
