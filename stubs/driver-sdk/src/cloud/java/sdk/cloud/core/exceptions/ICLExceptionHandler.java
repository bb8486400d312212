package sdk.cloud.core.exceptions;

import org.apache.http.Header;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK, cloud core): reads what a service's answer (status, body, headers) means for the driver. */
public interface ICLExceptionHandler
{
    CLErrorStatus checkError(int status, String response, Header[] headers) throws ErrorException;

    CLErrorStatus checkErrorForWrite(int status, String response, Header[] headers) throws ErrorException;

    /** The error the body reports (the values at the metadata's error paths), or the body itself. */
    String parseErrorMessage(String response);

    CLAuthorizationErrorType getAuthorizationErrorType(String response);
}
