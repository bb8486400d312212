package com.ralrerix.postgresqlutil;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Kerberos (GSS-API) security context towards a service principal, through the JDK's JGSS.
 */
public class KerberosContext {

    private final GSSContext context;

    private KerberosContext(GSSContext context) {
        this.context = context;
    }

    /** loginConfigName names the JAAS entry, when one is given. */
    public static KerberosContext create(String servicePrincipal, String loginConfigName) throws UtilException {
        try {
            if (loginConfigName != null)
                System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
            GSSManager manager = GSSManager.getInstance();
            // The Kerberos 5 mechanism, by its object identifier.
            Oid krb5 = new Oid("1.2.840.113554.1.2.2");
            // A bare host becomes "postgres@host" in host-based service form; a name already
            // holding '@' is used as given.
            String name = servicePrincipal.indexOf('@') < 0 ? "postgres@" + servicePrincipal : servicePrincipal;
            GSSName server = manager.createName(name, GSSName.NT_HOSTBASED_SERVICE);
            // Null credentials mean the default initiator credentials.
            return new KerberosContext(manager.createContext(server, krb5, null, GSSContext.DEFAULT_LIFETIME));
        } catch (GSSException e) {
            // Both creation and token failures surface as error 1003 with the GSS message.
            throw new UtilException(1003, new String[] {e.getMessage()});
        }
    }

    /** The next token to send, from the server's last token (null at the start). */
    public byte[] nextToken(byte[] input) throws UtilException {
        try {
            // The first call has no server token, so it passes an empty array.
            byte[] in = input == null ? new byte[0] : input;
            // May return null when there is nothing to send.
            return context.initSecContext(in, 0, in.length);
        } catch (GSSException e) {
            throw new UtilException(1003, new String[] {e.getMessage()});
        }
    }
}
