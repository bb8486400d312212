package com.ralrerix.jdbc.hivebase;

/**
 * The protocol side of a Hive statement (a base protocol statement).
 */
public interface DriverStatement {
}
