package com.ralrerix.square.jdbc.jdbc42;

import com.ralrerix.square.dsi.core.interfaces.IConnection;
import com.ralrerix.square.dsi.dataengine.interfaces.IArray;
import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.jdbc.common.SArray;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.IWarningListener;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: {@link S42Array}</p>
 * <p>Description: JDBC Array that wraps
 * an underlying strongly typed collection
 * of objects, and returns a {@link S42ArrayResultSet}
 * which contains the underlying data.</p>
 */
public class S42Array extends SArray
{
	/**
	 * Constructor.
	 * @param array Underlying DSIArray
	 * @param parentConnection Connection from which array was created
	 * @param logger logger to use for log messages
         * @param warningListener {@link IWarningListener} to receive warning callbacks
	 */
	public S42Array(IArray array, IConnection parentConnection, ILogger logger, IWarningListener warningListener)
	{
		super(array, parentConnection, logger, warningListener);
	}

	/**
	 * <p>Description: Creates a JDBC 4.2 compliant {@link ResultSet}
	 * containing the underlying data.</p>
	 * @param fromIndex offset within collection at which to start
	 * returning data
	 * @param count number of rows to return
	 * @throws SQLException
	 * @return JDBC compliant {@link ResultSet} containing the data.
	 */
	@Override
	protected ResultSet createResultSet(long fromIndex, int count) throws SQLException
	{
		// fromIndex is 1-based as in java.sql.Array; 0 or negative is rejected with
		// IndexOutOfBoundsException.
		if (0 >= fromIndex)
		{
			throw new IndexOutOfBoundsException(fromIndex + "");
		}
		// Converts to the 0-based DSI index: fromIndex 1 reads the first element at index 0.
		IResultSet result = getDSIArray().createResultSet(fromIndex-1, count);
		assert null != result;
		return new S42ArrayResultSet(this, result, getLogger());
	}

	/**
	 * <p>Description: Returns the {@link IConnection}
	 * that owns the object.</p>
	 *
	 * @return the {@link IConnection} that owns the object
	 */
	@Override
	protected IConnection getParentConnection()
	{
		// Overridden only so the array result set in this package can call it.
		return super.getParentConnection();
	}


}
