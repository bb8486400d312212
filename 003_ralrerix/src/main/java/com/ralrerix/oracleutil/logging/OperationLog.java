package com.ralrerix.oracleutil.logging;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Operation log of a connection: begin and end records of an operation, each a set of named
 * values, written to the java.util.logging logger of the driver when that logger takes FINE.
 */
public class OperationLog {
	private static String footprint = "$Revision: #1 $";

	private final Logger logger;

	public OperationLog(String name) {
		logger = Logger.getLogger(name);
	}

	public boolean isEnabled() {
		// Lets callers skip building records when FINE is off; log would drop them anyway.
		return logger.isLoggable(Level.FINE);
	}

	public Record begin() {
		return new Record("begin");
	}

	public Record end() {
		return new Record("end");
	}

	/** One record: the values put, then written under the operation's name by log. */
	public class Record {
		private final String kind;
		/**
		 * Insertion order is kept for the output; putting a name twice replaces its value but
		 * keeps its first position.
		 */
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		Record(String kind) {
			this.kind = kind;
		}

		public Record put(String name, Object value) {
			values.put(name, value);
			return this;
		}

		public void log(String operation) {
			// put("sql", "x").put("rows", 3) on a begin record, logged as "execute", writes
			// "execute begin {sql=x, rows=3}".
			logger.fine(operation + " " + kind + " " + values);
		}
	}
}
