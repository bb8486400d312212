package sdk.dsi.dataengine.impl;

import java.util.ArrayList;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.utilities.DataWrapper;

/** Stand-in (driver SDK): a result set with no columns and no rows. */
public class DSIEmptyResultSet extends DSISimpleResultSet
{
    @Override
    public ArrayList<? extends IColumn> getSelectColumns()
    {
        return new ArrayList<IColumn>();
    }

    @Override
    public boolean getData(int column, long offset, long maxSize, DataWrapper buffer)
    {
        return false;
    }

    @Override
    public long getRowCount()
    {
        return 0;
    }

    @Override
    public boolean hasMoreRows()
    {
        return false;
    }

    @Override
    protected boolean doMoveToNextRow()
    {
        return false;
    }
}
