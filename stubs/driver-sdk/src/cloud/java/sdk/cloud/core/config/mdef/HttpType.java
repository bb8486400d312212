package sdk.cloud.core.config.mdef;

/** Stand-in (driver SDK, cloud core): the HTTP method of an endpoint in the metadata definition. */
public enum HttpType
{
    GET, POST, PUT, PATCH, DELETE, NOT_SUPPORTED
}
