/*
 * Checks that a Connection is non-null, open and a BaseConnectionInternal, then returns its
 * getBulkLoad(); otherwise it throws an SQLException with SQLState HY000.
 */
package com.ralrerix.jdbc.extensions;

import com.ralrerix.jdbc.base.BaseConnectionInternal;
import com.ralrerix.jdbc.postgresqlbase.BaseMessages;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A factory method, which provides access to DDBulkLoad interface.
 *
 */
public final class DDBulkLoadFactory {
    public static final DDBulkLoad getInstance(Connection connection)
    throws SQLException {     
        int msgId = 0;
        
        // The null test runs first so isClosed is never called on null, and only the first failing
        // check sets msgId.
        if (connection == null)
        {
            msgId = 6164;
        }
        else if (connection.isClosed())
        {
            msgId = 6166;
        }
        // only the driver's own connections support bulk loading
        else if ( ! (connection instanceof BaseConnectionInternal))  
        {
            msgId = 6165;
        }
        
        if (msgId != 0) 
        {    
            BaseMessages messages = new BaseMessages();
            // The text comes from the no-argument BaseMessages, with no message arguments and no
            // debug prefix.
            throw new SQLException( messages.getMessage(msgId, null, false),
                                                    "HY000");
        } 
        else 
        {
            return ((BaseConnectionInternal) connection).getBulkLoad();
        }    
    }
}
