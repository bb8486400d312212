package sdk.dsi.dataengine.utilities;

/** Stand-in (driver SDK): the value bound to an input parameter. */
public class ParameterInputValue
{
    private final ParameterMetadata m_metadata;

    private final DataWrapper m_value;

    /** Whether the value's data was pushed before the execution, in parts, rather than given with it. */
    private final boolean m_pushed;

    public ParameterInputValue(ParameterMetadata metadata, DataWrapper value)
    {
        this(metadata, value, false);
    }

    public ParameterInputValue(ParameterMetadata metadata, DataWrapper value, boolean pushed)
    {
        m_metadata = metadata;
        m_value = value;
        m_pushed = pushed;
    }

    public boolean isPushed()
    {
        return m_pushed;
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
