/*
 * Maps an HTTP status code to a driver error status. The static checkError holds the logic so the
 * XML handler can reuse it.
 */
package com.ralrerix.square.cloud.Square.exception;

import com.ralrerix.square.cloud.core.dataengine.metadata.CLErrorHandling;
import com.ralrerix.square.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.square.cloud.core.exceptions.CLJsonExceptionHandler;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class SquareJsonExceptionHandler extends CLJsonExceptionHandler
{

	public SquareJsonExceptionHandler(CLErrorHandling errorMetadata, ILogger log)
	{
		super(errorMetadata, log);
	}

	@Override
	public CLErrorStatus checkError(int code, String msg, Header[] headers)
	{
		return SquareJsonExceptionHandler.checkError(code, msg, headers, m_errorMetadata, m_Logger);
	}

	public static CLErrorStatus checkError(int code, String msg, Header[] headers, CLErrorHandling errorHandlingMetadata, ILogger log)
	{
		// The explicit cases come before the rate-limit list, so a 503 configured as a rate-limit
		// code still yields ERR_SERVER.
		switch (code)
		{
			case HttpStatus.SC_UNAUTHORIZED: // fall through
			case HttpStatus.SC_FORBIDDEN:
				return CLErrorStatus.ERR_AUTHORIZATION;

			// Bad request and not found are logged at debug level and reported as ERR_IGNORE
			// instead of failing.
			case HttpStatus.SC_BAD_REQUEST: // fall through
			case HttpStatus.SC_NOT_FOUND:
				LogUtilities.logDebug("Error ignored with message: " + msg, log);
				return CLErrorStatus.ERR_IGNORE;

			case HttpStatus.SC_INTERNAL_SERVER_ERROR: // fall through
			case HttpStatus.SC_SERVICE_UNAVAILABLE:
				LogUtilities.logDebug("Internal server error with message: " + msg, log);
				return CLErrorStatus.ERR_SERVER;
			default:
				// Success
				if (200 <= code && 300 > code)
				{
					return CLErrorStatus.SUCCESS;
				} 
				else if (errorHandlingMetadata.getRateLimitErrorCodes().contains(code)) 
				{
					/*
					 * Possible Rate limit error
					 */
					LogUtilities.logWarning("Error rate limit:" + code, log);
					return CLErrorStatus.ERR_RATELIMIT;
				}   
				  
				// Any other status is logged and then thrown as a RuntimeException carrying the
				// code and message.
				LogUtilities.logError("Status not supported" + code, log);
				throw new RuntimeException(String.format("HTTP %d error while executing the request: %s", code, msg));
		}
	}
	
}
