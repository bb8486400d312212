package com.ralrerix.square.jdbc.jdbc41.utilities;

import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.jdbc.jdbc41.S41ForwardResultSet;
import com.ralrerix.square.jdbc.jdbc41.S41ResultSetMetaData;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.utilities.MetaDataFactory;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * Implementation of JDBC ResultSet for returning the client info properties.
 */
public class ClientInfoPropertiesResultSet extends S41ForwardResultSet
{
    /**
     * Constructor.
     *
     * @param parentStatement statement to be the parent statement of this result set
     * @param dsiResultSet the DSI result set to be wrapped by this JDBC result set
     * @param logger logger to use
     */
    public ClientInfoPropertiesResultSet(SStatement parentStatement, IResultSet dsiResultSet, ILogger logger) throws SQLException
    {
        super(parentStatement, dsiResultSet, logger);
        // The name map must be built in the constructor so findColumn works before getMetaData is
        // ever called.
        initializeColumnNameMap();
    }

    /**
     * JDBC 4.1 version - creates an {@link com.ralrerix.square.jdbc.jdbc41.S41ResultSetMetaData} instance
     * describing the client info properties columns.
     *
     * @exception java.sql.SQLException if an error occurs
     * @return ResultSetMetaData - instance of {@link com.ralrerix.square.jdbc.jdbc41.S41ResultSetMetaData}
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger);

            // Unlike the other result sets there is no open check, and columns come from a fixed
            // factory description rather than the DSI result set.
            if (null == m_resultMetaData)
            {
                List columns = MetaDataFactory.createClientInfoPropertiesMetadata();
                // The columns are stored too, so column lookups and the metadata describe the same
                // list.
                m_resultSetColumns = columns;
                m_resultMetaData = new S41ResultSetMetaData(columns, m_logger, m_warningListener);
            }

            return m_resultMetaData;
        }
        catch (Exception e)
        {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }

    }

}
