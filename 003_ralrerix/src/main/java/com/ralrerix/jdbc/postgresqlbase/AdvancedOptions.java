package com.ralrerix.jdbc.postgresqlbase;

/**
 * Further options for ProtocolConnection.applyAdvancedOptions; the PostgreSQL protocol takes none.
 */
public class AdvancedOptions {
}
