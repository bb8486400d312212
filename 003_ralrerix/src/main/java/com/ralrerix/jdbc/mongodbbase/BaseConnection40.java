package com.ralrerix.jdbc.mongodbbase;

/**
 * A connection with the JDBC 4.0 methods (createNClob, createSQLXML).
 */
public abstract class BaseConnection40 extends BaseConnection {
}
