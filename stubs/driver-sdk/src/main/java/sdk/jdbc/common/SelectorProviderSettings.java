package sdk.jdbc.common;

/** Stand-in (driver SDK): the selector provider class (and its argument) sockets are opened with; none: the JVM's. */
public class SelectorProviderSettings
{
    public String m_selectorProvider;
    public String m_selectorProviderArg;
}
