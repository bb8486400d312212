package com.ralrerix.jdbc.sybasebase;

/**
 * Stand-in for the column description of a TDS reply; no reply arrives here.
 */
public class BaseColumnMetaData {
}
