// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package com.interfaces.networking;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Stand-in (driver SDK): a DNS resolver an application hands to the driver by class name (setting DnsResolver). */
public interface CustomDnsResolver
{
    InetAddress[] resolve(String host) throws UnknownHostException;
}
