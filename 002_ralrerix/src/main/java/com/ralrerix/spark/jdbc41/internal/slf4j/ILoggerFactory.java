package com.ralrerix.spark.jdbc41.internal.slf4j;

/**
 * <code>ILoggerFactory</code> instances are used to create
 * {@link Logger}s. Depending on the underlying logging system,
 * it may be possible to configure logger creation.
 *
 * <p>See also the {@link LoggerFactory} class.
 *
 */
public interface ILoggerFactory {

    /**
     * Return an appropriate {@link Logger} instance by name.
     */
    public Logger getLogger(String name);
}
