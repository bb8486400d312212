/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.Field;
import stubs.jco.Record;

public class JCoField extends Field {
	JCoField(Record record, int index) {
		super(record, index);
	}
}
