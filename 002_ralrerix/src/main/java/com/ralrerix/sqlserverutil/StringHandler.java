package com.ralrerix.sqlserverutil;

/**
 * Where a string stream emits its lines: the util layer's string output.
 */
public interface StringHandler extends com.ralrerix.postgresqlutil.StringOutput {
}
