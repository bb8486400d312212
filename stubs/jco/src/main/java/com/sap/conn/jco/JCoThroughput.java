/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.Throughput;

public class JCoThroughput extends Throughput {
}
