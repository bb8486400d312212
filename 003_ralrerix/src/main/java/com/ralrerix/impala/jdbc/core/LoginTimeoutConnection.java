package com.ralrerix.impala.jdbc.core;

import com.ralrerix.impala.dsi.core.impl.DSIConnection;
import com.ralrerix.impala.dsi.core.interfaces.IEnvironment;
import com.ralrerix.impala.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.impala.dsi.core.utilities.Variant;
import com.ralrerix.impala.dsi.exceptions.BadAuthException;
import com.ralrerix.impala.jdbc.exceptions.CommonJDBCMessageKey;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.Warning;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.DiagState;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.DriverManager;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The abstract LoginTimeoutConnection class handles login timeout for connections.
 */
public abstract class LoginTimeoutConnection extends DSIConnection		{
	/**
	 * Any timeout at or below this value runs the connection on the calling thread with no time
	 * limit, so negative values also disable the timeout.
	 */
	protected static final int LOGIN_TIMEOUT_DISABLED = 0;

	protected LoginTimeoutConnection(IEnvironment in_env) throws ErrorException {
		super(in_env);
	}
	
	/**
	 * Attempt to connect with the driver connection timeout. 
	 * If connection timeout is set to a positive value above 0, then 
	 * we launch a new thread asynchronously to establish connection in order to 
	 * support connection timeout. 
	 * @param in_requestMap - map of connection properties from URL.
	 * @throws ErrorException
	 */
	public final void connect(final ConnSettingRequestMap in_requestMap) throws ErrorException {
		int loginTimeout;
		// Retrieve LoginTimeout value from DriverManager
		loginTimeout = getLoginTimeOut();

		// If LoginTimeout defined in connection url, set this value as custom timeout
		Variant customTimeout = getOptionalSetting("LoginTimeout", in_requestMap);
		// A LoginTimeout in the connection settings overrides the DriverManager value, including
		// overriding it with 0 to disable the timeout.
		if (null != customTimeout)
		{
			try
			{
				loginTimeout = customTimeout.getInt();
			}
			catch (Exception e)
			{
				// An unparsable value keeps the DriverManager timeout. A warning is posted only
				// when a listener is set, otherwise the bad value is ignored silently.
				if (null != getWarningListener())
				{
					LogUtilities.logDebug("Error when reading loginTimeout value: \""
								+customTimeout.getString()+"\" from connection string.", getConnectionLog());
					getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, 
							105,
							CommonJDBCMessageKey.CONN_BAD_PROPERTY.name(),
							new String[]{customTimeout.getString(), "Integers"}));
					
				}
			}
		}
		// Copied to a final local so the anonymous Callable below can capture it.
		final int timeout = loginTimeout;
		
		/*
		 * if timeout is a positive value, we enable it.
		 * if timeout=0, we don't enable it. 
		 */
		if (LOGIN_TIMEOUT_DISABLED < timeout) {
			// A fresh single-thread executor serves each connect call, and it is shut down in the
			// finally block so no worker thread outlives the attempt.
			ExecutorService es = Executors.newSingleThreadExecutor();
			Future<Boolean> future = null;
			try {
				// The same timeout is also passed to establishConnection so the socket-level wait
				// can be bounded as well as the overall wait.
				future = es.submit(new Callable<Boolean>() {
					/*
					 * Initiate the connection in a separate thread. This allows the main
					 * thread to terminate.. which unblocks the connection/socket timeout.
					 */
					public Boolean call() throws ErrorException {
						LogUtilities.logDebug("establishConnection() in a new thread: " + Thread.currentThread().getId(),
								getConnectionLog());
						
						// This method blocks until connected, or timeout.
						establishConnection(in_requestMap, timeout);
						
						// We don't really use the return value.
						return true;
					}
				});

				// Waits at most timeout seconds. With a value of 30, a connection not finished
				// within 30 seconds raises TimeoutException here.
				future.get(timeout, TimeUnit.SECONDS);
			} catch (TimeoutException e) {
				// Interrupts the worker so a stalled connect does not keep running after the
				// caller has given up.
				future.cancel(true);
				handleException(e);
			} catch (ExecutionException e) {
				// The worker's own failure arrives wrapped, and handleException unwraps an
				// ErrorException cause and rethrows it.
				future.cancel(true);
				handleException(e);
			} catch (Exception e) {
				// Covers interruption or rejection of the submit. If submit itself throws, future
				// is still null here.
				future.cancel(true);
				handleException(e);
			} finally {
				es.shutdown();
			}
		}
		else {
			/*
			 * We didn't enable connection timeout. Just call the established connection method.
			 */
			establishConnection (in_requestMap, LOGIN_TIMEOUT_DISABLED);
		}
	}

	/**
	 * Establish the connection.
	 * @param in_requestMap - map of connection properties from URL.
	 * @param in_timeout - Connection Timeout. Pass "0" to disable(i.e. not time out at all).
	 * @throws BadAuthException
	 * @throws ErrorException
	 */
	protected abstract void establishConnection(ConnSettingRequestMap in_requestMap, int in_timeout) throws ErrorException, BadAuthException;
	
	/**
	 * Handle Exception thrown when we try to connect.
	 * Here we translate exceptions thrown by Future object(thrown when timeout).
	 * 
	 * @param e
	 * @throws ErrorException
	 */
	protected  void handleException(Exception e) throws ErrorException {
		// This method never returns normally. Every path ends in a thrown ErrorException, the last
		// one reporting "Unknown".
		if (null != e) {
			if( e instanceof TimeoutException) {
				// A timeout from Future.get maps to the connection-timeout diagnostic state rather
				// than a general error.
				throw new ErrorException(DiagState.DIAG_CONN_TIMEOUT_EXPIRED, 
					105, 
					CommonJDBCMessageKey.CONN_LOGINTIMEOUT_ERR.name(), 
					new String[]{"None"}
				);
			}
			else if (e instanceof RejectedExecutionException ||
					e instanceof NullPointerException ||
					e instanceof InterruptedException ||
					e instanceof CancellationException) {
				// Exceptions without a message are reported with "None" so the message arguments
				// are never null.
				final String errorMsg = (null != e.getMessage()) ? e.getMessage() : "None";
				throw DSDriver.s_CommonMessages.createGeneralException(
					CommonJDBCMessageKey.CONN_THREAD_EXCEPTION.name(),
					new String[] { e.getClass().getName(),errorMsg } );
			}
			
		    // If the cause of this exception is an ErrorException, throw it.
			Throwable cause = e.getCause();
			// Preserves authentication and other driver errors raised inside establishConnection,
			// so callers see the original error, not a wrapper.
			if (null != cause && cause instanceof ErrorException) {
				throw (ErrorException)cause;
			}
		
			if (null != e.getMessage()) {
				// Otherwise, throw an unexpected session error here.
				throw DSDriver.s_CommonMessages.createGeneralException(
							CommonJDBCMessageKey.CONN_UNEXP_SESSION_ERR.name(),
							e.getMessage());
			}
		}
		
		throw DSDriver.s_CommonMessages.createGeneralException(
				CommonJDBCMessageKey.CONN_UNEXP_SESSION_ERR.name(),
				"Unknown");
	}
	
	/**
	 * Get the login timeout value from DriverManager.<br>
	 * <b>Note:</b>
	 *  <li> loginTimeout value is in seconds. </li>
	 *  <li>If connection looks blocked, 
	 *  the timeout is used to terminate it.</li>
	 *  
	 * @return timeout in int.
	 */
	private int getLoginTimeOut() {
		return DriverManager.getLoginTimeout(); 
	}
}
