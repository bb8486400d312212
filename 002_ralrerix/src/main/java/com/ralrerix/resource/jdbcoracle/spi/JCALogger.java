package com.ralrerix.resource.jdbcoracle.spi;

import java.io.PrintWriter;

/**
 * The trace of a managed connection factory, written to the log writer the container sets.
 */
public class JCALogger {
	private static String footprint = "$Revision: #1 $";

	private PrintWriter logWriter;

	public PrintWriter getLogWriter() {
		return logWriter;
	}

	public void setLogWriter(PrintWriter logWriter) {
		this.logWriter = logWriter;
	}

	public void println(String line) {
		// Reading the field once means a concurrent setLogWriter(null) cannot empty it between the
		// check and the write.
		PrintWriter w = logWriter;
		if (w != null) {
			w.println(line);
			// Flushed per line so the trace shows up at once.
			w.flush();
		}
	}

	public void printEnter(String call) {
		println("Enter: " + call);
	}

	public void printExit(String call) {
		println("Exit: " + call);
	}
}
