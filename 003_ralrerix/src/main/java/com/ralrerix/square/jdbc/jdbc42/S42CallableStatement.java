package com.ralrerix.square.jdbc.jdbc42;

import com.ralrerix.square.dsi.core.interfaces.IConnection;
import com.ralrerix.square.dsi.core.interfaces.IStatement;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.exceptions.JDBCMessageKey;
import com.ralrerix.square.jdbc.common.SConnection;
import com.ralrerix.square.jdbc.common.SPreparedStatement;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.jdbc.jdbc41.S41CallableStatement;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ExceptionType;
import com.ralrerix.square.utilities.JDBCVersion;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.SQLType;

/**
 * JDBC 4.2 version of {@link S41CallableStatement}.
 */
public class S42CallableStatement extends S41CallableStatement
{	
	/**
	 * constructor - same as JDBC 4.1 version, but needed to invoke parent implementation of constructor
	 *
	 * @param sql
	 * @param dsiStatement
	 * @param parentConnection
	 * @param statementType
	 * @throws SQLException
	 */
	public S42CallableStatement(String sql, IStatement dsiStatement, SConnection parentConnection, int statementType)
        throws SQLException
	{
        super(sql, dsiStatement, parentConnection, statementType);
		m_jdbcVersion = JDBCVersion.JDBC42;
	}
	
	/**
	 * Casts jdbcType to a java.sql.Types value, and then calls {@link #registerOutParameter(int, int)}.
	 *
	 * @param paramIndex index of parameter to register
	 * @param jdbcType type of this parameter as a SQLType
	 * @throws SQLException
	 */
	@Override
	public void registerOutParameter(int paramIndex, SQLType jdbcType)
	    throws SQLException
	{
		LogUtilities.logFunctionEntrance(m_logger, paramIndex, jdbcType);

		// A null SQLType fails this check and is reported as not implemented.
		if (jdbcType instanceof SQLType)
		{
			// Registers with scale 0 first, then removes that scale for exact numerics so metadata
			// queried before execution does not report 0.
			registerOutParameter(paramIndex, jdbcType, 0);

			if (TypeUtilities.isExactNumericType(jdbcType.getVendorTypeNumber()))
			{
				// default - no scale - this means the parameter metadata won't return "0" if you query it before executing
				m_parameterScale.remove(paramIndex);
			}
		}
		else
		{
	        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
		}
	}

    /**
     * This is identical to {@link #registerOutParameter(int, int, int)}
     *
     * @param paramIndex index of parameter to register
     * @param jdbcType type of this parameter as a SQLType
     * @param scale    scale of the parameter to register
     * @throws SQLException
     * @see {@link #registerOutParameter(int, int, int)}
     */
	@Override
	public synchronized void registerOutParameter(int paramIndex, SQLType jdbcType, int scale)
	    throws SQLException
	{
		LogUtilities.logFunctionEntrance(m_logger, paramIndex, jdbcType, scale);

		if (jdbcType instanceof SQLType)
		{
			// getVendorTypeNumber is treated as a java.sql.Types code by the int overload.
			registerOutParameter(paramIndex, jdbcType.getVendorTypeNumber(), scale);
		}
		else
		{
	        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
		}
	}

    /**
     * This is identical to {@link #registerOutParameter(int, int, String)}
     *
     * @param paramIndex index of parameter to register
     * @param jdbcType   type of this parameter as a SQLType
     * @param typeName   name of the type of the parameter to register
     * @throws SQLException
     * @see {@link #registerOutParameter(int, int, String)}
     */
	@Override
    public synchronized void registerOutParameter(int paramIndex, SQLType jdbcType, String typeName)
	    throws SQLException
	{
		LogUtilities.logFunctionEntrance(m_logger, paramIndex, jdbcType, typeName);

		if (jdbcType instanceof SQLType)
		{
			registerOutParameter(paramIndex, jdbcType.getVendorTypeNumber(), typeName);
		}
		else
		{
	        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
		}
	}

