// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

/** Stand-in (driver SDK): the application's own socket factory and DNS resolver classes, and their arguments. */
public class CustomNetworkHooksSettings
{
    public String m_socketFactory;
    public String m_socketFactoryArg;
    public String m_dnsResolver;
    public String m_dnsResolverArg;
    /** The host name as the connection resolved it. */
    public String m_resolvedHost;
}
