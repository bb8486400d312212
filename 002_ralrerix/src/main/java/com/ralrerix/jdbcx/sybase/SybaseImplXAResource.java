package com.ralrerix.jdbcx.sybase;

import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;
import com.ralrerix.jdbcx.sybasebase.BaseImplXAResource;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * XAResource implementation for Sybase
 *
 * @see javax.transaction.xa.XAResource
 */
public class SybaseImplXAResource extends BaseImplXAResource
{

	/**
	 * Not read anywhere in this class.
	 */
	private static String footprint = "$Revision: #1 $";
	ConnectionProperties connectProps;
	int timeout;
	Xid currentTxnXid;
	boolean recursiveMode = false;

	CallableStatement beginRpcStmt = null;
	CallableStatement attachRpcStmt = null;
	CallableStatement detachRpcStmt = null;
	CallableStatement commitRpcStmt = null;
	CallableStatement rollbackRpcStmt = null;
	CallableStatement prepareRpcStmt = null;
	CallableStatement forgetRpcStmt = null;
	CallableStatement transactionStatusRpcStmt = null;


	/**
	 * Constructor.
	 *
	 */
	public SybaseImplXAResource (BaseConnection conn)
	{
		super();
		// The superclass field connection holds the connection; every RPC statement below is prepared on
		// it.
		connection = conn;
		connectProps = connection.getConnectionProperties ();
		currentTxnXid = null;
		recursiveMode = false;
	}

	/**
	 * Any SQLException from preparing the call is turned into an XAException with XAER_RMERR, so
	 * callers only ever see XA errors.
	 */
	private final CallableStatement prepCall(String sql) throws XAException
	{
		CallableStatement s = null;

		try
		{
			s = connection.prepareCall(sql);
		}
		catch (SQLException e)
		{
			XAException xe = new XAException(e.getMessage());
			xe.errorCode = XAException.XAER_RMERR;

			throw xe;
		}

		return s;

	}

