/*
 * Logs getXAResource on a wrapped XAConnection and wraps the returned resource in a SpyXAResource
 * that shares the same logger. init must run first: it sets the wrapped connection, the inherited
 * pooled connection, the table and the serial used by toString.
 */
package com.ralrerix.jdbcspyoracle;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class SpyXAConnection extends SpyPooledConnection implements XAConnection
{
    private static String footprint = "$Revision: #1 $";

    private XAConnection xaConnection;

    private int serial;

    private static int serialCounter = 0;

    public void init(XAConnection xaConnection, SpyLoggerForDataSource logger)
    {
        this.xaConnection = xaConnection;
        this.realPooledConnection = xaConnection;
        this.spyLogger = logger;
        this.hash = new Hashtable<>();

        serial = ++serialCounter;
    }

    @Override
    public XAResource getXAResource() throws SQLException
    {
        spyLogger.println("\n" + this + ".getXAResource()");

        XAResource xaResource;
        try
        {
            xaResource = xaConnection.getXAResource();
        }
        catch (Throwable t)
        {
            // No startCall/endCall pair here. A failure is only converted by sqlException before
            // it is rethrown.
            throw spyLogger.sqlException(t);
        }

        SpyXAResource spyXAResource = new SpyXAResource(xaResource, spyLogger);
        spyLogger.println("OK (" + spyXAResource + ")");
        return spyXAResource;
    }

    @Override
    public final String toString()
    {
        return "XAConnection[" + serial + "]";
    }
}
