package com.ralrerix.jdbcx.oraclebase;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XAResource an XA connection hands to a transaction manager: each call is carried out by the
 * driver's part of the resource (BaseImplXAResource) over the connection's session, one call at a
 * time.
 */
public class BaseXAResource implements XAResource {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Also the lock for the XA calls, so two BaseXAResource objects over the same impl still take
	 * turns.
	 */
	protected final BaseImplXAResource impl;

	public BaseXAResource(BaseImplXAResource impl) {
		this.impl = impl;
	}

	public void start(Xid xid, int flags) throws XAException {
		// The lock is on impl rather than on this, so the one-at-a-time rule holds whichever
		// wrapper the call came through.
		synchronized (impl) {
			impl.start(xid, flags);
		}
	}

	public void end(Xid xid, int flags) throws XAException {
		synchronized (impl) {
			impl.end(xid, flags);
		}
	}

	public int prepare(Xid xid) throws XAException {
		synchronized (impl) {
			return impl.prepare(xid);
		}
	}

	public void commit(Xid xid, boolean onePhase) throws XAException {
		synchronized (impl) {
			impl.commit(xid, onePhase);
		}
	}

	public void rollback(Xid xid) throws XAException {
		synchronized (impl) {
			impl.rollback(xid);
		}
	}

	public void forget(Xid xid) throws XAException {
		synchronized (impl) {
			impl.forget(xid);
		}
	}

	public Xid[] recover(int flag) throws XAException {
		synchronized (impl) {
			return impl.recover(flag);
		}
	}

	public boolean setTransactionTimeout(int seconds) throws XAException {
		// Not under the lock, so a timeout may be set or read while another XA call is running on
		// impl.
		return impl.setTransactionTimeout(seconds);
	}

	public int getTransactionTimeout() throws XAException {
		return impl.getTransactionTimeout();
	}

	/** Both resources reach the same server and database (the drivers' resource manager ids). */
	public boolean isSameRM(XAResource other) throws XAException {
		// False for null and for any XAResource not of this class, even one that reaches the same
		// database. Otherwise the two ids are compared with equals, so the id on the left must not
		// be null.
		return other instanceof BaseXAResource && impl.getRmIdentification().equals(((BaseXAResource) other).impl.getRmIdentification());
	}
}
