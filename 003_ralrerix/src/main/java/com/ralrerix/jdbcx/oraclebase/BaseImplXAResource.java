package com.ralrerix.jdbcx.oraclebase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.ErrorFactory;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The driver's part of an XA resource: the XA calls carried out over one connection's session.
 */
public abstract class BaseImplXAResource {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The connection whose session carries every XA call of this resource.
	 */
	protected BaseConnection connection;
	/** 0 no branch, 1 a branch started on the connection. */
	protected int xaState;
	protected ErrorFactory exceptions;

	protected abstract void reset() throws SQLException;

	/**
	 * BaseXAResource makes the calls from start to recover while holding the lock of this object,
	 * so an implementation sees them one at a time.
	 */
	protected abstract void start(Xid xid, int flags) throws XAException;

	protected abstract void end(Xid xid, int flags) throws XAException;

	protected abstract int prepare(Xid xid) throws XAException;

	protected abstract void commit(Xid xid, boolean onePhase) throws XAException;

	protected abstract void rollback(Xid xid) throws XAException;

	protected abstract void forget(Xid xid) throws XAException;

	protected abstract Xid[] recover(int flag) throws XAException;

	/**
	 * The two timeout calls and getRmIdentification are made without that lock.
	 */
	protected abstract boolean setTransactionTimeout(int seconds) throws XAException;

	protected abstract int getTransactionTimeout() throws XAException;

	/**
	 * isSameRM compares two of these with equals, so resources that reach the same resource
	 * manager must give equal strings. A null from the calling side would throw
	 * NullPointerException there.
	 */
	protected abstract String getRmIdentification() throws XAException;
}
