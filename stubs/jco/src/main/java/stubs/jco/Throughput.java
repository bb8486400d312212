package stubs.jco;

/** Part of the JCo stand-in: counts the calls of the connections it is set on. */
public class Throughput {
	private int mCalls;

	public void count() {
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
