package com.ralrerix.jdbc.postgresqlbase;

import java.util.Properties;

/**
 * Options a protocol connection is (re)configured with.
 */
public class ConnectionOptions extends Properties {
}
