package com.ralrerix.jdbcspyoracle;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 * Forwards pool events to the application's listener with the SpyPooledConnection as the source,
 * so the listener sees the wrapper instead of the incoming event's source.
 */
public class SpyConnectionEventListener implements ConnectionEventListener
{
  private static String footprint = "$Revision: #1 $";

  private ConnectionEventListener delegate;

  private SpyPooledConnection pooledConnection;

  private SpyLogger logger;

  /**
   * The number of this listener.
   */
  private int instanceNumber;

  /**
   * Used to generate instance numbers for listener objects.
   */
  private static int instanceCount = 0;
  
  public SpyConnectionEventListener( ConnectionEventListener connectionEventListener
                         , SpyPooledConnection spyPooledConnection
                         , SpyLogger logger )
  {
    this.delegate = connectionEventListener;
    this.pooledConnection = spyPooledConnection;
    this.logger = logger;
    // Numbering starts at 1 and is kept separately from the other spy classes.
    instanceNumber = ++instanceCount;
  }
  
  /**
   * Called when the <code>Connection</code> should be closed.
   *
   * @param connectionEvent A connection event object containing the source of
   *                        the event that caused the application to be notified.
   */
  @Override
  public final void connectionClosed(ConnectionEvent connectionEvent)
  {
    logger.println(this + ".connectionClosed(ConnectionEvent connectionEvent)");
    // A new event replaces the incoming one, so the original source is dropped.
    ConnectionEvent spyConnectionEvent = new ConnectionEvent(pooledConnection);
    delegate.connectionClosed(spyConnectionEvent);
  }

  /**
   * Called when an error occurred during a call
   * on the PooledConnection's Connection object.
   *
   * @param connectionEvent A connection event object containing the source of
   *                        the error, and the SQLException which represents the
   *                        error.
   */
  @Override
  public final void connectionErrorOccurred(ConnectionEvent connectionEvent)
  {
    logger.println(this + ".connectionErrorOccurred(ConnectionEvent connectionEvent)");
    logger.println("connectionEvent.getSQLException() = " + connectionEvent.getSQLException());
    // The SQLException is carried over, so the listener still receives the cause of the error.
    ConnectionEvent spyConnectionEvent = new ConnectionEvent(pooledConnection, connectionEvent.getSQLException());
    delegate.connectionErrorOccurred(spyConnectionEvent);
  }
  
  /**
   * Returns a <code>String</code> object that describes
   * <code>this ConnectionEventListener</code> object.
   * <P>
   * @return a <code>String</code> representation of the
   * <code>SpyConnectionEventListener</code>.
   */
  @Override
  public final String toString()
  {
    return "ConnectionEventListener[" + instanceNumber + "]";
  }
}
