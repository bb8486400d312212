// Part of the HiveServer2 stand-in (stubs/hiveserver2).
package stubs.hiveserver2;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Map;

import javax.security.auth.callback.CallbackHandler;
import javax.security.sasl.SaslException;
import javax.security.sasl.SaslServer;
import javax.security.sasl.SaslServerFactory;

/**
 * Stand-in for the server side of SASL PLAIN (RFC 4616), which the JDK has only as a client: the one
 * message "[authzid] NUL authcid NUL password" completes the handshake. As a HiveServer2 without
 * authentication does, it takes any user and password.
 */
public class PlainSaslServer implements SaslServer {

    static final String MECHANISM = "PLAIN";

    private String user;

    /** Makes Sasl.createSaslServer find this mechanism. */
    static synchronized void register() {
        if (Security.getProvider("HiveServer2StandInSasl") == null) {
            Provider provider = new Provider("HiveServer2StandInSasl", "1.0", "SASL PLAIN server") { };
            provider.put("SaslServerFactory." + MECHANISM, Factory.class.getName());
            Security.addProvider(provider);
        }
    }

    public static class Factory implements SaslServerFactory {
        @Override
        public SaslServer createSaslServer(String mechanism, String protocol, String serverName,
                Map<String, ?> props, CallbackHandler cbh) {
            return MECHANISM.equals(mechanism) ? new PlainSaslServer() : null;
        }

        @Override
        public String[] getMechanismNames(Map<String, ?> props) {
            return new String[] { MECHANISM };
        }
    }

    @Override
    public byte[] evaluateResponse(byte[] response) throws SaslException {
        String[] parts = new String(response, StandardCharsets.UTF_8).split("\u0000", -1);
        if (parts.length != 3 || parts[1].isEmpty()) {
            throw new SaslException("PLAIN message is not [authzid] NUL authcid NUL password");
        }
        user = parts[0].isEmpty() ? parts[1] : parts[0];
        return null;
    }

    @Override
    public String getMechanismName() {
        return MECHANISM;
    }

    @Override
    public boolean isComplete() {
        return user != null;
    }

    @Override
    public String getAuthorizationID() {
        return user;
    }

    @Override
    public byte[] unwrap(byte[] incoming, int offset, int len) {
        throw new IllegalStateException("PLAIN has no security layer");
    }

    @Override
    public byte[] wrap(byte[] outgoing, int offset, int len) {
        throw new IllegalStateException("PLAIN has no security layer");
    }

    @Override
    public Object getNegotiatedProperty(String propName) {
        return null;
    }

    @Override
    public void dispose() {
        user = null;
    }
}
