package sdk.cloud.core.config.mdef;

/** Stand-in (driver SDK, cloud core): one encoding a metadata definition names (read from its text). */
public class EncodingType
{
    private final String m_name;

    public EncodingType(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }
}
