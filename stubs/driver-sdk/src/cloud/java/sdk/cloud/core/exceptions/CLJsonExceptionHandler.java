// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.cloud.core.exceptions;

import java.util.Map;

import org.apache.http.Header;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import sdk.cloud.core.dataengine.metadata.CLErrorHandling;
import sdk.support.ILogger;
import sdk.support.LogUtilities;
import sdk.support.Pair;

/**
 * Stand-in (driver SDK, cloud core): the exception handler of a JSON service. The HTTP status gives
 * the error status (the metadata's rate-limit codes first); the error paths and authorization error
 * types of the metadata definition are dotted paths into the JSON body.
 */
public class CLJsonExceptionHandler implements ICLExceptionHandler
{
    private static final ObjectMapper s_mapper = new ObjectMapper();

    protected final CLErrorHandling m_errorMetadata;
    protected final ILogger m_Logger;

    public CLJsonExceptionHandler(CLErrorHandling errorMetadata, ILogger log)
    {
        m_errorMetadata = errorMetadata;
        m_Logger = log;
    }

    @Override
    public CLErrorStatus checkError(int status, String response, Header[] headers)
    {
        if (200 <= status && status < 300)
        {
            return CLErrorStatus.SUCCESS;
        }
        LogUtilities.logDebug("HTTP " + status + ": " + response, m_Logger);
        if (null != m_errorMetadata && null != m_errorMetadata.getRateLimitErrorCodes() && m_errorMetadata.getRateLimitErrorCodes().contains(status))
        {
            return CLErrorStatus.ERR_RATELIMIT;
        }
        switch (status)
        {
            case 400:
                return CLErrorStatus.ERR_BADREQUEST;
            case 401:
                return CLErrorStatus.ERR_AUTHORIZATION;
            case 402:
                return CLErrorStatus.ERR_PAYMENTREQUIRED;
            case 403:
                return CLErrorStatus.ERR_AUTHFORBIDDEN;
            case 404:
                return CLErrorStatus.ERR_IGNORE;
            case 407:
                return CLErrorStatus.ERR_PROXYAUTHREQUIRED;
            case 408:
                return CLErrorStatus.ERR_REQUESTTIMEOUT;
            case 409:
                return CLErrorStatus.ERR_CONFLICT;
            case 413:
                return CLErrorStatus.ERR_PAYLOADTOOLARGE;
            case 414:
                return CLErrorStatus.ERR_URITOOLONG;
            case 415:
                return CLErrorStatus.ERR_MEDIANOTSUPPORTED;
            case 421:
                return CLErrorStatus.ERR_MISDIRECTEDREQUEST;
            case 422:
                return CLErrorStatus.ERR_UNPROCESSABLEENTITY;
            case 423:
                return CLErrorStatus.ERR_RESOURCELOCKED;
            case 429:
                return CLErrorStatus.ERR_TOOMANYREQUESTS;
            case 451:
                return CLErrorStatus.ERR_ACCESSDENIEDLEGALREASON;
            case 500:
                return CLErrorStatus.ERR_INTERNALSERVERERROR;
            case 503:
                return CLErrorStatus.ERR_SERVICEUNAVAILABLE;
            case 507:
                return CLErrorStatus.ERR_INSUFFICIENTSTORAGE;
            default:
                return status >= 500 ? CLErrorStatus.ERR_SERVER : CLErrorStatus.ERR_BADREQUEST;
        }
    }

    @Override
    public CLErrorStatus checkErrorForWrite(int status, String response, Header[] headers)
    {
        return checkError(status, response, headers);
    }

    /** The text at a dotted path of the body ("" where there is none). */
    protected String getFieldValue(String response, String path)
    {
        try
        {
            JsonNode node = s_mapper.readTree(response);
            for (String part : path.split("\\."))
            {
                node = null == node ? null : node.isArray() ? node.get(0) : node;
                node = null == node ? null : node.get(part);
            }
            return null == node || node.isNull() ? "" : node.isValueNode() ? node.asText() : node.toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    @Override
    public String parseErrorMessage(String response)
    {
        StringBuilder message = new StringBuilder();
        if (null != m_errorMetadata && null != m_errorMetadata.getErrorPaths() && null != response)
        {
            for (Pair<String, String> path : m_errorMetadata.getErrorPaths())
            {
                for (String value : new String[] {getFieldValue(response, path.key()), getFieldValue(response, path.value())})
                {
                    if (!value.isEmpty())
                    {
                        message.append(0 == message.length() ? "" : " ").append(value);
                    }
                }
            }
        }
        return 0 == message.length() ? response : message.toString();
    }

    @Override
    public CLAuthorizationErrorType getAuthorizationErrorType(String response)
    {
        if (null != m_errorMetadata && null != m_errorMetadata.getAuthErrorTypes() && null != response)
        {
            for (Map.Entry<String, Pair<String, String>> type : m_errorMetadata.getAuthErrorTypes().entrySet())
            {
                String value = getFieldValue(response, type.getValue().key());
                if (!value.isEmpty() && value.contains(type.getValue().value()))
                {
                    for (CLAuthorizationErrorType known : CLAuthorizationErrorType.values())
                    {
                        if (known.name().equalsIgnoreCase(type.getKey()))
                        {
                            return known;
                        }
                    }
                }
            }
        }
        return CLAuthorizationErrorType.UNKNOWN;
    }
}
