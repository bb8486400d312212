/* Part of the JCo stand-in (stubs/jco): the com.sap.mw.jco members that the project calls, written from their callers. */
package com.sap.mw.jco;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

import stubs.jco.BwSystem;

/**
 * The older JCo API over the same BW system stand-in: clients log on with connect(), values are
 * set value first and field name second.
 */
public class JCO {
	private static final Properties sProperties = new Properties();

	/** Errors of logon and calls. */
	public static class Exception extends RuntimeException {
		public Exception(String message) {
			super(message);
		}
	}

	/** A structure, table or parameter list. */
	public static class Record extends stubs.jco.Record {
		protected Record(stubs.jco.Record.Meta meta, boolean table) {
			super(meta, table);
		}

		@Override
		protected stubs.jco.Record newRecord(stubs.jco.Record.Meta meta, boolean table) {
			return table ? new Table(meta) : new Structure(meta);
		}

		public void setValue(Object value, String name) {
			put(name, value);
		}

		public void setValue(Object value, int index) {
			put(index, value);
		}

		public Object getValue(String name) {
			return get(name);
		}

		public Object getValue(int index) {
			return get(index);
		}

		public Table getTable(String name) {
			return (Table) nested(name);
		}

		public Table getTable(int index) {
			return (Table) nested(index);
		}

		public Structure getStructure(String name) {
			return (Structure) nested(name);
		}

		public Structure getStructure(int index) {
			return (Structure) nested(index);
		}

		public String getName(int index) {
			return name(index);
		}

		public int getNumFields() {
			return getFieldCount();
		}

		public int getLength(int index) {
			return length(index);
		}

		public void setActive(boolean active, String name) {
			setActive(name, active);
		}

		public String getName() {
			return meta().mName;
		}

		public Field getField(int index) {
			return new Field(this, index);
		}

		public Field getField(String name) {
			return new Field(this, index(name));
		}

		public FieldIterator fields() {
			return new FieldIterator(this);
		}

		/** Adds a field to a record made by createTable. */
		public void addInfo(String name, int type, int length, int offset) {
			// The offset is ignored and every type code not named here becomes CHAR, while JCo
			// keeps both as given.
			meta().add(name, type == 8 ? "INT" : type == 7 ? "F" : type == 6 ? "NUM" : type == 1 ? "D" : type == 3 ? "T" : "CHAR", length, 0, null);
		}

		public void addInfo(String name, int type, int length, int offset, int decimals) {
			// The decimals are dropped here, while JCo keeps them with the field.
			addInfo(name, type, length, offset);
		}

		public void writeHTML(String fileName) {
			write(fileName, html());
		}

		String html() {
			StringBuilder b = new StringBuilder("<h3>" + getName() + "</h3><table border='1'><tr>");
			for (int i = 0; i < getFieldCount(); i++)
				b.append("<th>").append(name(i)).append("</th>");
			b.append("</tr>\r\n");
			int keep = getRow();
			for (int r = 0; r < getNumRows(); r++) {
				setRow(r);
				b.append("<tr>");
				for (int i = 0; i < getFieldCount(); i++)
					b.append("<td>").append(getString(i).replace("&", "&amp;").replace("<", "&lt;")).append("</td>");
				b.append("</tr>\r\n");
			}
			setRow(keep);
			return b.append("</table>\r\n").toString();
		}
	}

	private static void write(String fileName, String body) {
		try (Writer w = new FileWriter(fileName)) {
			w.write("<html><body>" + body + "</body></html>\r\n");
		} catch (IOException e) {
			throw new Exception(e.toString());
		}
	}

	public static class Structure extends Record {
		public Structure(stubs.jco.Record.Meta meta) {
			super(meta, false);
		}
	}

	public static class Table extends Record {
		public Table(stubs.jco.Record.Meta meta) {
			super(meta, true);
		}
	}

	public static class ParameterList extends Record {
		public ParameterList(stubs.jco.Record.Meta meta) {
			super(meta, false);
		}
	}

	public static class Field extends stubs.jco.Field {
		Field(stubs.jco.Record record, int index) {
			super(record, index);
		}
	}

	public static class FieldIterator {
		private final stubs.jco.Record mRecord;
		private int mNext;

		FieldIterator(stubs.jco.Record record) {
			mRecord = record;
		}

		public boolean hasMoreFields() {
			return mNext < mRecord.getFieldCount();
		}

		public Field nextField() {
			return new Field(mRecord, mNext++);
		}
	}

	/** A function module with its import, export and table parameter lists. */
	public static class Function {
		private final String mName;
		private final ParameterList mImports;
		private final ParameterList mExports;
		private final ParameterList mTables;