	/**
	 * Casts jdbcType to a java.sql.Types value, and then calls {@link #registerOutParameter(String, int)}.
	 *
	 * @param parameterName name of parameter to register
	 * @param jdbcType type of this parameter as a SQLType
	 * @throws SQLException
	 */
	@Override
	public synchronized void registerOutParameter(String parameterName, SQLType jdbcType)
	    throws SQLException
	{
		LogUtilities.logFunctionEntrance(m_logger, parameterName, jdbcType);

		if (jdbcType instanceof SQLType)
		{
			registerOutParameter(parameterName, jdbcType, 0);

			if (TypeUtilities.isExactNumericType(jdbcType.getVendorTypeNumber()))
			{
				// default - no scale - this means the parameter metadata won't return "0" if you query it before executing
				m_parameterScale.remove(getParameterIndex(parameterName));
			}
		}
		else
		{
	        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
		}
	}

    /**
     * This is identical to {@link #registerOutParameter(String, int, int)} except that it takes a SQLType.
     *
     * @param parameterName name of parameter to register
     * @param jdbcType type of this parameter as a SQLType
     * @param scale    scale of the parameter to register
     * @throws SQLException
     * @see {@link #registerOutParameter(String, int, int)}
     */
	@Override
	public synchronized void registerOutParameter(String parameterName, SQLType jdbcType, int scale)
	    throws SQLException
	{
		LogUtilities.logFunctionEntrance(m_logger, parameterName, jdbcType, scale);

		if (jdbcType instanceof SQLType)
		{
			registerOutParameter(parameterName, jdbcType.getVendorTypeNumber(), scale);
		}
		else
		{
	        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
		}
	}

    /**
     * This is identical to {@link #registerOutParameter(String, int, String)} except that it takes a SQLType.
     *
     * @param parameterName                     name of parameter to register
     * @param jdbcType                          type of this parameter as a SQLType
     * @param fullyQualifiedTypeName name of the type - e.g. for a structured type <i>fully-qualified-name.type-name</i>
     * @throws SQLException
     * @see {@link #registerOutParameter(String, int, String)}
     */
	@Override
	public synchronized void registerOutParameter(String parameterName, SQLType jdbcType, String fullyQualifiedTypeName)
	    throws SQLException
	{
		LogUtilities.logFunctionEntrance(m_logger, parameterName, jdbcType, fullyQualifiedTypeName);

		if (jdbcType instanceof SQLType)
		{
			registerOutParameter(parameterName, jdbcType.getVendorTypeNumber(), fullyQualifiedTypeName);
		}
		else
		{
	        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
		}
	}

    /**
     * This signature passes all parameters to {@link #setObject(int, Object, SQLType, int)}, using the
     * scale of the value if it is a {@link BigDecimal} and 0 otherwise.
     *
     * @param paramIndex
     * @param data
     * @param jdbcType
     * @throws SQLException
     * @see {@link #setObject(int, Object, SQLType, int)}
     */
    @Override
    public synchronized void setObject(int paramIndex, Object data, SQLType jdbcType)
        throws SQLException
    {
        if (jdbcType instanceof SQLType)
        {
            try
            {
                LogUtilities.logFunctionEntrance(m_logger, paramIndex, data, jdbcType);

                // Non-BigDecimal values get scale 0; a BigDecimal keeps its own scale.
                short scale = 0;
                if (data instanceof BigDecimal)
                {
                    // The scale comes from metadata built from the value itself.
                    scale = createExactNumMetadata((BigDecimal) data, 2).getScale();
                }
                setObject(paramIndex, data, jdbcType, scale);
            }
            catch (Exception e)
            {
                // convert to a SQLException
                throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
            }
        }
        else
        {
            throw ExceptionConverter.getInstance().toSQLException(
                    JDBCMessageKey.DRIVER_NOT_CAPABLE, m_warningListener,
                    ExceptionType.FEATURE_NOT_IMPLEMENTED);
        }
    }

    /**
     * This signature passes all parameter to {@link #setObject(int, Object, int, int)} after
     * casting the jdbcType parameter to a java.sql.Types value.
     *
     * @param paramIndex
     * @param data
     * @param jdbcType
     * @param scale
     * @throws SQLException
     * @see {@link #setObject(int, Object, int, int)}
     */
	@Override
	public synchronized void setObject(int paramIndex, Object data, SQLType jdbcType,
	        int scale)
	    throws SQLException
	{
		LogUtilities.logFunctionEntrance(getLogger(), paramIndex, data, jdbcType, scale);

		if (jdbcType instanceof SQLType)
		{
			setObject(paramIndex, data, jdbcType.getVendorTypeNumber(), scale);
		}
		else
		{
	        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
		}
	}

