package com.ralrerix.square.jdbc.jdbc41;

import com.ralrerix.square.dsi.dataengine.interfaces.IArray;
import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.jdbc.common.SArray;
import com.ralrerix.square.jdbc.common.SForwardResultSet;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.jdbc.jdbc41.utilities.ResultSetUtilities;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.utilities.JDBCVersion;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Implementation of the SForwardResultSet changes the JDBCVersion to JDBC4.1, and overrides getObject methods
 * to support additional type mappings.
 * 
 */
public class S41ForwardResultSet extends SForwardResultSet {

	/**
	 * The constructor sets m_jdbcVersion to JDBC41 after the base constructor runs, so anything
	 * the base constructor does still sees the base version value.
	 */
	public S41ForwardResultSet(SStatement parentStatement, IResultSet dataResult, ILogger logger) throws SQLException {
		super(parentStatement, dataResult, logger);
		
		m_jdbcVersion = JDBCVersion.JDBC41;
	}
	
	/**
	 * Implements the ResultSetMetaData getMetaData() function for JDBC 4.1
	 *
	 * @return A ResultSetMetaData object containing metadata about this ResultSet
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		try {
			LogUtilities.logFunctionEntrance(getLogger());
			checkIfOpen();
			// Metadata is built only once, on first request; later calls return the cached object.
			if (getResultSetMetaData() == null) {
				//do "lazy" metadata generation - only generate metadata when it's necessary
				initializeResultSetColumns();
				
				setResultSetMetadata(new S41ResultSetMetaData(getResultSetColumns(), getLogger(), getWarningListener()));
			}
			return getResultSetMetaData();
		} catch (Exception e) {
			throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
		}
	}
	
	/**
	 * JDBC 4.1 supports a getObject variant that takes a class type as type information, so this is the Square
	 * specific implementation of this function.  Note that in general, this generic-valued function tries to guess the
	 * contents of necessary variables from the type of object requested, rather than using the SQL type information.
	 * So for example, getting a string out of a timestamp with this function works fine, although getObject(String)
	 * will not and would throw an exception.
	 * 
	 * @param columnIndex The column to get information from
	 * @param type The class type that the object should be cast into
	 * @return The object, cast into the requested type
	 * @throws SQLException If the requested mapping doesn't work, or a fetch fails, or some other failure
	 */
    @Override
    public <T> T getObject(int columnIndex, java.lang.Class<T> type) throws SQLException{
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, type);
            checkIfOpen();

            // This method must throw a SQLException, so the core work is done in another function
            // that's called from here inside a try/catch block to access that additional information.
            return ResultSetUtilities.getObjectByType(this, columnIndex, type);
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }
    
	/**
	 * JDBC 4.1 supports a getObject variant that takes a class type as type information, so this is the Square
	 * specific implementation of this function.  Note that in general, this generic-valued function tries to guess the
	 * contents of necessary variables from the type of object requested, rather than using the SQL type information.
	 * So for example, getting a string out of a timestamp with this function works fine, although getObject(String)
	 * will not and would throw an exception.
	 * 
	 * @param columnLabel The column label of the object to retrieve
	 * @param type The class type that the object should be cast into
	 * @return The object, cast into the requested type
	 * @throws SQLException If the requested mapping doesn't work, or a fetch fails, or some other failure
	 */
    @Override
    public <T> T getObject(String columnLabel, java.lang.Class<T> type) throws SQLException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, type);
        // findColumn resolves the label to an index; an unknown label fails there, before any type
        // conversion.
        return getObject(findColumn(columnLabel), type);
    }
    
	@Override
	protected SArray createArrayResult(IArray dataarray) throws SQLException {
		// Array values are returned as S41Array so they match the JDBC 4.1 version of the result
		// set.
		return new S41Array(dataarray, getParentConnection(), getLogger(), getWarningListener());
	}
}
