package com.ralrerix.oracleutil;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's debug trace: the lines it is given go to each of its targets.
 */
public class DebugLogger {
	private static String footprint = "$Revision: #1 $";

	protected final List<DebugTarget> targets = new ArrayList<DebugTarget>();

	public void addTarget(DebugTarget target) {
		// Targets are never removed; the same target added twice gets each line twice.
		targets.add(target);
	}

	/**
	 * With no targets the line is dropped.
	 */
	public void println(String line) {
		for (DebugTarget t : targets)
			t.println(line);
	}
}