		Function(String name, stubs.jco.Record.Meta[] lists) {
			mName = name;
			mImports = new ParameterList(lists[0]);
			mExports = new ParameterList(lists[1]);
			mTables = new ParameterList(lists[2]);
		}

		public String getName() {
			return mName;
		}

		public ParameterList getImportParameterList() {
			return mImports;
		}

		public ParameterList getExportParameterList() {
			return mExports;
		}

		public ParameterList getTableParameterList() {
			return mTables;
		}

		public void writeHTML(String fileName) {
			write(fileName, mImports.html() + mExports.html() + mTables.html());
		}
	}

	/** A connection: connect() logs on to the BW system stand-in. */
	public static class Client {
		public static final int STATE_DISCONNECTED = 1;
		public static final int STATE_CONNECTED = 2;
		private final Properties mProperties;
		private BwSystem.Session mSession;
		private Throughput mThroughput;

		Client(Properties properties) {
			mProperties = properties;
		}

		public void connect() {
			try {
				mSession = BwSystem.get().logon(mProperties);
			} catch (IllegalStateException e) {
				throw new Exception(e.getMessage());
			}
		}

		public void disconnect() {
			mSession = null;
		}

		public boolean isAlive() {
			return mSession != null;
		}

		public int getState() {
			return mSession == null ? STATE_DISCONNECTED : STATE_CONNECTED;
		}

		public void setTrace(boolean trace) {
			// This only stores the flag, while JCo switches on tracing for this client's
			// connection.
			mProperties.setProperty("jco.client.trace", trace ? "1" : "0");
		}

		public void setThroughput(Throughput throughput) {
			mThroughput = throughput;
		}

		public void execute(Function function) {
			if (mSession == null)
				throw new Exception("The client is not connected");
			try {
				BwSystem.get().execute(function.mName, function.mImports, function.mExports, function.mTables, mSession);
			} catch (RuntimeException e) {
				throw new Exception(e.getMessage());
			}
			if (mThroughput != null)
				mThroughput.count();
		}

		public Attributes getAttributes() {
			return mSession == null ? null : new Attributes(mSession);
		}
	}

	public static class Attributes extends stubs.jco.Attributes {
		Attributes(BwSystem.Session session) {
			super(session);
		}
	}

	public static class Throughput extends stubs.jco.Throughput {
	}

	/** Function templates of the BW system stand-in. */
	public static class Repository {
		private final String mName;

		public Repository(String name, Client client) {
			// The client is ignored here, while JCo reads function metadata through it from the
			// system.
			mName = name;
		}

		public String getName() {
			return mName;
		}

		/** Null for a function the system does not hold. */
		public IFunctionTemplate getFunctionTemplate(final String name) {
			final stubs.jco.Record.Meta[] lists = BwSystem.get().function(name);
			if (lists == null)
				return null;
			return new IFunctionTemplate() {
				public String getName() {
					return name;
				}

				public Function getFunction() {
					return new Function(name, lists);
				}
			};
		}
	}

	public static Client createClient(Properties properties) {
		return new Client((Properties) properties.clone());
	}

	public static Client createClient(String client, String user, String password, String language, String host, String systemNumber) {
		Properties p = new Properties();
		p.setProperty("jco.client.client", client);
		p.setProperty("jco.client.user", user);
		p.setProperty("jco.client.passwd", password);
		p.setProperty("jco.client.lang", language);
		p.setProperty("jco.client.ashost", host);
		p.setProperty("jco.client.sysnr", systemNumber);
		return new Client(p);
	}

	/** Logon through a message server. */
	public static Client createClient(String client, String user, String password, String language, String messageHost, String systemName, String group) {
		Properties p = new Properties();
		p.setProperty("jco.client.client", client);
		p.setProperty("jco.client.user", user);
		p.setProperty("jco.client.passwd", password);
		p.setProperty("jco.client.lang", language);
		p.setProperty("jco.client.mshost", messageHost);
		p.setProperty("jco.client.r3name", systemName);
		p.setProperty("jco.client.group", group);
		return new Client(p);
	}

	/** A table with no fields yet; addInfo adds them. */
	public static Table createTable(String name) {
		return new Table(new stubs.jco.Record.Meta(name));
	}

	/** Tracing is not written by the stand-in; the settings are kept as properties. */
	public static void setTracePath(String path) {
		sProperties.setProperty("jco.trace_path", path);
	}

	public static void setTraceLevel(int level) {
		sProperties.setProperty("jco.trace_level", Integer.toString(level));
	}

	public static void setProperty(String key, String value) {
		sProperties.setProperty(key, value);
	}

	public static String getProperty(String key) {
		return sProperties.getProperty(key);
	}
}
