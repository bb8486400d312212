package sdk.sqlengine.dsiext.dataengine;

import sdk.dsi.dataengine.utilities.DataWrapper;

/** Stand-in (driver SDK): the value given for a procedure parameter, or its default. */
public class ProcedureParameterValue
{
    private final DataWrapper m_data;
    private final boolean m_isDefault;

    public ProcedureParameterValue(DataWrapper data, boolean isDefault)
    {
        m_data = data;
        m_isDefault = isDefault;
    }

    public DataWrapper getData()
    {
        return m_data;
    }

    public boolean isDefault()
    {
        return m_isDefault;
    }
}
