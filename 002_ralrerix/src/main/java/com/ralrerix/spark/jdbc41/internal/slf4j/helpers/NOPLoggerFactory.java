package com.ralrerix.spark.jdbc41.internal.slf4j.helpers;

import com.ralrerix.spark.jdbc41.internal.slf4j.ILoggerFactory;
import com.ralrerix.spark.jdbc41.internal.slf4j.Logger;

/**
 * An almost no-operation factory of loggers.
 *    
 */
public class NOPLoggerFactory implements ILoggerFactory {

    public NOPLoggerFactory() {
        // nothing to do
    }

    /**
     * Always return the {@link NOPLogger} instance.
     */
    public Logger getLogger(String name) {
        // The name is ignored, and every call returns the same shared instance, even for a null
        // name.
        return NOPLogger.NOP_LOGGER;
    }

}
