/*
 * Loads a user-named DNS resolver class by reflection and wraps it for the HTTP client, then
 * resolves host names to a single address through any such resolver. getDnsResolver reads the
 * class name and optional constructor argument from CustomNetworkHooksSettings and always returns
 * an InternalDnsResolver, which falls back to the system resolver when no class is configured.
 * getResolvedHost takes that resolver (or any DnsResolver) and turns a host name into the textual
 * address of its first result. Failures while loading or resolving are reported as ErrorException
 * built from the driver's common message keys.
 */
package com.ralrerix.impala.jdbc.rpc;

import com.interfaces.networking.CustomDnsResolver;
import com.ralrerix.impala.jdbc.common.CustomNetworkHooksSettings;
import com.ralrerix.impala.jdbc.core.DSDriver;
import com.ralrerix.impala.jdbc.exceptions.CommonJDBCMessageKey;
import com.ralrerix.impala.jdbc.utils.rpc.CustomNetworkHooks;
import com.ralrerix.impala.jdbc42.internal.apache.http.conn.DnsResolver;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Class which loads the custom DNS resolver
 *
 */
public class CustomDnsResolverLoader extends CustomNetworkHooks 
{
    /**
     * Load the specified custom DNS resolver
     * 
     * @param settings  - the CustomNetworkHooksSettings
     * @param logger    - instance of logger
     * 
     * @return the loaded DNS resolver
     * @throws ErrorException
     */
    public static DnsResolver getDnsResolver(CustomNetworkHooksSettings settings, ILogger logger) throws ErrorException 
    {
        LogUtilities.logFunctionEntrance(logger, settings);
        // Shared by both catch blocks below; it is only assigned just before being thrown, so a
        // successful load never reads it.
        ErrorException exception = null;
        
        // A null class name means no custom resolver was configured, so control drops to the
        // default-resolver wrapper at the end.
        if (null != settings.m_dnsResolver)
        {
            CustomDnsResolver dnsResolver = null;
            Class<? extends CustomDnsResolver> s_class = null;
            try 
            {
                // The setting must be a fully qualified class name visible to this class loader;
                // asSubclass then throws ClassCastException if the class does not implement
                // CustomDnsResolver, and both failures land in the catch below.
                Class<?> tmpClass = Class.forName(settings.m_dnsResolver);
                s_class = tmpClass.asSubclass(CustomDnsResolver.class);
            } 
            catch (Exception ex) 
            {
                // The message carries the configured class name and the simple type of the
                // failure, such as ClassNotFoundException or ClassCastException, with the original
                // exception kept as the cause.
                exception = DSDriver.s_CommonMessages.createGeneralException(CommonJDBCMessageKey.CONN_INVALID_CUSTOM_CLASS.name(),
                                                                             new String[] {settings.m_dnsResolver,
                                                                                           ex.getClass().getName()});
                exception.initCause(ex);
                throw exception;
            }
            
            try 
            {
                // The constructor is chosen by whether an argument was configured: none needs a
                // public no-argument constructor, otherwise a public constructor taking exactly
                // one String is required.
                if (null == settings.m_dnsResolverArg)
                {
                    Constructor<?> sctor = s_class.getConstructor();
                    dnsResolver = (CustomDnsResolver) sctor.newInstance();
                }
                else
                {
                    Constructor<?> sctor = s_class.getConstructor(new Class[] { String.class });
                    Object[] prms = { settings.m_dnsResolverArg };
                    dnsResolver = (CustomDnsResolver) sctor.newInstance(prms);
                }
                
            } 
            catch (Exception ex) 
            {
                // Missing constructors, abstract classes and exceptions thrown by the constructor
                // all end up here; the configured argument, possibly null, is added to the
                // message.
                exception = DSDriver.s_CommonMessages.createGeneralException(CommonJDBCMessageKey.CONN_INVALID_METHOD.name(),
                                                                             new String[] {settings.m_dnsResolver,
                                                                                           ex.getClass().getName(),
                                                                                           settings.m_dnsResolverArg});
                exception.initCause(ex);
                throw exception;
            }
            
            return new InternalDnsResolver(dnsResolver);
        }
        
        // With no custom class the wrapper uses the system default resolver, so callers never
        // receive null.
        return new InternalDnsResolver(null);
    }
    
    /**
     * Resolve hostname using DNS resolver specified by caller
     * 
     * @param dnsResolver   - the custom DNS resolver
     * @param hostname      - the hostname
     * @param logger        - instance of logger
     * 
     * @return the first resolved address, or the hostname if nothing was resolved
     */
    public static String getResolvedHost(DnsResolver dnsResolver, String hostname, ILogger logger) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, dnsResolver, hostname);
        // Starts as the input so that an empty lookup result still yields a usable host string.
        String resolvedHost = hostname;
        try
        {
            InetAddress[] addresses = dnsResolver.resolve(hostname);
            if(null != addresses && addresses.length > 0)
            {
                resolvedHost = addresses[0].getHostAddress();
            }
            else
            {
                // A null or empty result is not fatal; a warning is logged and the original host
                // name is returned unchanged.
                ErrorException ex =  DSDriver.s_CommonMessages.createGeneralException(CommonJDBCMessageKey.CONN_UNKNOWN_HOST_EXCEPTION.name(),
                        new String[] {hostname,
                                      dnsResolver.getClass().getName(),
                                      "resolved host is null or has zero elements in it."});
                LogUtilities.logWarning(ex, logger);
            }
        }
        catch (UnknownHostException ex)
        {
            // A lookup that throws UnknownHostException is reported with the host, the resolver's
            // class and the lookup's message; other exceptions from resolve propagate unchanged.
            ErrorException se = DSDriver.s_CommonMessages.createGeneralException(CommonJDBCMessageKey.CONN_UNKNOWN_HOST_EXCEPTION.name(),
                                                                                   new String[] {hostname,
                                                                                                 dnsResolver.getClass().getName(),
                                                                                                 ex.getMessage()});
            throw se;
        }
        return resolvedHost;
    }
}
