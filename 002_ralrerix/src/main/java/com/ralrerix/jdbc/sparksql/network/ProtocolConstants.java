package com.ralrerix.jdbc.sparksql.network;

/**
 * The versions of the CLI service protocol a session can ask for, and the kinds of server.
 */
public final class ProtocolConstants {
    private static String footprint = "$Revision: #1 $";

    /** In protocol order; ordinal 0 is the first version. */
    public enum CliServiceProtocol {
        /**
         * Order matters, because a version's ordinal is its place in the protocol. New versions
         * can only go at the end.
         */
        QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V1, QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V2, QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V3,
        QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V4, QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V5, QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V6,
        QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V7, QE_SPARKSQL_CLI_SERVICE_PROTOCOL_V8
    }

    /** Server2: rows come back by rows; Server2C: by columns (protocol V6 on). */
    public enum ServerType {
        SPARKSQL_SERVER2, SPARKSQL_SERVER2C
    }
}
