package com.ralrerix.square.jdbc.jdbc41;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.jdbc.common.SResultSetMetaData;
import com.ralrerix.square.jdbc.common.utilities.WrapperUtilities;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.IWarningListener;

import java.sql.SQLException;
import java.util.List;

/**
 * JDBC 4.1 result set metadata; all column description comes from the shared base class, and this
 * class adds only the java.sql.Wrapper methods.
 */
public class S41ResultSetMetaData extends SResultSetMetaData
{
	/**
	 * Constructor.
	 *
	 * @param columns  list of columns to produce metadata about.
	 * @param logger  logger through which to report log output
         * @param warningListener {@link IWarningListener} to receive warning callbacks
	 */
	public S41ResultSetMetaData(List<? extends IColumn> columns, ILogger logger, IWarningListener warningListener)
	{
		// The column list is handed to the base class unchanged; this class keeps no reference of
		// its own.
		super(columns, logger, warningListener);
	}
	
    /**
     * Returns true if the underlying object implements the interface or false otherwise
     *
     * @return boolean value that determines if the underlying object implements the interface
     * @throws SQLException
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Passes this instance so the check covers its own class and interfaces.
        return WrapperUtilities.isWrapperFor(iface, this);
    }

    /**
     * Returns the underlying object as the interface specified
     *
     * @return Object that implements the interface passed in
     * @throws SQLException if object does not implement interface
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Unwrapping fails with SQLException when this instance does not implement iface.
        return WrapperUtilities.unwrap(iface, this);
    }
}
