/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.Record;

public class JCoTable extends JCoRecord {
	public JCoTable(Record.Meta meta) {
		super(meta, true);
	}
}
