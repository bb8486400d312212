package com.ralrerix.jdbcx.oracle;

import com.ralrerix.jdbc.oracle.OracleImplConnection;
import com.ralrerix.jdbc.oracle.net8.DataPacket;
import com.ralrerix.jdbc.oracle.net8.OracleError;
import com.ralrerix.jdbc.oracle.net8.XaRpcFunction;
import com.ralrerix.jdbc.oracle.net8.XaStartEndFunction;
import com.ralrerix.jdbc.oracle.net8.XaTransactionFunction;
import com.ralrerix.jdbc.oraclebase.BaseConnection;
import com.ralrerix.jdbc.oraclebase.ConnectionProperties;
import com.ralrerix.jdbcx.oraclebase.BaseImplXAResource;
import com.ralrerix.oracleutil.HexUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * XAResource that drives Oracle XA by sending start, end and transaction functions over the driver
 * connection's packets. At most one branch is current on the connection (currentTxnXid). Prepare,
 * commit, rollback and forget on another xid suspend that branch first and resume it afterwards.
 * All wire traffic is done while holding the connection's lock.
 */
public class OracleImplXAResource
         extends BaseImplXAResource
{
    private static String footprint = "$Revision: #2 $";

    OracleImplConnection implConn;
    OracleError gTTIoer;
    XaStartEndFunction ttifunStartEnd;
    XaTransactionFunction ttifunTran;
    XaRpcFunction ttifunRPC;
    DataPacket NSPTDAPacket;
    ConnectionProperties connectProps;
    int timeout;
    /**
     * The auto-commit value found by saveAutoCommitMode; resumeAutoCommitMode turns auto-commit
     * back on only when this is true.
     */
    boolean localTxnIsAutoCommit;
    /**
     * The context from the last successful start. Prepare, commit, rollback and forget all send
     * it, whichever xid they are given.
     */
    private byte[] context;
    Xid currentTxnXid = null;
    /**
     * True only while suspendCurrentTransaction or resumeCurrentTransaction call end or start
     * internally. Those calls then skip auto-commit handling, current-branch bookkeeping and the
     * final status check.
     */
    boolean recursiveMode = false;
    /**
     * Xids ended with TMSUSPEND by a caller and not yet resumed. Ending one of them with TMSUCCESS
     * or TMFAIL resumes it first.
     */
    Vector suspendedXids = new Vector();
    
    public OracleImplXAResource (BaseConnection conn)
    {
        connection = conn;
        connectProps = conn.getConnectionProperties();
        // Sent with every start, end and transaction request; setTransactionTimeout replaces it.
        timeout = 60;
        xaState = 0;
        // conn.driverConnection must be an OracleImplConnection; the packet and function helpers
        // below all share its communication channel.
        implConn = (OracleImplConnection)conn.driverConnection;
        gTTIoer = new OracleError (implConn);
        NSPTDAPacket = new DataPacket (implConn.communication);
        ttifunStartEnd = new XaStartEndFunction (implConn);
        ttifunTran = new XaTransactionFunction (implConn);
        ttifunRPC = new XaRpcFunction (implConn);
    }

    /**
     * Auto-commit is only touched while a branch is current; then it is switched off again and the
     * previous value is remembered.
     */
    @Override
    protected void reset ()
        throws SQLException
    {
        // if there is no current txn, everything is OK, so return
        if (currentTxnXid == null)
            return;
        saveAutoCommitMode();
    }
 
    /**
     * TMNOFLAGS sends flag 1 to begin a branch, and TMRESUME or TMJOIN send 4 to attach to one.
     * Any other accepted value (bit 2 set) sends 0.
     */
    @Override
    protected void start (Xid xid, int flags)
        throws XAException
    {
        synchronized (connection)
        {
            if (flags != XAResource.TMNOFLAGS && 
                flags != XAResource.TMRESUME  &&
                flags != XAResource.TMJOIN &&
                (flags & 2) != 2)
            {
                // the only acceptable flags are TMNOFLAGS, TMRESUME, TMJOIN or
                // a value with bit 2 set; otherwise we complain
                throw getXAException (1);
            }
            // Auto-commit must be off before the branch starts; the catch below puts it back if
            // the request fails.
            saveAutoCommitMode();
            try
            {
                int flag = 0;
                
                switch (flags)
                {
                   case XAResource.TMNOFLAGS:
                   {
                       // start a new transaction
                       flag = 1;
                       break;
                   }
                   case XAResource.TMRESUME:
                   case XAResource.TMJOIN:
                   {
                       // join the existing branch of the transaction
                       flag = 4;
                       break;
                   }
                   default: break;
                }
                ttifunStartEnd.prepareStartEnd 
                                        (
                                         (byte) 1,
                                         timeout,
                                         flag,
                                         xid
                                        );
                NSPTDAPacket.setFunction (ttifunStartEnd);
                NSPTDAPacket.send();
                NSPTDAPacket.receive();
                implConn.processReply (ttifunStartEnd, gTTIoer);
                checkErrorPacket();
                
                // keep the transaction context returned by the server
                context = ttifunStartEnd.getContext();
                // Outside recursive mode this makes xid the branch that later operations on other
                // xids suspend and resume.
                setCurrentTransaction (xid);
            }
            catch (SQLException e)
            {
                resumeAutoCommitMode();
                if (e.getSQLState().regionMatches(false, 0, "08", 0, 2))
                {
                    // if the first 2 chars of the sql state are "08", then it's 
                    // really a connection exception.
                    XAException xae = new XAException(e.getMessage());
                    xae.errorCode = XAException.XAER_RMFAIL;
                    throw xae;
                }
                throw getXAException (0, e.getMessage());
            }
            // Now that this resume is accepted,
            // remove its xid from suspendedXids 
            if (flags == XAResource.TMRESUME)
            {
                suspendedXids.remove(xid);
            }
            // An internal resume skips the status check so that the enclosing prepare, commit,
            // rollback or forget can go on.
            if (recursiveMode)
                return;
                    
            // report any error status of the start function
            if (ttifunStartEnd.status != 0)
                generateXAException (ttifunStartEnd.status);
        }
    }
    
    /**
     * TMSUCCESS sends flag 0; TMSUSPEND and TMFAIL send 4; any other accepted value (bit 2 set)
     * also sends 0.
     */
    @Override
    protected void end (Xid xid, int flags)
        throws XAException
    {
        synchronized (connection)
        {
            if (flags != XAResource.TMSUCCESS && flags != XAResource.TMSUSPEND &&
                flags != XAResource.TMFAIL &&
                (flags & 2) != 2)
            {
                // the only acceptable flags are TMSUCCESS, TMSUSPEND, TMFAIL or
                // a value with bit 2 set; otherwise we complain
                throw getXAException (1);
            }
            try
            {
                // a suspended transaction has to be resumed before it can be ended
                if (flags == XAResource.TMSUCCESS || flags == XAResource.TMFAIL)
                {
                    if (suspendedXids.contains(xid))
                    {
                        // This start is not recursive, so it makes xid current, removes it from
                        // suspendedXids and can throw on a nonzero start status.
                        start(xid, XAResource.TMRESUME); 
                    }
                }
                // clear current transaction; otherwise, we'll have an infloop
                clearCurrentTransaction (xid);
                
                int flag = 0;
                
                switch (flags)
                {
                case XAResource.TMSUSPEND:
                case XAResource.TMFAIL:
                    {
                        flag = 4;
                        break;
                    }
                case XAResource.TMSUCCESS:
                    {
                        flag = 0;
                        break;
                    }
                default:
                    break;
                }
                
                ttifunStartEnd.prepareStartEnd 
                                    (
                                     (byte) 2,
                                     timeout,
                                     flag,
                                     xid
                                    );
                NSPTDAPacket.setFunction (ttifunStartEnd);
                NSPTDAPacket.send();
                NSPTDAPacket.receive();
                implConn.processReply (ttifunStartEnd, gTTIoer);
                checkErrorPacket();
            }
            catch (SQLException e)
            {
                if (!e.getSQLState().regionMatches(false, 0, "08", 0, 2))
                    throw getXAException (0, e.getMessage());
                if (e.getSQLState().regionMatches(false, 0, "08", 0, 2))
                {
                    // if the first 2 chars of the sql state are "08", then it's 
                    // really a connection exception.
                    XAException xae = new XAException(e.getMessage());
                    xae.errorCode = XAException.XAER_RMFAIL;
                    throw xae;
                }
            }
            
            // An internal suspend returns here. currentTxnXid still holds that branch, so
            // resumeCurrentTransaction can bring it back, and it is never added to suspendedXids.
            if (recursiveMode)
                return;
                    
            // report any error status of the end function
            if (ttifunStartEnd.status != 0)
                generateXAException (ttifunStartEnd.status);
            
            // Restore autocommit mode
            resumeAutoCommitMode();
            
            // remember a suspended transaction so that it can be resumed later
            if (flags == XAResource.TMSUSPEND)
            {
                suspendedXids.add(xid);
            }
        }
    }

    /**
     * 24767 or 4 return XA_RDONLY (generateXAException also maps 24767 to XA_RDONLY). Any other
     * completed reply returns XA_OK unless the last start/end status is nonzero.
     */
    @Override
    protected int prepare (Xid xid)
        throws XAException
    {
        synchronized (connection)
        {
            try
            {
                // Suspend old current transaction if not equal to xid
                suspendCurrentTransaction (xid);
                // if we get here, we should be ready to prepare
                ttifunTran.prepareTransaction 
                                 (
                                  (byte) 3,
                                  timeout,
                                  0,
                                  context,
                                  xid
                                 );
                NSPTDAPacket.setFunction (ttifunTran);
                NSPTDAPacket.send();
                NSPTDAPacket.receive();
                implConn.processReply (ttifunTran, gTTIoer);
                checkErrorPacket();
                // Resume old current transaction if different from xid
                resumeCurrentTransaction (xid);
            }
            catch (SQLException sqle)
            {
                // Resume old current transaction if different from xid, as on success
                resumeCurrentTransaction (xid);
                // a read-only vote that arrives as an error reply stays a vote
                if (!sqle.getSQLState().regionMatches(false, 0, "08", 0, 2) &&
                    ttifunTran.returnCode != 24767 && ttifunTran.returnCode != 4)
                    throw getXAException (0, sqle.getMessage());
                if (sqle.getSQLState().regionMatches(false, 0, "08", 0, 2))
                {
                    // if the first 2 chars of the sql state are "08", then it's 
                    // really a connection exception.
                    XAException xae = new XAException(sqle.getMessage());
                    xae.errorCode = XAException.XAER_RMFAIL;
                    throw xae;
                }
            }
            
            // these results are a read-only vote
            if (ttifunTran.returnCode == 24767 ||
                ttifunTran.returnCode == 4)
                return XAResource.XA_RDONLY;
                        
            if (ttifunTran.returnCode == 1)
                return XAResource.XA_OK;
            
            // report any error status of the start/end function
            if (ttifunStartEnd.status != 0)
                generateXAException (ttifunStartEnd.status);
            
            // if we get here, then everything is fine
            return XAResource.XA_OK;
        }
    }

    /**
     * A one-phase commit sends 4 and a two-phase commit sends 2. If the server answers 24756
     * (XAER_NOTA in generateXAException) and the global id is in DBA_2PC_PENDING, function 5 with
     * 3 is sent, and then the RPC function if that succeeds.
     */
    @Override
    protected void commit (Xid xid, boolean onePhase)
        throws XAException
    {
        synchronized (connection)
        {
            boolean toberolledback = false;
            try
            {
                // Suspend old current transaction if not equal to xid
                suspendCurrentTransaction (xid);
                // if we get here, we should be OK to commit
                int tran;
                
                if (onePhase == true)
                {
                    tran = 4;
                }
                else
                {
                    tran = 2;
                }
                ttifunTran.prepareTransaction 
                                 (
                                  (byte) 1,
                                  timeout,
                                  tran,
                                  context,
                                  xid
                                 );
                NSPTDAPacket.setFunction (ttifunTran);
                NSPTDAPacket.send();
                NSPTDAPacket.receive();
                implConn.processReply (ttifunTran, gTTIoer);
                // xidIsInSecondaryOracleTable runs a query on this same connection while its lock
                // is held; it is only reached for error 24756.
                if (gTTIoer.errorCode == 24756 && xidIsInSecondaryOracleTable(xid))
                {
                    // the transaction is only known in the secondary table,
                    // so it has to be cleaned up there
                    ttifunTran.prepareTransaction 
                                (
                                 (byte) 5,
                                 timeout,
                                 3,
                                 context,
                                 xid
                                );
                    NSPTDAPacket.setFunction (ttifunTran);
                    NSPTDAPacket.send();
                    NSPTDAPacket.receive();
                    implConn.processReply (ttifunTran, gTTIoer);
                    // Set before the follow-up's error is checked, so return code 3 counts as
                    // success on this path even if the RPC is skipped.
                    toberolledback = true;
                    // send the RPC function
                    if (gTTIoer.errorCode == 0)
                    {
                        NSPTDAPacket.setFunction (ttifunRPC);
                        NSPTDAPacket.send();
                        NSPTDAPacket.receive();
                        implConn.processReply (ttifunRPC, gTTIoer);
                    }
                }
                // gTTIoer holds only the last reply's error. On the cleanup path, the 24756 from
                // the first request is replaced by the cleanup's outcome.
                checkErrorPacket();
                // Resume old current transaction if different from xid
                resumeCurrentTransaction (xid);
            }
            catch (SQLException sqle)
            {
                // Resume old current transaction if different from xid, as on success
                resumeCurrentTransaction (xid);
                if (!sqle.getSQLState().regionMatches(false, 0, "08", 0, 2))
                    throw getXAException (0, sqle.getMessage());
                if (sqle.getSQLState().regionMatches(false, 0, "08", 0, 2))
                {
                    // if the first 2 chars of the sql state are "08", then it's 
                    // really a connection exception.
                    XAException xae = new XAException(sqle.getMessage());
                    xae.errorCode = XAException.XAER_RMFAIL;
                    throw xae;
                }
            }
            
            // Success codes: 2 or 4 for one-phase, 5 for two-phase, and 3 for either, but only
            // after the cleanup path. Any other code falls through to the start/end status check
            // and otherwise returns normally.
            if (onePhase == true)
            {
                if ( ttifunTran.returnCode == 2 ||
                     ttifunTran.returnCode == 4 ||
                     (ttifunTran.returnCode == 3 &&
                      toberolledback == true)            
                   )
                {
                    return;
                }
            }
                    
            else if (ttifunTran.returnCode == 5 ||
                     (ttifunTran.returnCode == 3 &&
                      toberolledback == true)            
                    )
            {
                return;
            }
            // report any error status of the start/end function
            if (ttifunStartEnd.status != 0)
                generateXAException (ttifunStartEnd.status);
        }
    }
    
    /**
     * Sends function 2 with 3. On error 24756 with a DBA_2PC_PENDING entry, function 5 with 0
     * follows, and then the RPC function. Return code 3 counts as success.
     */
    @Override
    protected void rollback (Xid xid)
            throws XAException
    {
        synchronized (connection)
        {
            try
            {
                // Suspend old current transaction if not equal to xid
                suspendCurrentTransaction (xid);
                ttifunTran.prepareTransaction 
                                (
                                 (byte) 2,
                                 timeout,
                                 3,
                                 context,
                                 xid
                                );
                NSPTDAPacket.setFunction (ttifunTran);
                NSPTDAPacket.send();
                NSPTDAPacket.receive();
                implConn.processReply (ttifunTran, gTTIoer);
                if (gTTIoer.errorCode == 24756)
                {
                    if (xidIsInSecondaryOracleTable (xid))
                    {
                        // the transaction is only known in the secondary table,
                        // so it has to be cleaned up there
                        ttifunTran.prepareTransaction (
                                      (byte) 5,
                                      timeout,
                                      0,
                                      context,
                                      xid
                                     );
                        NSPTDAPacket.setFunction (ttifunTran);
                        NSPTDAPacket.send();
                        NSPTDAPacket.receive();
                        implConn.processReply (ttifunTran, gTTIoer);
                        // send the RPC function
                        if (gTTIoer.errorCode == 0)
                        {
                            NSPTDAPacket.setFunction (ttifunRPC);
                            NSPTDAPacket.send();
                            NSPTDAPacket.receive();
                            implConn.processReply (ttifunRPC, gTTIoer);
                        }
                    }
                }
                checkErrorPacket();
                // Resume old current transaction if different from xid
                resumeCurrentTransaction (xid);
            }
            catch (SQLException sqle)
            {
                // Resume old current transaction if different from xid, as on success
                resumeCurrentTransaction (xid);
                if (!sqle.getSQLState().regionMatches(false, 0, "08", 0, 2))
                    throw getXAException (0, sqle.getMessage());
                if (sqle.getSQLState().regionMatches(false, 0, "08", 0, 2))
                {
                    // if the first 2 chars of the sql state are "08", then it's 
                    // really a connection exception.
                    XAException xae = new XAException(sqle.getMessage());
                    xae.errorCode = XAException.XAER_RMFAIL;
                    throw xae;
                }
            }
            if (ttifunTran.returnCode == 3)
            {
                return;
            }
            // report any error status of the start/end function
            if (ttifunStartEnd.status != 0)
                generateXAException (ttifunStartEnd.status);
        }
    }
    
    /**
     * A start with flag 4, as for TMJOIN, comes first, and then function 5 with 2. Each reply's
     * error is checked before the next step.
     */
    @Override
    protected void forget (Xid xid)
            throws XAException
    {
        synchronized (connection)
        {
            try
            {
                // Suspend old current transaction if not equal to xid
                suspendCurrentTransaction (xid);
                // start this forget up
                ttifunStartEnd.prepareStartEnd 
                                        (
                                         (byte) 1,
                                         timeout,
                                         4,
                                         xid
                                        );
                NSPTDAPacket.setFunction (ttifunStartEnd);
                NSPTDAPacket.send();
                NSPTDAPacket.receive();
                implConn.processReply (ttifunStartEnd, gTTIoer);
                checkErrorPacket();

                // if we get here, we should be OK to forget
                ttifunTran.prepareTransaction 
                                 (
                                  (byte) 5,
                                  timeout,
                                  2,
                                  context,
                                  xid
                                 );
                NSPTDAPacket.setFunction (ttifunTran);
                NSPTDAPacket.send();
                NSPTDAPacket.receive();
                implConn.processReply (ttifunTran, gTTIoer);
                checkErrorPacket();
                // Resume old current transaction if different from xid
                resumeCurrentTransaction (xid);
                
                // Now see if we need to send the RPC function
                if (ttifunTran.returnCode == 5)
                {
                    NSPTDAPacket.setFunction (ttifunRPC);
                    NSPTDAPacket.send();
                    NSPTDAPacket.receive();
                    implConn.processReply (ttifunRPC, gTTIoer);
                }            
            }
            catch (SQLException sqle)
            {
                if (!sqle.getSQLState().regionMatches(false, 0, "08", 0, 2))
                    throw getXAException (0, sqle.getMessage());
                if (sqle.getSQLState().regionMatches(false, 0, "08", 0, 2))
                {
                    // if the first 2 chars of the sql state are "08", then it's 
                    // really a connection exception.
                    XAException xae = new XAException(sqle.getMessage());
                    xae.errorCode = XAException.XAER_RMFAIL;
                    throw xae;
                }
            }            
            return;
        }
    }
    
    /**
     * flag must be 0 or include TMSTARTRSCAN or TMENDRSCAN. Every call returns the whole pending
     * list; nothing is kept between calls.
     */
    @Override
    protected Xid[] recover (int flag)
            throws XAException
    {
        int xidCount = 0;
        ResultSet xidResult = null;
        
        if (flag != 0 &&
            ((flag & XAResource.TMSTARTRSCAN) != XAResource.TMSTARTRSCAN) &&
            ((flag & XAResource.TMENDRSCAN) != XAResource.TMENDRSCAN))
        {
            throw getXAException (1);
        }
        try
        {
            // Collect the XIDs from DBA_PENDING_TRANSACTIONS in an array
            Statement stmt = connection.createStatement ();    

            try
            {
            // Get xidCount entries in the dba_pending_transaction table
            xidResult = stmt.executeQuery (
            "SELECT count (*) FROM SYS.DBA_PENDING_TRANSACTIONS");
            xidResult.next();
            xidCount = xidResult.getInt(1);  // Column Position, 1 not column name
            xidResult.close();
            
            // create the XIDs array for the pending txns
            Xid[] xids = new Xid[xidCount];
         
            // If there are no pending txns, avoid hitting
            // DBA_PENDING_TRANSACTIONS again and return zero length xids
            if (xidCount == 0)
            {
                // An empty array, not null, tells the caller nothing is pending.
                return xids;
            }
            int count = 0;
            xidResult = stmt.executeQuery (
             "SELECT formatid, globalid, branchid FROM SYS.DBA_PENDING_TRANSACTIONS");         
            // Stopping at xidCount keeps rows added after the count from overflowing the array. If
            // rows vanish in between, the trailing slots stay null.
            while (xidResult.next())
            {
                int formatId = xidResult.getInt(1);
                byte[] gTrid = xidResult.getBytes(2);
                byte[] bQual = xidResult.getBytes(3);
                Xid currentXid = new OracleXid (formatId, gTrid, bQual);
                xids[count++] = currentXid;
                
                // Speed it up by breaking off if we're done
                if (count == xidCount)
                    break;
            }
            // Close the stmt
            xidResult.close();
            stmt.close();
            return xids;
            }
            finally
            {
                stmt.close();
            }
        }
        catch (SQLException sqle)
        {
            XAException xaex = getXAException (0, sqle.getMessage());
            throw xaex;
        }
    } 
    
    /**
     * Tells whether the xid's global id has a row in DBA_2PC_PENDING; the branch qualifier takes
     * no part in the match. Any SQLException gives false, so commit and rollback then skip the
     * cleanup request.
     */
    final boolean xidIsInSecondaryOracleTable (Xid xid)
    {
        String theStmt;
        ResultSet xidResult = null;
        int xidCount = 0;
        
        try
        {
            Statement stmt = connection.createStatement ();    

            // Count the entries in the DBA_2PC_PENDING table.
            // The formatId has to be prepended to the global id
            // in the where clause, followed by the id in upper case hex.
            StringBuilder ora8xid = new StringBuilder
                                           (xid.getFormatId()
                                            + ".");
            byte[] byteXid = xid.getGlobalTransactionId();
            for (int i=0; i<byteXid.length; i++)
            {
                ora8xid.append (
                                HexUtil.toHex(byteXid[i]).toUpperCase()
                                );
            }
                                            
            theStmt = 
                "SELECT count (*) FROM SYS.DBA_2PC_PENDING"    +
                " WHERE GLOBAL_TRAN_ID = '" + 
                ora8xid +
                "'";
            xidResult = stmt.executeQuery (theStmt);
            xidResult.next();
            xidCount = xidResult.getInt(1);  // Column Position, 1 not column name
            xidResult.close();

            // if the count is zero, return false.
            if (xidCount == 0)
                // if we query no rows, then it is not a secondary.
                return false;
        }
        catch (SQLException sqle)
        {
            // Treat any exception thrown to mean "no" to this function's
            // purpose.
            return false;
        }
        // if we get here, then it is a secondary.
        return true;
    }


    // If we're not in recursive mode, then we want to save the current value
    // of the auto-commit flag before internally setting it to false
    final void saveAutoCommitMode()
    {
        if (recursiveMode)
        {
            return;
        }
        // Failures to read or change auto-commit are ignored. If the read fails,
        // localTxnIsAutoCommit keeps its earlier value.
        try
        {
            localTxnIsAutoCommit = connection.getAutoCommit();
            // Only switched off when it was on, so resumeAutoCommitMode switches back on only what
            // this call switched off.
            if (localTxnIsAutoCommit)
            {
                // if currently auto-commit, we're taking it over for the
                // distributed transaction; we'll swap it back when we're done.
                connection.setAutoCommit(false);
            }
        }
        catch (SQLException sqle) {};
    }
    
    // if necessary, we need to put back the value of the auto-commit mode from
    // before we took it over internally when we're done with the distributed
    // transaction
    final void resumeAutoCommitMode()
    {
        if (recursiveMode)
            return;
            
        if (localTxnIsAutoCommit)
        {
            try
            {
                connection.setAutoCommit (true);
            }
            catch (SQLException sqle) {};
        }
    }
    
    // if we're not in recursive mode, then we want to set the active
    // transaction to xid by setting currentTxnXid to xid
    final void setCurrentTransaction (Xid xid)
    {
        if (recursiveMode)
            return;
        currentTxnXid = xid;
    }

    // if we're not in recursive mode, then we want to clear the active
    // transaction to null by setting currentTxnXid to null if it's value is 
    // indeed xid
    final void clearCurrentTransaction (Xid xid)
    {
        if (recursiveMode)
        {
            return;
        }
        else
        {
            // current TxnXid is not the same, so the active transaction didn't
            // change
            if (currentTxnXid == null || currentTxnXid.equals (xid) == false)
                return;
            currentTxnXid = null;
        }
    }

    // if there's a current transaction, we will suspend it if it is not
    // the same as the transaction we're otherwise activating
    final void suspendCurrentTransaction (Xid xid)
            throws XAException
    {
        if (currentTxnXid == null)
            return;
            
        if (currentTxnXid.equals (xid))
            return;
        
        // recursiveMode makes end skip bookkeeping, so currentTxnXid still names the suspended
        // branch when resumeCurrentTransaction runs.
        recursiveMode = true;
        try
        {
            end (currentTxnXid, XAResource.TMSUSPEND);
        }
        finally
        {
            recursiveMode = false;
        }
    }
    
    // if there's a current transaction, we will resume it if it is not
    // the same as the transaction we're otherwise activating
    final void resumeCurrentTransaction (Xid xid)
            throws XAException
    {
        if (currentTxnXid == null)
            return;
        
        if (currentTxnXid.equals (xid))
            return;

        recursiveMode = true;
        try
        {
            start (currentTxnXid, XAResource.TMRESUME);
        }
        finally
        {
            recursiveMode = false;
        }
    }
    
    /**
     * Zero is accepted and stored as is; a negative value is rejected with XAER_INVAL (case 5).
     */
    @Override
    protected boolean setTransactionTimeout (int timeout)
        throws XAException
    {
        if (timeout < 0)
        {
            throw getXAException (5);
        }
        this.timeout = timeout;
        return true;
    }
    
    @Override
    protected int getTransactionTimeout ()
        throws XAException
    {
        return timeout;
    }
        
    /**
     * Joins the four values with underscores. Server "db1", port "1521", SID "ORCL" and user "app"
     * give "db1_1521_ORCL_app". A missing property shows up as "null".
     */
    @Override
    protected String getRmIdentification()
        throws XAException
    {
        String serverName = connectProps.getProperty ("serverName");
        String portNumber = connectProps.getProperty ("portNumber");
        String SID        = connectProps.getProperty ("SID");
        String userName   = new String(connectProps.getUser());
        
        String rmDetails = serverName + "_" +
                           portNumber + "_" +
                           SID        + "_" +
                           userName;
        
        return rmDetails;
    }
    
    /**
     * Returns on error 0. 2091, 24756, 24757 and 24776 become an XAException through
     * generateXAException, which always throws. Every other code becomes vendor SQLException 6001
     * with the server message and SQL state. Callers treat it as XAER_RMFAIL only when the SQL
     * state is class 08.
     */
    final void checkErrorPacket()
        throws XAException, SQLException
    {
        if (gTTIoer.errorCode == 0)
            return;
        
        // these server errors are reported as XA errors
        if ((gTTIoer.errorCode == 2091) ||
            (gTTIoer.errorCode == 24756) ||
            (gTTIoer.errorCode == 24757) ||
            (gTTIoer.errorCode == 24776))
            generateXAException (gTTIoer.errorCode);
        
        String expl[] = { gTTIoer.errorMessage };
        throw implConn.communication.exceptionFactory.getVendorException (6001,
                                     expl,
                                     gTTIoer.getSqlState(),
                                     gTTIoer.errorCode);
    }

    /**
     * Always throws. Only the low 16 bits are matched, so 67627 (65536 + 2091) still gives
     * XA_RBROLLBACK. Codes with no case give XAER_RMERR, and the message carries the full ecode.
     */
    final void generateXAException (int ecode)
            throws XAException
    {
        int xacode = XAException.XAER_RMERR;
        
        switch (ecode & 0x0000FFFF)
        {
        case 2091:
            xacode = XAException.XA_RBROLLBACK;
            break;
        case 3114:
        case 3113:
            xacode = XAException.XAER_RMFAIL;
            break;
        case 24756:
            xacode = XAException.XAER_NOTA;
            break;
        case 24757:
            xacode = XAException.XAER_DUPID;
            break;
        case 24763:
        case 24769:
        case 24770:
        case 24776:
            xacode = XAException.XAER_PROTO;
            break;
        case 24764:
            xacode = XAException.XA_HEURCOM;
            break;
        case 24765:
            xacode = XAException.XA_HEURRB;
            break;
        case 24766:
            xacode = XAException.XA_HEURMIX;
            break;
        case 24767:
            xacode = XAException.XA_RDONLY;
            break;
        case 25351:
            xacode = XAException.XA_RETRY;
            break;
        default:
            break;
        }
        
        String expl[] = { (Integer.toString (ecode)) };
        XAException e = new XAException (exceptions.getParameterizedException(7013, expl).getMessage());
        e.errorCode = xacode;
        throw e;
    }
    
    final XAException getXAException (int errorcode)
    {
        return getXAException (errorcode, null);
    }
    
    /**
     * Codes 1 to 5 use fixed driver messages. Any other code, such as the 0 that recover passes,
     * uses additionalMsg with XAER_RMERR.
     */
    final XAException getXAException (int errorcode, String additionalMsg)
    {
        XAException e;
        switch (errorcode)
        {
        case 1:
            // unhandled argument
            e = new XAException (exceptions.getException(7014).getMessage());
            e.errorCode = XAException.XAER_INVAL;
            break;
        case 2:
            e = new XAException (exceptions.getException(7015).getMessage());
            e.errorCode = XAException.XAER_PROTO;
            break;
        case 3:
            e = new XAException (exceptions.getException(7016).getMessage());
            e.errorCode = XAException.XAER_PROTO;
            break;
        case 4:
            e = new XAException (exceptions.getException(7017).getMessage());
            e.errorCode = XAException.XAER_RMERR;
            break;
        case 5:
            // negative timeout
            e = new XAException (exceptions.getException(7018).getMessage());
            e.errorCode = XAException.XAER_INVAL;
            break;
        default:
            e = new XAException (additionalMsg);
            e.errorCode = XAException.XAER_RMERR;
        }
        return e;
    }
}
