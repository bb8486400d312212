/*
 * Logs an exception as a warning after loading the localized text of each ErrorException in its
 * cause chain.
 */
package com.ralrerix.impala.hivecommon.exceptions;

import com.ralrerix.impala.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class HiveJDBCExceptionUtils
{
    public static void logException(Exception e, ILogger logger)
    {
        // Load the messages of all ErrorExceptions in the cause chain before logging
        Exception currentException = e;
        // Walks e and its causes, loading each ErrorException's message from the driver
        // singleton's message source and locale. The walk stops at a null cause or at a cause that
        // is not an Exception, such as an Error.
        while(null != currentException)
        {
            if(currentException instanceof ErrorException)
            {
                ((ErrorException) currentException).loadMessage(DSIDriverSingleton.getInstance().getMessageSource(),
                        DSIDriverSingleton.getInstance().getLocale());
            }

            if(null != currentException.getCause() && currentException.getCause() instanceof Exception)
            {
                currentException = (Exception) currentException.getCause();
            }
            else
            {
                break;
            }
        }
        // The outer exception is logged, not the last cause visited.
        LogUtilities.logWarning(e, logger);
    }
}
