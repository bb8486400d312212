package com.ralrerix.jdbcx.oraclebase;

import java.io.Serializable;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * Xid of the XA layer: a format id, a global transaction id and a branch qualifier, set by the
 * driver's subclass. Two Xids are the same branch when all three are equal, whatever their class,
 * so a branch a transaction manager hands in again is found among the suspended ones.
 */
public class BaseXid implements Xid, Serializable {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The driver's subclass sets these three; this class never assigns them.
	 */
	protected int formatId;
	protected byte[] globalTransactionId;
	protected byte[] branchQualifier;

	public int getFormatId() {
		return formatId;
	}

	public byte[] getGlobalTransactionId() {
		return globalTransactionId;
	}

	public byte[] getBranchQualifier() {
		return branchQualifier;
	}

	/**
	 * Compares with any Xid, not just a BaseXid, so a transaction manager's own Xid class matches
	 * a stored branch with the same three values. Arrays compare by content, and two null arrays
	 * count as equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Xid))
			return false;
		Xid other = (Xid) o;
		return getFormatId() == other.getFormatId()
				&& Arrays.equals(getGlobalTransactionId(), other.getGlobalTransactionId())
				&& Arrays.equals(getBranchQualifier(), other.getBranchQualifier());
	}

	/**
	 * Built from the same three values as equals, so equal Xids hash alike. Example: format id 4
	 * with both arrays null gives 4 ^ 0 ^ 0 = 4.
	 */
	public int hashCode() {
		return getFormatId() ^ Arrays.hashCode(getGlobalTransactionId()) ^ Arrays.hashCode(getBranchQualifier());
	}
}
