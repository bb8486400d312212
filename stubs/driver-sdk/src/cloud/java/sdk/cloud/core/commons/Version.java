package sdk.cloud.core.commons;

/** Stand-in (driver SDK, cloud core): a driver's version as its branding preferences give it (major.minor.hotfix.build). */
public class Version
{
    private final String m_major;
    private final String m_minor;
    private final String m_hotFix;
    private final String m_build;

    public Version(String major, String minor, String hotFix, String build)
    {
        m_major = major;
        m_minor = minor;
        m_hotFix = hotFix;
        m_build = build;
    }

    public String getMajorVersion()
    {
        return m_major;
    }

    public String getMinorVersion()
    {
        return m_minor;
    }

    public String getHotFixVersion()
    {
        return m_hotFix;
    }

    public String getBuildNumber()
    {
        return m_build;
    }

    public String getVersionString()
    {
        return m_major + "." + m_minor + "." + m_hotFix + "." + m_build;
    }
}
