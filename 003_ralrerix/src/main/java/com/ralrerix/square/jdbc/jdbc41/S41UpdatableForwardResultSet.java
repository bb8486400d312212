package com.ralrerix.square.jdbc.jdbc41;

import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.jdbc.common.SUpdatableForwardResultSet;
import com.ralrerix.square.jdbc.jdbc41.utilities.ResultSetUtilities;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.utilities.JDBCVersion;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * JDBC 4.1 version - since this class extends {@link SUpdatableForwardResultSet} a lot of logic is sharable with the
 * JDBC 4.0 version. This makes this class fairly small.
 */
public class S41UpdatableForwardResultSet extends SUpdatableForwardResultSet
{
	/**
	 * Constructor.
	 */
	public S41UpdatableForwardResultSet(SStatement parentStatement, IResultSet dsiResultSet, ILogger logger)
	    throws SQLException
	{
		super(parentStatement, dsiResultSet, logger);
		// Overrides the version set by the JDBC 4.0 base constructor.
		m_jdbcVersion = JDBCVersion.JDBC41;
	}
	
    /**
     * JDBC 4.1 version - creates an {@link S41ResultSetMetaData} instance.  Contents are identical to other
     * 4.0 version of function - only return type is changed to {@link S41ResultSetMetaData}
     *
     * @see java.sql.ResultSet#getMetaData()
     * @exception SQLException
     * @return ResultSetMetaData - instance of {@link S41ResultSetMetaData}
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
    	try
    	{
			LogUtilities.logFunctionEntrance(getLogger());
			
			checkIfOpen();
			
	        // Metadata is built lazily once and cached; later calls return the same instance.
	        if (null == getResultSetMetaData())
	        {
	        	// Columns must be initialized before the metadata is built, since the metadata
	        	// reads getResultSetColumns().
	        	initializeResultSetColumns();
	        	setResultSetMetadata(new S41ResultSetMetaData(getResultSetColumns(), getLogger(), getWarningListener()));
	        }
	
	        return getResultSetMetaData();
    	}
    	catch (Exception e)
    	{
    		throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
    	}

    }

    /**
     * Type dispatch is shared with other result set kinds through ResultSetUtilities.
     */
    @Override
    public <T> T getObject(int colIndex, Class<T> type) throws SQLException
    {        
    	try
    	{
			LogUtilities.logFunctionEntrance(m_logger, colIndex, type);
    		checkIfOpen();
    		
            return ResultSetUtilities.getObjectByType(this, colIndex, type);
    	}
    	catch (Exception e)
    	{
    		throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
    	}
    }
    
    /**
     * No open check here; findColumn and the index overload perform the checks and throw for an
     * unknown name.
     */
    @Override
    public <T> T getObject(String colName, Class<T> type) throws SQLException
    {
		LogUtilities.logFunctionEntrance(m_logger, colName, type);
		
        return getObject(findColumn(colName), type);
    }

}
