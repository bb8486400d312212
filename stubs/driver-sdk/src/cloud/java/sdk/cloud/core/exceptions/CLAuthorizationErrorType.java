package sdk.cloud.core.exceptions;

/**
 * Stand-in (driver SDK, cloud core): why a service refused the driver's credentials, by the names of
 * the metadata definition's "AuthorizationErrors" (UNKNOWN: none of them matched).
 */
public enum CLAuthorizationErrorType
{
    TOKEN_EXPIRED, UNKNOWN
}
