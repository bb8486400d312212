// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

/** Stand-in (driver SDK): how a connection gets its OAuth access token (setting Auth_Flow, by number). */
public enum OAuthFlow
{
    TOKEN_PASSTHROUGH,
    CLIENT_CREDENTIALS
}
