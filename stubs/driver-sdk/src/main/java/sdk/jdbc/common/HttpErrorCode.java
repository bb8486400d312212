// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

/** Stand-in (driver SDK): the HTTP statuses a connection retries a request on ("Http" + status). */
public enum HttpErrorCode
{
    Http429,
    Http503
}
