package com.ralrerix.jdbc.sybase.tds;

/**
 * Stand-in (TDS protocol layer): the login request. It is refused like every request, so no
 * server version, capability or database is ever reported.
 */
public class TdsLoginRequest extends TdsRequest {

    public int majorVersion;
    public int minorVersion;

    public TdsLoginRequest(TdsConnection connection, Object ioStream, Object session, Object properties, String securityToken,
            String authenticationMethod, String servicePrincipalName, Object exceptions) {
        super(connection, "login");
    }

    public boolean hasCapability(int capability, boolean request) {
        return false;
    }

    public String getDatabaseName() {
        return null;
    }
}
