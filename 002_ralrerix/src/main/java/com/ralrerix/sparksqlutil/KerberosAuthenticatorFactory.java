package com.ralrerix.sparksqlutil;

/**
 * Makes the Kerberos authenticator of a connection to the given service principal. The
 * credentials are those of the JVM's Kerberos login (its JAAS configuration names the entry).
 */
public final class KerberosAuthenticatorFactory {
    private static String footprint = "$Revision: #1 $";

    public static KerberosAuthenticator create(String servicePrincipalName, String loginConfigName) throws UtilException {
        // Each call returns a new authenticator; login must run before any token is made.
        return new KerberosAuthenticator(servicePrincipalName);
    }
}