	/** 
	 * This method frees the stored RPC statements used by this instance.
	 *
	 */
	protected void close() throws SQLException
	{
		//Close all stored RPC's
		try
		{
			// Each statement closes in its own try block so that one failing close does not stop
			// the rest. Fields are nulled so a later call prepares them again lazily.
			// transactionStatusRpcStmt is not closed here.
			if (beginRpcStmt != null)
			{
				beginRpcStmt.close ();
				beginRpcStmt = null;
			}
		}
		catch (Exception e)
		{}

		try
		{
			if (attachRpcStmt != null)
			{
				attachRpcStmt.close ();
				attachRpcStmt = null;
			}
		}
		catch (Exception e)
		{}


		try
		{
			if (detachRpcStmt != null)
			{
				detachRpcStmt.close ();
				detachRpcStmt = null;
			}
		}
		catch (Exception e)
		{}


		try
		{
			if (commitRpcStmt != null)
			{
				commitRpcStmt.close ();
				commitRpcStmt = null;
			}
		}
		catch (Exception e)
		{}


		try
		{
			if (rollbackRpcStmt != null)
			{
				rollbackRpcStmt.close ();
				rollbackRpcStmt = null;
			}
		}
		catch (Exception e)
		{}

		try
		{
			if (prepareRpcStmt != null)
			{
				prepareRpcStmt.close ();
				prepareRpcStmt = null;
			}
		}
		catch (Exception e)
		{}

		try
		{
			if (forgetRpcStmt != null)
			{
				forgetRpcStmt.close ();
				forgetRpcStmt = null;
			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * Starts work on behalf of a transaction branch specified in xid
	 * .
	 * @param xid A global transaction identifier to be associated with the resource 
	 * @param flags One of TMNOFLAGS, TMJOIN, or TMRESUME.
	 * @exception XAException An error has occurred.
	 */
	protected void start(Xid xid, int flags) throws XAException
	{
		int returnCode = 0;

		try
		{
			// Any SQLException from setting the isolation level is swallowed, so start goes ahead
			// regardless.
			connection.setTransactionIsolation (2112);
		}
		catch (SQLException ignore)
		{}

		// Neither TMJOIN nor TMRESUME is set, so this is a new branch and goes through begin.
		// Otherwise the branch already exists and is attached.
		if ((flags & (XAResource.TMJOIN | XAResource.TMRESUME)) == 0)
		{
			if (beginRpcStmt == null)
				beginRpcStmt = prepCall("{?= call $beginSybDtmXact (?, ?, ?, ?)}");

			//BEGIN 			
			returnCode =
				executeXaRpc(
					beginRpcStmt,
					"{?= call $beginSybDtmXact (?, ?, ?, ?)}",
					xid,
					XACT_BEGIN,
					16);
		}
		else
		{
			if (attachRpcStmt == null)
				attachRpcStmt = prepCall("{?= call $attachSybDtmXact (?, ?, ?)}");

			//ATTACH
			returnCode =
				executeXaRpc(
					attachRpcStmt,
					"{?= call $attachSybDtmXact (?, ?, ?)}",
					xid,
					XACT_BEGIN,
					0);

			// After a resume the attach is expected to report 3, the same value end sends for
			// TMSUSPEND. A join that reports 101, the value end sends for TMFAIL, is refused. The
			// resume check is skipped in recursive mode, i.e. when resumeCurrentTransaction
			// restores a branch.
			if ((!recursiveMode && (flags & XAResource.TMRESUME) != 0 && returnCode != 3)
				|| ((flags & XAResource.TMJOIN) != 0 && returnCode == 101))
			{
				// attach did not give the expected state -- detach again
				try
				{
					if (detachRpcStmt == null)
						detachRpcStmt = prepCall("{?= call $detachSybDtmXact (?, ?, ?)}");

					// The attach is undone with the state it returned. Any failure here is ignored
					// so that XAER_PROTO is what the caller sees.
					executeXaRpc(
						detachRpcStmt,
						"{?= call $detachSybDtmXact (?, ?, ?)}",
						xid,
						returnCode,
						0);
				}
				catch (XAException e)
				{};
				throw new XAException(XAException.XAER_PROTO);
			}
		}
		// Only reached after a successful begin or attach, so a failed start leaves the current
		// transaction unchanged.
		setCurrentTransaction(xid);
	}

	/**
	 * Disassociates the resource from the transaction branch specified and let 
	 * the transaction complete. 
	 * @param xid A global transaction identifier to be disassociated from the 
	 *        resource. 
	 * @param flags One of TMSUSPEND, TMFAIL, or TMSUCCESS.   
	 * @exception XAException An error has occurred. Possible XA exceptions are XA_RB*, XAER_RMERR, XAER_RMFAILED, XAER_INVAL, or XAER_PROTO.
	 */
	protected void end(Xid xid, int flags) throws XAException
	{
		// Cleared before the RPC, so the branch stops being current even when the detach then
		// fails.
		clearCurrentTransaction(xid);
		// The detach state is 2 for TMSUCCESS, 3 for TMSUSPEND and 101 for TMFAIL. TMSUSPEND wins
		// if both flags are given.
		int returnCode = 2;
		if ((flags & XAResource.TMSUSPEND) != 0)
			returnCode = 3;
		else
			if ((flags & XAResource.TMFAIL) != 0)
				returnCode = 101;

		if (detachRpcStmt == null)
			detachRpcStmt = prepCall("{?= call $detachSybDtmXact (?, ?, ?)}");

		//DETACH
		executeXaRpc(detachRpcStmt, "{?= call $detachSybDtmXact (?, ?, ?)}", xid, returnCode, 0);

	}

	/**
	 * Ask the resource manager to prepare for a transaction commit of the 
	 * transaction specified in xid.
	 * @param xid A global transaction identifier. 
	 * @return XA_OK	Resource manager is prepared.
	 *		   XA_RDONLY	Transaction is read-only.
	 * @exception XAException An error has occurred. Possible exception values are 
	 * 					XA_RB*, XAER_RMERR, XAER_RMFAILED, XAER_NOTA, XAER_INVAL, or XAER_PROTO
	 */
	protected int prepare(Xid xid) throws XAException
	{
		if (prepareRpcStmt == null)
			prepareRpcStmt = prepCall("{?= call $prepareSybDtmXact (?, ?, ?)}");

		// The raw return code is kept because -256 passes verifyReturnCode instead of throwing.
		int returnCode =
			executeXaRpc(
				prepareRpcStmt,
				"{?= call $prepareSybDtmXact (?, ?, ?)}",
				xid,
				XACT_PREPARE,
				RECOVERY | LOCAL);
		// Completing another branch may leave the connection off the branch this resource had
		// current, so that branch is attached again.
		resumeCurrentTransaction(xid);

		//Look for XA_RDONLY as the return code
		if (returnCode == -256)
			return XAResource.XA_RDONLY;

		return XAResource.XA_OK;
	}

	/**
	 * Inform the resource manager to commit the transaction specified in xid.
	 * @param xid A global transaction identifier. 
	 * @param onePhase If true, the resource manager should use one-phase commit when committing the transaction. 
	 * @exception XAException An error has occurred. Possible XAExceptions 
	 * 	are XA_HEUR*, XA_RBROLLBACK, XA_RBTIMEOUT, XAER_RMERR, XAER_RMFAILED, 
	 *  XAER_NOTA, XAER_INVAL, or XAER_PROTO.
	 */
	protected void commit(Xid xid, boolean onePhase) throws XAException
	{
		// RECOVERY is 0, so the base option is just LOCAL (24576). For one-phase it becomes 24576
		// | 32 = 24608.
		int commitOption = RECOVERY | LOCAL;

		if (onePhase == true)
			commitOption |= ONE_PHASE;

		if (commitRpcStmt == null)
			commitRpcStmt = prepCall("{?= call $commitSybDtmXact (?, ?, ?)}");

		executeXaRpc(commitRpcStmt, "{?= call $commitSybDtmXact (?, ?, ?)}", xid, XACT_COMMIT, commitOption);
		resumeCurrentTransaction(xid);

	}

	/**
	 * Instruct the resource manager to roll back the work done on behalf of a transaction branch.
	 * @param xid A global transaction identifier. 
	 * @exception XAException An error has occurred. Possible exception values are 
	 * 	XA_HEUR*, XAER_RMERR, XAER_RMFAILED, XAER_NOTA, XAER_INVAL, or XAER_PROTO
	 */
	protected void rollback(Xid xid) throws XAException
	{
		if (rollbackRpcStmt == null)
			rollbackRpcStmt = prepCall("{?= call $rollbackSybDtmXact (?, ?, ?)}");

		executeXaRpc(
			rollbackRpcStmt,
			"{?= call $rollbackSybDtmXact (?, ?, ?)}",
			xid,
			XACT_ABORT,
			RECOVERY | LOCAL);
		resumeCurrentTransaction(xid);
	}

	/**
	 * Tell the resource manager to forget a specific transaction changing the 
	 * transaction status to that associated with a transaction completion 
	 * indicated by the state of the transaction branch specified by the xid
	 * @param xid A global transaction identifier. 
	 * @exception XAException An error has occurred. Possible exception values are 
	 * 	XAER_RMERR, XAER_RMFAILED, XAER_PROTO, XAER_INVAL, or XAER_NOTA.
	 */
	protected void forget(Xid xid) throws XAException
	{
		if (forgetRpcStmt == null)
			forgetRpcStmt = prepCall("{?= call $forgetSybDtmXact (?, ?, ?)}");

		executeXaRpc(
			forgetRpcStmt,
			"{?= call $forgetSybDtmXact (?, ?, ?)}",
			xid,
			XACT_FORGET,
			RECOVERY | LOCAL);
		resumeCurrentTransaction(xid);
	}

	/**
	 * Obtain a list of prepared transaction branches from a resource manager. 
	 * @param flag One of TMSTARTRSCAN, TMENDRSCAN, TMNOFLAGS. TMNOFLAGS 
	 * 				must be used when no other flags are set. 
	 * @return The resource manager returns zero or more XIDs for the transaction 
	 * 			branches that are currently in a prepared or heuristically 
	 * 			completed state, or null if there are none. If an error occurs during the operation, the 
	 * 			resource manager should throw the appropriate XAException.
	 *@exception XAException An error has occurred. Possible values are XAER_RMERR, XAER_RMFAILED,
	 *		XAER_INVAL, or XAER_PROTO.
	 */
	protected Xid[] recover(int flag) throws XAException
	{
		// Collects every Xid reported by sp_transactions "xa_recover". The flag argument is
		// ignored, so each call returns the full list.
		ArrayList xidList = new ArrayList();

		ResultSet rs = null;

		try
		{
			if (transactionStatusRpcStmt == null)
			{
				transactionStatusRpcStmt = prepCall("{?= call sp_transactions (?)}");
			}
			transactionStatusRpcStmt.registerOutParameter(1, Types.INTEGER);
			transactionStatusRpcStmt.setString(2, "xa_recover");

			// Skips update counts until the first result set, reads it and stops. The loop ends
			// when there are no more results, i.e. update count -1 and no result set.
			boolean isResultSet = transactionStatusRpcStmt.execute();
			while (true)
			{
				if (isResultSet)
				{
					rs = transactionStatusRpcStmt.getResultSet();
					while (rs.next())
					{
						// Read the transaction id (the name of the transaction in the results), decode it and return it
						String xid = rs.getString("xactname");
						// Each xactname must be in the encoded form that SybaseXid(String) parses.
						SybaseXid decodedXid = new SybaseXid(xid);
						// insert the Xid as decoded into the list
						xidList.add(decodedXid);
					}
					break;
				}
				if (transactionStatusRpcStmt.getUpdateCount() == -1)
					break;
				isResultSet = transactionStatusRpcStmt.getMoreResults();
			}

		}
		catch (SQLException e)
		{
			// The original SQLException message is not kept here, unlike in prepCall and
			// executeXaRpc.
			throw new XAException(XAException.XAER_RMERR);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException e)
			{
			};
		}

		// Return the Xids.
		if (xidList.size() == 0)
			return null;

		SybaseXid[] xids = new SybaseXid[xidList.size()];
		xidList.toArray(xids);

		return xids;
	}

	/**
	 * Set the current transaction timeout value in this resource manager. This value
	 * is used by the resource manager to determine when a transaction has been rolled
	 * back after too long a period of inactivity.
	 * @param seconds The number of seconds the transaction should be kept active. 
	 * @return true if the value could be set. false if the resource manager does not support setting the timeout to the given value.
	 * @exception XAException An error has occurred. Possible exception values are 
	 * 						XAER_RMERR, XAER_RMFAILED, or XAER_INVAL.
	 */
	protected boolean setTransactionTimeout(int sec) throws XAException
	{
		// Negative values are rejected. Any other value is stored, but false is always returned.
		if (sec < 0)
			throw new XAException(XAException.XAER_INVAL);

		timeout = sec;

		return false;
	}

	/**
	 * Get the current transaction timeout value associated with this resource manager. 
	 * @return The transaction timeout value in seconds.
	 * @exception XAException An error has occurred. Possible exception values are: 
	 * 							XAER_RMERR and XAER_RMFAILED
	 */
	protected int getTransactionTimeout() throws XAException
	{
		return timeout;
	}

	/**
	 * Return the identifier for the resource manager instance
	 * @return server name, port number, database name and badge joined with underscores
	 */
	protected String getRmIdentification() throws XAException
	{
		String host = connectProps.getProperty("serverName");
		String port = connectProps.getProperty("portNumber");
		String db = connectProps.getProperty("databaseName");
		String badge = "";

		// A badge is appended only when hasSecurityToken() is true. Otherwise the identifier ends with a trailing
		// underscore.
		if (connectProps.hasSecurityToken() == true)
			badge = new String(connectProps.getSecurityToken());

		return host + "_" + port + "_" + db + "_" + badge;
	}

	// Parameters passed to the Dtm transaction RPCs
	private final static int XACT_BEGIN = 1;
	private final static int XACT_COMMIT = 100;
	private final static int XACT_ABORT = 101;
	private final static int XACT_PREPARE = 7;
	private final static int XACT_FORGET = 102;

	private final static int LOCAL = 24576;
	/**
	 * RECOVERY is 0, so OR-ing it in leaves the commit option unchanged.
	 */
	private final static int RECOVERY = 0;

	private final static int SERIALIZABLE = 196608;
	private final static int ONE_PHASE = 32;

	private final int executeXaRpc(
		CallableStatement rpcCaller,
		String rpcString,
		Xid xid,
		int browseOption,
		int commitOption)
		throws XAException
	{
		// Parameter layout is 1 for the return code, 2 for the encoded xid, 3 for the browse or
		// state option and 4 for the commit option. Only the begin call has a fifth parameter.
		int returnCode = 0;

		//Form the binary string the RPC call is looking for
		SybaseXid sybaseXid;

		// A foreign Xid is copied into a SybaseXid so that its encoded string is available.
		if (xid instanceof SybaseXid)
			sybaseXid = (SybaseXid) xid;
		else
			sybaseXid = new SybaseXid(xid);

		String transactionId = sybaseXid.getEncodedString();

		try
		{
			// Execute the RPC and pick up and verify the return code.
			rpcCaller.registerOutParameter(1, Types.INTEGER);
			rpcCaller.setString(2, transactionId);
			rpcCaller.setInt(3, browseOption);
			rpcCaller.setInt(4, commitOption);
			// Matching is by statement identity, so this only works while beginRpcStmt is the
			// statement passed in.
			if (rpcCaller.equals(beginRpcStmt))
				rpcCaller.setInt(5, SERIALIZABLE);

			rpcCaller.executeUpdate();

			returnCode = rpcCaller.getInt(1);
		}
		catch (SQLException e)
		{
			XAException xe = new XAException(e.getMessage());
			xe.errorCode = XAException.XAER_RMERR;

			throw xe;
		}

		// Negative codes, except -256, throw here. Zero and positive codes are returned to the
		// caller for state checks.
		verifyReturnCode(rpcString, returnCode);

		return returnCode;
	}

	private final void verifyReturnCode(String rpcStringMethodName, int returnCode) throws XAException
	{
		// Non-negative return codes mean success.
		if (returnCode >= 0)
			return;

		int xaErrorValue = XAException.XAER_RMERR;
		String errorMessage = null;

		switch (returnCode)
		{
			// -256 means read-only. prepare turns it into XA_RDONLY.
			case -256 : // don't need to construct an exception if the return code is -256
				return;
			case -128 :
				xaErrorValue = XAException.XAER_PROTO;
				errorMessage = "XACTRV_NOPERM_ERR, XA Error = XAER_PROTO";
				break;
			case -6 :
				xaErrorValue = XAException.XAER_PROTO;
				errorMessage = "XACTRV_NOPERM_ERR, XA Error = XAER_PROTO";
				break;
			case -5 :
				xaErrorValue = XAException.XAER_INVAL;
				errorMessage = "XACTRV_INVLDPRM_ERR, XA Error = XAER_INVAL";
				break;
			case -4 :
				xaErrorValue = XAException.XAER_RMFAIL;
				errorMessage = "XACTRV_DUPXID_ERR, XA Error = XAER_RMFAIL";
				break;
			case -3 :
				xaErrorValue = XAException.XAER_DUPID;
				errorMessage = "XACTRV_DUPXID_ERR, XA Error = XAER_DUPID";
				break;
			case -2 :
				xaErrorValue = XAException.XAER_NOTA;
				errorMessage = "XACTRV_NOXID_ERR, XA Error = XAER_NOTA";
				break;
			case -1 :
				xaErrorValue = XAException.XAER_RMERR;
				errorMessage = "XACTRV_RM_ERR, XA Error: XAER_RMERR";
				break;
			// Unknown negative codes keep XAER_RMERR.
			default :
				errorMessage = "Unrecognized return code from server: " + returnCode;
		}

		// Extract the RPC name (e.g. $beginSybDtmXact) for the message
		String xaRpcName =
			rpcStringMethodName.substring(
				rpcStringMethodName.indexOf('$'),
				rpcStringMethodName.indexOf("Xact") + 4);
		// Example: "{?= call $commitSybDtmXact (?, ?, ?)}" gives the prefix "$commitSybDtmXact".
		// This relies on every RPC string containing '$' and "Xact".
		errorMessage = xaRpcName + ": " + errorMessage;

		XAException xe = new XAException(errorMessage);

		xe.errorCode = xaErrorValue;

		throw xe;

	}

	/**
	 * In recursive mode the re-attached branch is already the current one, so nothing changes.
	 */
	final void setCurrentTransaction(Xid xid)
	{
		if (recursiveMode)
			return;

		currentTxnXid = xid;
	}

	final void clearCurrentTransaction(Xid xid)
	{
		if (recursiveMode)
			return;

		// Only the matching Xid is cleared. Ending some other branch leaves the current one in
		// place.
		if (currentTxnXid != null && currentTxnXid.equals(xid))
			currentTxnXid = null;
	}

	/**
	 * Nothing happens when there is no current branch or when the completed branch is the current
	 * one.
	 */
	final void resumeCurrentTransaction(Xid xid) throws XAException
	{
		if ((currentTxnXid == null) || currentTxnXid.equals(xid))
			return;

		//Now resume the current Transaction
		recursiveMode = true;
		try
		{
			start(currentTxnXid, XAResource.TMRESUME);
		}
		finally
		{
			recursiveMode = false;
		}

	}
}
