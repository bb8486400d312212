package com.ralrerix.googlebigquery.googlebigquery.core;

import com.ralrerix.googlebigquery.dsi.core.impl.DSIEnvironment;
import com.ralrerix.googlebigquery.dsi.core.interfaces.IConnection;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

/**
 * Object representing an environment for connections, statements, and queries
 */
public class BQEnvironment extends DSIEnvironment
{

	/**
	 * Creates an BigQuery environment instance.
	 * @param parentDriver Driver that is creating this environment instance
	 * @throws ErrorException
	 */
	protected BQEnvironment(BQDriver parentDriver) throws ErrorException
	{
		super(parentDriver);
		// Entry is logged through the driver's log because this environment's own log is only
		// usable once super() has returned.
		LogUtilities.logFunctionEntrance(parentDriver.getDriverLog(), parentDriver);
	}

	@Override
	public void close()
	{
		LogUtilities.logFunctionEntrance(getLog());
		// Nothing to do at this time
	}

	@Override
	public IConnection createConnection() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(getLog());
		
		try
		{
			// Create a connection
			return new BQConnection(this);
		}
		catch (Exception ex)
		{
			// Any exception from building a connection is rethrown as a connection-failed error
			// carrying only its message; the stack trace is not kept.
			throw BQDriver.s_BQMessages.createGeneralException( BQMessageKey.CONN_FAILED_ERR, ex.getMessage());
		}
	}
}
