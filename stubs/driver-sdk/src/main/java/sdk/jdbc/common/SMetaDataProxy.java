// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.dsi.dataengine.utilities.MetadataSourceID;
import sdk.support.ILogger;
import sdk.utilities.JDBCVersion;

/** Stand-in (driver SDK): the JDBC result set of a database metadata call (none where the result is null). */
public abstract class SMetaDataProxy extends SForwardResultSet
{
    protected final SDatabaseMetaData m_parent;
    protected final MetadataSourceID m_resultId;

    protected SMetaDataProxy(DatabaseMetaData parent, IResultSet dataResult, MetadataSourceID resultId, ILogger logger,
        JDBCVersion version) throws SQLException
    {
        super(null, dataResult, logger, ((SDatabaseMetaData) parent).m_warningListener);
        m_parent = (SDatabaseMetaData) parent;
        m_resultId = resultId;
        m_jdbcVersion = version;
    }

    /** Reads the columns of the metadata result. */
    protected void generateMetadataList() throws SQLException
    {
        if (null == m_resultSet)
        {
            m_resultSetColumns = new ArrayList<>();
        }
        else
        {
            initializeResultSetColumns();
        }
    }

    @Override
    protected void initializeResultSetColumns() throws SQLException
    {
        if (null == m_resultSet)
        {
            m_resultSetColumns = new ArrayList<>();
            return;
        }
        super.initializeResultSetColumns();
    }

    @Override
    public boolean next() throws SQLException
    {
        if (null == m_resultSet)
        {
            checkIfOpen();
            m_afterLast = true;
            return false;
        }
        return super.next();
    }

    @Override
    protected IConnection getParentConnection() throws SQLException
    {
        return m_parent.m_parentConnection.getConnection();
    }

    @Override
    public Statement getStatement() throws SQLException
    {
        checkIfOpen();
        return null;
    }
}
