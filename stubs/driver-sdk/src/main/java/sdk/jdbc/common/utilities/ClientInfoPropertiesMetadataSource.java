// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import sdk.dsi.core.utilities.ClientInfoData;
import sdk.dsi.dataengine.impl.DSISimpleResultSet;
import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.utilities.MetaDataFactory;

/** Stand-in (driver SDK): the client info properties a connection takes, one row each. */
public class ClientInfoPropertiesMetadataSource extends DSISimpleResultSet
{
    private final Iterator<ClientInfoData> m_rows;
    private ClientInfoData m_current;

    public ClientInfoPropertiesMetadataSource(Map<String, ClientInfoData> properties)
    {
        m_rows = new ArrayList<>(properties.values()).iterator();
    }

    @Override
    public ArrayList<? extends IColumn> getSelectColumns()
    {
        return new ArrayList<>(MetaDataFactory.createClientInfoPropertiesMetadata());
    }

    @Override
    protected boolean doMoveToNextRow()
    {
        m_current = m_rows.hasNext() ? m_rows.next() : null;
        return null != m_current;
    }

    @Override
    public boolean getData(int column, long offset, long maxSize, DataWrapper buffer)
    {
        switch (column)
        {
            case 0:
                buffer.setVarChar(m_current.getName());
                break;
            case 1:
                buffer.setInteger(m_current.getMaxLength());
                break;
            case 2:
                buffer.setVarChar(m_current.getDefaultValue());
                break;
            default:
                buffer.setVarChar(m_current.getDescription());
        }
        return false;
    }

    @Override
    public boolean hasMoreRows()
    {
        return m_rows.hasNext();
    }

    @Override
    public long getRowCount()
    {
        return -1;
    }
}
