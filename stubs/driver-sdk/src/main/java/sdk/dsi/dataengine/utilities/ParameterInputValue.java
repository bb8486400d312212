package sdk.dsi.dataengine.utilities;

/** Stand-in (driver SDK): the value bound to an input parameter. */
public class ParameterInputValue
{
    private final ParameterMetadata m_metadata;

    private final DataWrapper m_value;

    public ParameterInputValue(ParameterMetadata metadata, DataWrapper value)
    {
        m_metadata = metadata;
        m_value = value;
    }

    public ParameterMetadata getMetadata()
    {
        return m_metadata;
    }

    public DataWrapper getValue()
    {
        return m_value;
    }

    public DataWrapper getData()
    {
        return m_value;
    }

    public boolean isNull()
    {
        return null == m_value || m_value.isNull();
    }
}
