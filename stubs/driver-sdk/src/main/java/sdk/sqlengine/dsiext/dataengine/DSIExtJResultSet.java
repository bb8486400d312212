package sdk.sqlengine.dsiext.dataengine;

import sdk.dsi.dataengine.impl.DSISimpleResultSet;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.sqlengine.exceptions.SQLEngineExceptionFactory;
import sdk.sqlengine.utilities.SQLEngineMessageKey;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): a table a driver opens for the SQL engine. The engine says which columns
 * (0-based) it needs before it sets the cursor type, then reads rows; the DML calls are not
 * capable unless the driver's table takes them.
 */
public abstract class DSIExtJResultSet extends DSISimpleResultSet
{
    public enum DMLType
    {
        INSERT, UPDATE, DELETE
    }

    private final java.util.Set<Integer> m_notNeeded = new java.util.HashSet<>();

    public abstract String getCatalogName();

    public abstract String getSchemaName();

    public abstract String getTableName();

    /** Whether the engine reads the column's data; all are read unless set otherwise. */
    public boolean getDataNeeded(int column)
    {
        return !m_notNeeded.contains(column);
    }

    public void setDataNeeded(int column, boolean isNeeded)
    {
        if (isNeeded)
        {
            m_notNeeded.remove(column);
        }
        else
        {
            m_notNeeded.add(column);
        }
    }

    /** Back to before the first row. */
    public abstract void reset() throws ErrorException;

    private static ErrorException notCapable(String what)
    {
        return SQLEngineExceptionFactory.create(SQLEngineMessageKey.NOT_CAPABLE, what);
    }

    public void onStartDMLBatch(DMLType type, long numRowsAffected) throws ErrorException
    {
        throw notCapable(String.valueOf(type));
    }

    public void onFinishDMLBatch() throws ErrorException
    {
        throw notCapable("DML");
    }

    public void onStartRowUpdate()
    {
    }

    public boolean writeData(int column, DataWrapper data, long offset, boolean isDefault) throws ErrorException
    {
        throw notCapable("UPDATE");
    }

    public void onFinishRowUpdate() throws ErrorException
    {
        throw notCapable("UPDATE");
    }

    public void appendRow() throws ErrorException
    {
        throw notCapable("INSERT");
    }

    public void deleteRow() throws ErrorException
    {
        throw notCapable("DELETE");
    }

    public boolean rowDeleted()
    {
        return false;
    }

    public boolean rowInserted()
    {
        return false;
    }

    public boolean rowUpdated()
    {
        return false;
    }
}
