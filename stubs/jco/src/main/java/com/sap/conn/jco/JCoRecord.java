/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

import stubs.jco.Record;

/** A structure, table or parameter list: values are set by field name first, value second. */
public abstract class JCoRecord extends Record {
	protected JCoRecord(Record.Meta meta, boolean table) {
		super(meta, table);
	}

	@Override
	protected Record newRecord(Record.Meta meta, boolean table) {
		return table ? new JCoTable(meta) : new JCoStructure(meta);
	}

	public void setValue(String name, Object value) {
		put(name, value);
	}

	public void setValue(int index, Object value) {
		put(index, value);
	}

	public Object getValue(String name) {
		return get(name);
	}

	public Object getValue(int index) {
		return get(index);
	}

	public JCoTable getTable(String name) {
		return (JCoTable) nested(name);
	}

	public JCoTable getTable(int index) {
		return (JCoTable) nested(index);
	}

	public JCoStructure getStructure(String name) {
		return (JCoStructure) nested(name);
	}

	public JCoStructure getStructure(int index) {
		return (JCoStructure) nested(index);
	}

	public JCoField getField(int index) {
		return new JCoField(this, index);
	}

	public JCoField getField(String name) {
		return new JCoField(this, index(name));
	}

	public JCoFieldIterator getFieldIterator() {
		return new JCoFieldIterator(this);
	}

	public JCoMetaData getMetaData() {
		return new JCoMetaData(this);
	}

	public JCoRecordMetaData getRecordMetaData() {
		return new JCoRecordMetaData(this);
	}
}
