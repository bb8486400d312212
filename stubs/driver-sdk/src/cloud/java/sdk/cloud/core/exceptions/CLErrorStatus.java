package sdk.cloud.core.exceptions;

/**
 * Stand-in (driver SDK, cloud core): what a cloud service's answer means to the driver: success, an
 * error to ignore, or the kind of error (from the HTTP status and the error paths of the metadata).
 */
public enum CLErrorStatus
{
    SUCCESS,
    ERR_IGNORE,
    ERR_BADREQUEST,
    ERR_AUTHORIZATION,
    ERR_PAYMENTREQUIRED,
    ERR_AUTHFORBIDDEN,
    ERR_REQUESTTIMEOUT,
    ERR_CONFLICT,
    ERR_PAYLOADTOOLARGE,
    ERR_URITOOLONG,
    ERR_MEDIANOTSUPPORTED,
    ERR_PROXYAUTHREQUIRED,
    ERR_MISDIRECTEDREQUEST,
    ERR_UNPROCESSABLEENTITY,
    ERR_RESOURCELOCKED,
    ERR_TOOMANYREQUESTS,
    ERR_ACCESSDENIEDLEGALREASON,
    ERR_RATELIMIT,
    ERR_APILMIT,
    ERR_SERVER,
    ERR_INTERNALSERVERERROR,
    ERR_SERVICEUNAVAILABLE,
    ERR_INSUFFICIENTSTORAGE
}
