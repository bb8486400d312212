/*
 * Logs every call made on an XA resource and passes it through to a wrapped resource, which does
 * the real work. Each method prints a header built from toString, then its arguments, then calls
 * the delegate. A normal return is logged as "OK", with the result in parentheses where there is
 * one. Any Throwable from the delegate is handed to the logger's xaException, and whatever that
 * returns is thrown. isSameRM also unwraps a wrapped argument before comparing.
 */
package com.ralrerix.jdbcspyoracle;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Wraps a <code>XAResource</code> and adds a facility 
 * to use the <code>SpyLoggerForDataSource</code>.  
 */
public class SpyXAResource implements XAResource {

  /**
   * A <code>XAResource</code> that is being wrapped.
   */
  private XAResource delegate;

  /**
   * Current <code>SpyLoggerForDataSource</code>.
   */
  private SpyLoggerForDataSource logger;

  /**
   * A unique instance id which identifies the instance of this class.
   */
  private int instanceId;

  /**
   * A counter incremented each time a new instance of this class is created.
   */
  private static int instanceCount = 0;

  /**
   * Constructs a new <code>SpyXAResource</code> object from an existing
   * <code>XAResource</code> and a current <code>SpyLoggerForDataSource</code>.
   * 
   * @param  delegate  a <code>XAResource</code> being wrapped.
   * @param  logger    a current <code>SpyLoggerForDataSource</code>.
   * @see    com.ralrerix.jdbcspyoracle.SpyLoggerForDataSource
   */
  public SpyXAResource(XAResource delegate, SpyLoggerForDataSource logger) {
    this.delegate = delegate;
    this.logger = logger;
    // The counter is pre-incremented, so the first wrapper gets id 1, the second id 2, and so on.
    // toString uses this id, so log lines from different wrappers can be told apart.
    this.instanceId = ++instanceCount;
  }

  /**
   * The leading "\n" puts a blank line before each call's header, which separates one call's block
   * of log lines from the next.
   */
  public void commit(Xid xid, boolean onePhase) throws XAException {
    logger.println("\n" + this + ".commit(Xid xid, boolean onePhase)");
    logger.println("xid = " + logger.xidToString(xid));
    logger.println("onePhase = " + onePhase);
    try {
      delegate.commit(xid, onePhase);
    } catch (Throwable ex) {
      // Catching Throwable sends runtime exceptions and errors through xaException as well. When
      // the delegate fails, "OK" is never printed, so a header with no "OK" marks a failed call.
      throw logger.xaException(ex);
    }
    logger.println("OK");
  }

  public void end(Xid xid, int flags) throws XAException {
    logger.println("\n" + this + ".end(Xid xid, int flags)");
    logger.println("xid = " + logger.xidToString(xid));
    logger.println("flags = " + logger.flagsToString(flags));
    try {
      delegate.end(xid, flags);
    } catch (Throwable ex) {
      throw logger.xaException(ex);
    }
    logger.println("OK");
  }

  public void forget(Xid xid) throws XAException {
    logger.println("\n" + this + ".forget(Xid xid)");
    logger.println("xid = " + logger.xidToString(xid));
    try {
      delegate.forget(xid);
    } catch (Throwable ex) {
      throw logger.xaException(ex);
    }
    logger.println("OK");
  }

  public int getTransactionTimeout() throws XAException {
    logger.println("\n" + this + ".getTransactionTimeout()");
    int result;
    try {
      result = delegate.getTransactionTimeout();
    } catch (Throwable ex) {
      throw logger.xaException(ex);
    }
    // The timeout is printed as the raw int the delegate returned.
    logger.println("OK (" + result + ")");
    return result;
  }

  public int prepare(Xid xid) throws XAException {
    logger.println("\n" + this + ".prepare(Xid xid)");
    logger.println("xid = " + logger.xidToString(xid));
    int result;
    try {
      result = delegate.prepare(xid);
    } catch (Throwable ex) {
      throw logger.xaException(ex);
    }
    // The int vote from prepare is shown through xaErrorToString rather than as a bare number. The
    // caller still gets the raw value back.
    logger.println("OK (" + logger.xaErrorToString(result) + ")");
    return result;
  }

  public Xid[] recover(int flag) throws XAException {
    logger.println("\n" + this + ".recover(int flag)");
    logger.println("flag = " + logger.flagsToString(flag));
    Xid[] result;
    try {
      result = delegate.recover(flag);
    } catch (Throwable ex) {
      throw logger.xaException(ex);
    }
    // A null array is logged as "OK (null)" and returned unchanged. Otherwise each Xid gets its
    // own "==>" line before the count, so two Xids give two "==>" lines and then "OK (Xid[2])".
    if (result == null) {
      logger.println("OK (null)");
      return null;
    }
    for (int i = 0; i < result.length; i++) {
      logger.println("==> " + logger.xidToString(result[i]));
    }
    logger.println("OK (Xid[" + result.length + "])");
    return result;
  }

  public void rollback(Xid xid) throws XAException {
    logger.println("\n" + this + ".rollback(Xid xid)");
    logger.println("xid = " + logger.xidToString(xid));
    try {
      delegate.rollback(xid);
    } catch (Throwable ex) {
      throw logger.xaException(ex);
    }
    logger.println("OK");
  }

  public boolean setTransactionTimeout(int seconds) throws XAException {
    logger.println("\n" + this + ".setTransactionTimeout(int seconds)");
    logger.println("seconds = " + seconds);
    boolean result;
    try {
      result = delegate.setTransactionTimeout(seconds);
    } catch (Throwable ex) {
      throw logger.xaException(ex);
    }
    logger.println("OK (" + result + ")");
    return result;
  }

  public void start(Xid xid, int flags) throws XAException {
    logger.println("\n" + this + ".start(Xid xid, int flags)");
    logger.println("xid = " + logger.xidToString(xid));
    logger.println("flags = " + logger.flagsToString(flags));
    try {
      delegate.start(xid, flags);
    } catch (Throwable ex) {
      throw logger.xaException(ex);
    }
    logger.println("OK");
  }

  public boolean isSameRM(XAResource xares) throws XAException {
    logger.println("\n" + this + ".isSameRM(XAResource xares)");
    logger.println("xares = " + xares);
    boolean result;
    try {
      XAResource xares2;
      // One layer of this wrapper is removed, so the delegate is compared with the underlying
      // resource and not with a wrapper around it. A wrapper inside a wrapper keeps its inner
      // layer.
      if (xares instanceof SpyXAResource) {
        xares2 = ((SpyXAResource)xares).delegate;
      } else {
        xares2 = xares;
      }
      result = delegate.isSameRM(xares2);
    } catch (Throwable ex) {
      throw logger.xaException(ex);
    }
    logger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Declared final so the "XAResource[n]" prefix, such as "XAResource[3]" for the third instance,
   * stays the same in every log header.
   */
  public final String toString() {
    return "XAResource[" + instanceId + "]";
  }

  /**
   * A version string identifying the source code revision.
   */
  private static String footprint = "$Revision: #1 $";

}
