// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.dataengine.impl;

import sdk.dsi.dataengine.interfaces.IRowCountResult;

/** Stand-in (driver SDK): a count of rows changed, or -1 where no count is known. */
public class DSISimpleRowCountResult implements IRowCountResult
{
    private final long m_rowCount;

    public DSISimpleRowCountResult(long rowCount)
    {
        m_rowCount = rowCount;
    }

    @Override
    public long getRowCount()
    {
        return m_rowCount;
    }

    @Override
    public boolean hasRowCount()
    {
        return 0 <= m_rowCount;
    }
}
