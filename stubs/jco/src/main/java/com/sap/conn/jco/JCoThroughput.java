/* Part of the JCo stand-in (stubs/jco): the com.sap.conn.jco member that the project calls, written from its callers. */
package com.sap.conn.jco;

/** Counts the calls made on the destinations it is set on. */
public class JCoThroughput {
	private int mCalls;

	void count() {
		mCalls++;
	}

	public int getNumberOfCalls() {
		return mCalls;
	}

	public void reset() {
		mCalls = 0;
	}

	@Override
	public String toString() {
		return "Throughput: " + mCalls + " calls";
	}
}
