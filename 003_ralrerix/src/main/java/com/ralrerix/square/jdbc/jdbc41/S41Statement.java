package com.ralrerix.square.jdbc.jdbc41;

import com.ralrerix.square.dsi.core.interfaces.IStatement;
import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.jdbc.common.SConnection;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.utilities.JDBCVersion;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC 4.1 implementation of {@link SStatement}.
 */
public class S41Statement extends SStatement
{
	/**
	 * Constructor.
	 * @param statement DSI statement
	 * @param connection parent connection
	 * @param statementType JDBC statement type
	 */
	public S41Statement(IStatement statement, SConnection connection, int statementType)
	{
		super(statement, connection, statementType);
		// Set after super() so the version overrides whatever the base constructor assigned.
		m_jdbcVersion = JDBCVersion.JDBC41;
	}
	
	/**
	 * JDBC 4.1 version - creates an instance of the JDBC 4.1 version of {@link S41ForwardResultSet} or 
	 * {@link S41UpdatableForwardResultSet} as appropriate.  The version created will be based on the 
	 * updateable parameter passed in.
	 * 
	 * @param dsiResultSet DSI result set
	 * @param updatable - boolean value - true - a {@link S41UpdatableForwardResultSet} will be returned
	 * false a {@link S41ForwardResultSet} will be returned
         * @param fetchSize fetch size to use for {@link ResultSet#getFetchSize()}
	 * @return ResultSet - JDBC 4.1 version of {@link S41ForwardResultSet} or {@link S41UpdatableForwardResultSet}
         * as appropriate based on the updatable parameter passed in.
	 * @exception SQLException
	 */
	@Override
	protected ResultSet createResultSet(IResultSet dsiResultSet, boolean updatable, int fetchSize)
    throws SQLException
	{
        ResultSet resultSet;
		
		// Both branches build forward-only result sets; only updatability differs.
		if (updatable)
		{
			resultSet = new S41UpdatableForwardResultSet(this, dsiResultSet, getLogger());	
		}
		else
		{
			resultSet = new S41ForwardResultSet(this, dsiResultSet, getLogger());	
		}
        // Fetch size is applied after construction so both result set kinds get the same value.
        resultSet.setFetchSize(fetchSize);
		return resultSet;
	}
	
    /**
     * Records the flag only; closing the statement when its result sets finish relies on the base
     * class reading m_closeOnCompletion.
     */
    @Override
    public synchronized void closeOnCompletion() throws SQLException
    {
    	try
    	{
			LogUtilities.logFunctionEntrance(getLogger());
    		// Calling this on a closed statement is an error, converted below to SQLException.
    		checkIfOpen();
            m_closeOnCompletion = true;
    	}
    	catch (Exception e)
    	{
    		// Every failure, including unchecked ones, reaches the caller as SQLException.
    		throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
    	}
    }
    
    /**
     * Same open check as closeOnCompletion, so a closed statement throws rather than reporting the
     * flag.
     */
    @Override
    public synchronized boolean isCloseOnCompletion() throws SQLException
    {
	try
	{
		LogUtilities.logFunctionEntrance(getLogger());
    	
    	checkIfOpen();
        return m_closeOnCompletion;
    	}
    	catch (Exception e)
    	{
    		throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
    	}
    }
    
}