    /**
     * This signature sets the parameter value in the underlying statement after
     * casting the jdbcType parameter to a java.sql.Types value.
     * The value can be null.
     * 
     * @param parameterName name of the parameter
     * @param data the new value for the parameter
     * @param jdbcType the type sent to the database.
     */
	@Override
	public synchronized void setObject(String parameterName, Object data, SQLType jdbcType)
	    throws SQLException
	{
		LogUtilities.logFunctionEntrance(m_logger, parameterName, data, jdbcType);

		if (jdbcType instanceof SQLType)
		{
			// Routes through the index overload, so a BigDecimal scale is derived the same way.
			setObject(getParameterIndex(parameterName), data, jdbcType);
		}
		else
		{
	        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
		}
	}

    /**
     * This signature sets the parameter value in the underlying statement after
     * casting the jdbcType parameter to a java.sql.Types value.
     * The value can be null.
     *
     * @param parameterName name of the parameter
     * @param data the new value for the parameter
     * @param jdbcType the type sent to the database.
     * @param scale scale of the value
     */
	@Override
	public synchronized void setObject(String parameterName, Object data, SQLType jdbcType, int scale)
	    throws SQLException
	{
		LogUtilities.logFunctionEntrance(m_logger, parameterName, data, jdbcType, scale);

		if (jdbcType instanceof SQLType)
		{
			setObject(getParameterIndex(parameterName), data, jdbcType, scale);
		}
		else
		{
	        throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                m_warningListener, ExceptionType.FEATURE_NOT_IMPLEMENTED);
		}
	}

	/**
	 * Calls executePreparedAnyBatch() and returns the appropriate results.
	 *
	 * @return  array of update counts for the batch being executed.
	 * @throws SQLException if a database access error occurs or if this method
	 *         is called on a closed <code>Statement</code>
	 * @throws BatchUpdateException if the batch fails
	 */
	@Override
	public synchronized long[] executeLargeBatch()
		throws SQLException, BatchUpdateException
	{
		try
		{
			SPreparedStatement.BatchExecResult result = executePreparedAnyBatch();
			switch (result)
			{
				// An empty batch returns an empty array without calling the executor.
				case BATCH_EXEC_NO_BATCHES:
					return new long[0];
				case BATCH_EXEC_SUCCEEDED:
					return processLargeBatchResults(m_queryExecutor.getResults(), getBatchParamConversionErrors(),
							SStatement.BatchType.MULTI_PARAM_SET);
				// When every parameter set failed conversion there are no executor results, so
				// only the conversion errors produce the counts.
				case BATCH_EXEC_ALL_FAILED_INPUT_CONVERSION:
					return processLargeBatchResults(null, getBatchParamConversionErrors(), SStatement.BatchType.MULTI_PARAM_SET);
				default:
					// Unreachable for the known enum values; it guards against new values added
					// later.
					throw new RuntimeException("Invalid enum value: " + result.name());
			}
		}
		catch (Exception e)
		{
			throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
		}
	}

	/**
	 * Executes the update and returns its count as a long.
	 *
	 * @return either the row count for <code>INSERT</code>, <code>UPDATE</code> or
	 * <code>DELETE</code> statements or 0 for SQL statements that return nothing
	 * @throws SQLException if a database access error occurs or this method is
	 * called on a closed <code>PreparedStatement</code>
	 */
	@Override
	public synchronized long executeLargeUpdate()
		throws SQLException
	{
		return executeAnyUpdate();
	}
	
    /**
     * Returns a SArray object that is mapped to this CallableStatement
     * @param parameterIndex mapping of this parameter will be returned
     * @return the SArray value of this parameterIndex
     * @throws SQLException if an error occurs
     */
    @Override
    public Array getArray(int parameterIndex)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex);
            checkIfOpen();
            DataWrapper paramVal = getOutputParameterValue(parameterIndex);
            if (null == paramVal.getArray())
            {
                return null;
            }
            IConnection dsiConnection = getParentConnection().getConnection();
            // The array is bound to the DSI connection of the parent statement, not the statement
            // itself.
            return new S42Array(paramVal.getArray(), dsiConnection, m_logger, m_warningListener);
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }	

	/**
	 * Contains the value for the large max rows.
	 */
	private long m_longMaxRows = Long.MAX_VALUE;


}
