package com.ralrerix.hiveutil;

/**
 * Makes the Kerberos context of a connection to the given service principal, from the
 * credentials of the JVM's Kerberos login.
 */
public final class KerberosContextFactory {
    private static String footprint = "$Revision: #1 $";

    /**
     * A new context is made on each call; nothing is cached or shared between connections.
     */
    public static KerberosContext create(String servicePrincipalName, String loginConfigName) throws HiveUtilException {
        return new KerberosContext(servicePrincipalName);
    }
}
