package com.ralrerix.postgresqlutil;

/**
 * What a connection hands down to its network and encoding layers: the connection's logger.
 */
public class NetworkContext {

    /**
     * Final, so the logger is fixed for the life of the context.
     */
    public final UtilLogger logger;

    public NetworkContext(UtilLogger logger) {
        this.logger = logger;
    }
}
