package com.ralrerix.sparksqlutil;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;

/**
 * The Kerberos (GSS-API) side of a SASL GSSAPI login: the tokens sent to the server's service
 * principal, from the credentials of the JVM's Kerberos login.
 */
public class KerberosAuthenticator {
    private static String footprint = "$Revision: #1 $";

    private final String servicePrincipalName;
    private GSSContext context;

    KerberosAuthenticator(String servicePrincipalName) {
        this.servicePrincipalName = servicePrincipalName;
    }

    /** Sets up the security context with the service. */
    public void login() throws UtilException {
        try {
            GSSManager manager = GSSManager.getInstance();
            Oid krb5 = new Oid("1.2.840.113554.1.2.2");
            context = manager.createContext(manager.createName(servicePrincipalName, null), krb5, null,
                    GSSContext.DEFAULT_LIFETIME);
            context.requestMutualAuth(true);
        } catch (GSSException e) {
            throw new UtilException(e.getMessage(), e);
        }
    }

    /** The next token of the context set-up, answering the server's token (none at first). */
    public byte[] createToken(byte[] serverToken) throws UtilException {
        try {
            return context.initSecContext(serverToken == null ? new byte[0] : serverToken, 0, serverToken == null ? 0 : serverToken.length);
        } catch (GSSException e) {
            throw new UtilException(e.getMessage(), e);
        }
    }

    /**
     * The answer to a server token of the given length: a further set-up token while the context
     * is not established, else the security layer message (the given flags) wrapped for the server.
     */
    public byte[] processToken(byte[] token, int length, int flags) throws UtilException {
        try {
            if (!context.isEstablished())
                return context.initSecContext(token, 0, length);
            context.unwrap(token, 0, length, null);
            byte[] layer = {(byte) flags, 0, 0, 0};
            return context.wrap(layer, 0, layer.length, null);
        } catch (GSSException e) {
            throw new UtilException(e.getMessage(), e);
        }
    }

    public void dispose() throws UtilException {
        try {
            if (context != null)
                context.dispose();
        } catch (GSSException e) {
            throw new UtilException(e.getMessage(), e);
        }
    }
}
