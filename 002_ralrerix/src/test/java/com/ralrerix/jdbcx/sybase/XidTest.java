package com.ralrerix.jdbcx.sybase;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrerix.jdbcx.oracle.OracleXid;

import javax.transaction.xa.Xid;

import org.junit.jupiter.api.Test;

/** Xids as a transaction manager hands them to the XA resources. */
class XidTest {

	private static Xid managerXid(int format, byte[] gtrid, byte[] bqual) {
		return new Xid() {
			public int getFormatId() { return format; }
			public byte[] getGlobalTransactionId() { return gtrid; }
			public byte[] getBranchQualifier() { return bqual; }
		};
	}

	@Test
	void sybaseXidRecoversFromItsEncodedForm() {
		// gtrid lengths cover a full 3-byte group and both tails of the 6-bit encoding
		byte[][] gtrids = { {}, { -40 }, { -110, -7 }, { -16, -72, 70 }, { 1, 2, 3, 4, -128, 127, 0 } };
		for (byte[] gtrid : gtrids) {
			Xid tm = managerXid(0x1234, gtrid, new byte[] { 9, -9 });
			SybaseXid sent = new SybaseXid(tm);
			SybaseXid recovered = new SybaseXid(sent.getEncodedString());
			assertEquals(0x1234, recovered.getFormatId());
			assertArrayEquals(gtrid, recovered.getGlobalTransactionId());
			assertArrayEquals(new byte[] { 9, -9 }, recovered.getBranchQualifier());
			assertEquals(recovered, tm);
		}
		SybaseXid named = new SybaseXid("0000002A_S0_rMU:rm1");
		assertEquals("rm1", named.getResourceManagerName());
		assertEquals(42, named.getFormatId());
	}

	@Test
	void oracleXidIsTheSameBranchAsTheManagersXid() {
		Xid tm = managerXid(7, new byte[] { 1, 2 }, new byte[] { 3 });
		Xid recovered = assertDoesNotThrow(() -> new OracleXid(7, new byte[] { 1, 2 }, new byte[] { 3 }));
		assertEquals(recovered, tm);
		assertEquals(recovered.hashCode(), new SybaseXid(tm).hashCode());
		assertNotEquals(recovered, managerXid(7, new byte[] { 1, 2 }, new byte[] { 4 }));
	}
}
