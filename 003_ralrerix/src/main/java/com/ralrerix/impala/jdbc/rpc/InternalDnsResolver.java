/*
 * Adapts the DNS lookup to the HTTP client's DnsResolver interface by forwarding each lookup
 * either to a user-supplied CustomDnsResolver or to the system default resolver. The constructor
 * sets exactly one of the two fields, depending on whether a custom resolver is given, and resolve
 * checks which one is set.
 */
package com.ralrerix.impala.jdbc.rpc;

import com.interfaces.networking.CustomDnsResolver;
import com.ralrerix.impala.jdbc42.internal.apache.http.conn.DnsResolver;
import com.ralrerix.impala.jdbc42.internal.apache.http.impl.conn.SystemDefaultDnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Internal DNS resolver
 *
 */

public class InternalDnsResolver implements DnsResolver
{
	private CustomDnsResolver m_customDnsResolver;
	private DnsResolver m_defaultDnsResolver;
	
	public InternalDnsResolver(CustomDnsResolver dnsResolver) 
	{  
        if(null == dnsResolver)
        {        	
        	m_defaultDnsResolver = new SystemDefaultDnsResolver();
        }
        else 
        {
        	 m_customDnsResolver = dnsResolver;
        }
    }
	
	@Override
	public InetAddress[] resolve(String host) throws UnknownHostException 
	{
		// The custom field is null exactly when the constructor built the default resolver, so one
		// of the two fields is always set.
		if(null == m_customDnsResolver)
		{
			return m_defaultDnsResolver.resolve(host);
		}
		else
		{
			return m_customDnsResolver.resolve(host);
		}
	}
}
