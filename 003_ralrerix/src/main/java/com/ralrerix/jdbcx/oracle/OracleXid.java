/*
 * Builds an XA transaction id from a format id, a global transaction id and a branch qualifier,
 * plus an optional transaction context, with its state starting at 0.
 */
package com.ralrerix.jdbcx.oracle;

import com.ralrerix.jdbcx.oraclebase.BaseXid;

import java.io.Serializable;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class OracleXid
         extends BaseXid
         implements Xid,
                    Serializable
{
    private static String footprint = "$Revision: #1 $";
      
    private int state;
    private byte[] txctx;

    public OracleXid (int formatId, byte[] globalTransactionId,
                                    byte[] branchQualifier)
                  throws XAException
    {
        // The public form passes a null context.
        this (formatId, globalTransactionId, branchQualifier, null);
    }

    OracleXid (int formatId,
                            byte[] globalTransactionId,
                            byte[] branchQualifier,
                            byte[] xtcx)
                  throws XAException
    {
        // The caller's arrays are stored as given, not copied, so later changes to them show
        // through in this id.
        this.globalTransactionId = globalTransactionId;
        this.branchQualifier = branchQualifier;
        txctx = xtcx;
        
        this.formatId = formatId;
        state = 0;
    }

}
