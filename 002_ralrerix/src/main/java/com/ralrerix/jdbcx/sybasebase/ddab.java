package com.ralrerix.jdbcx.sybasebase;

import com.ralrerix.jdbcx.oraclebase.BaseXid;

import javax.transaction.xa.Xid;

/**
 * Xid base of the Sybase XA layer: the same Xid as the other XA layers' BaseXid, held in the
 * fields a (format id), b (global transaction id) and c (branch qualifier) that SybaseXid sets.
 */
public class ddab extends BaseXid implements Xid {
	private static String footprint = "$Revision: #1 $";

	protected int a;
	protected byte[] b;
	protected byte[] c;

	public int getFormatId() {
		return a;
	}

	public byte[] getGlobalTransactionId() {
		return b;
	}

	public byte[] getBranchQualifier() {
		return c;
	}
}
