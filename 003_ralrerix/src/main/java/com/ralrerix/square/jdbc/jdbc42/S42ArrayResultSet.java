package com.ralrerix.square.jdbc.jdbc42;

import com.ralrerix.square.dsi.core.interfaces.IConnection;
import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.exceptions.JDBCMessageKey;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.exceptions.ExceptionType;

import java.sql.SQLException;

/**
 * JDBC42 version
 * {@link ResultSet} implementation that contains
 * incremental access to an array's underlying data.
 */
public class S42ArrayResultSet extends S42ForwardResultSet
{
    /**
     * Constructor.
     */
    public S42ArrayResultSet(S42Array array, IResultSet dsiResultSet,
            ILogger logger) throws SQLException
    {
		// There is no parent statement; the connection is taken from the array instead.
		super(null, dsiResultSet, logger);
		// Must be set before anything calls getParentConnection.
		m_parentArray = array;
		initializeColumnNameMap();
    }

    /**
     * Throws if this result set has been closed.
     */
    @Override
    protected void checkIfOpen() throws SQLException
    {
        // Checked under this object's lock so the open flag is read consistently with close.
        synchronized (this)
        {
            if (!m_isOpen)
            {
				throw ExceptionConverter.getInstance().toSQLException(
						JDBCMessageKey.RESULTSET_CLOSED,
						m_warningListener,
						ExceptionType.NON_TRANSIENT);
            }
        }
    }

    /**
     * @return {@link IConnection} of the array from which this result set was created
     */
    @Override
    protected IConnection getParentConnection() throws SQLException
    {
    	return m_parentArray.getParentConnection();
    }

    /**
     * Contains reference to the the {@link S42Array}
     * from which this {@link ResultSet} was created.
     */
    private S42Array m_parentArray;

}//class S42ArrayResultSet
