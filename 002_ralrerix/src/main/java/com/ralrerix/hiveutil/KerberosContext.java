package com.ralrerix.hiveutil;

import com.ralrerix.sparksqlutil.KerberosAuthenticator;
import com.ralrerix.sparksqlutil.UtilException;

/**
 * The Kerberos (GSS-API) side of a SASL GSSAPI login, in the forms the Hive driver calls: the util
 * layer's authenticator.
 */
public class KerberosContext extends KerberosAuthenticator {
    private static String footprint = "$Revision: #1 $";

    /**
     * Package-private, so contexts are made only through KerberosContextFactory.
     */
    KerberosContext(String servicePrincipalName) {
        super(servicePrincipalName);
    }

    /**
     * Every method here converts UtilException through HiveUtilException.of, so callers catch only
     * HiveUtilException.
     */
    public void login() throws HiveUtilException {
        try {
            super.login();
        } catch (UtilException e) {
            throw HiveUtilException.of(e);
        }
    }

    public byte[] createInitialToken(byte[] serverToken) throws HiveUtilException {
        try {
            // The first token of the exchange goes through createToken, not processToken.
            return createToken(serverToken);
        } catch (UtilException e) {
            throw HiveUtilException.of(e);
        }
    }

    /**
     * token, length and flags pass to the util layer unchanged.
     */
    public byte[] processToken(byte[] token, int length, int flags) throws HiveUtilException {
        try {
            return super.processToken(token, length, flags);
        } catch (UtilException e) {
            throw HiveUtilException.of(e);
        }
    }

    public void dispose() throws HiveUtilException {
        try {
            super.dispose();
        } catch (UtilException e) {
            throw HiveUtilException.of(e);
        }
    }
}
