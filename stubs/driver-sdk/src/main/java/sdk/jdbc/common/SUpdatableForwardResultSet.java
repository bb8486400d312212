// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.support.ILogger;
import sdk.utilities.conversion.TypeConverter;

/**
 * Stand-in (driver SDK): the result set of a statement made CONCUR_UPDATABLE. Values set on the
 * current row are kept per column; the DSI result sets here take no writes back, so updateRow,
 * insertRow and deleteRow are not capable.
 */
public abstract class SUpdatableForwardResultSet extends SForwardResultSet
{
    protected List<DataWrapper> m_updateValues;
    protected boolean m_hasUpdateValues;

    protected SUpdatableForwardResultSet(SStatement parentStatement, IResultSet resultSet, ILogger logger) throws SQLException
    {
        super(parentStatement, resultSet, logger);
        initializeResultSetColumns();
        m_updateValues = new ArrayList<>(Collections.nCopies(m_resultSetColumns.size(), (DataWrapper) null));
    }

    /** Drops a stream value set for a column (none are kept here). */
    protected void clearStream(int column)
    {
    }

    @Override
    public int getConcurrency() throws SQLException
    {
        checkIfOpen();
        return CONCUR_UPDATABLE;
    }

    @Override
    public void updateObject(int column, Object value) throws SQLException
    {
        checkIfOpen();
        checkIfValidColumnNumber(column);
        DataWrapper data = new DataWrapper();
        data.setData(TypeConverter.getSqlType(value), value);
        m_updateValues.set(column - 1, data);
        m_hasUpdateValues = true;
    }

    @Override
    public void updateNull(int column) throws SQLException
    {
        updateObject(column, null);
    }

    @Override
    public void cancelRowUpdates() throws SQLException
    {
        checkIfOpen();
        Collections.fill(m_updateValues, null);
        m_hasUpdateValues = false;
    }

    @Override
    public boolean next() throws SQLException
    {
        cancelRowUpdates();
        return super.next();
    }
}
