package sdk.dsi.core.utilities;

/** Stand-in (driver SDK): one client-info property a connection supports. */
public class ClientInfoData
{
    private final String m_name;

    private final int m_maxLength;

    private final String m_defaultValue;

    private final String m_description;

    public ClientInfoData(String name, int maxLength, String defaultValue, String description)
    {
        m_name = name;
        m_maxLength = maxLength;
        m_defaultValue = defaultValue;
        m_description = description;
    }

    public String getName()
    {
        return m_name;
    }

    public int getMaxLength()
    {
        return m_maxLength;
    }

    public String getDefaultValue()
    {
        return m_defaultValue;
    }

    public String getDescription()
    {
        return m_description;
    }
}
