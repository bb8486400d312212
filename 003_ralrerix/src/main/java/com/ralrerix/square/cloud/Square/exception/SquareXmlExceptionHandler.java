/*
 * Handles XML responses with the same status mapping as the JSON handler by calling its static
 * checkError with this handler's error metadata and logger.
 */
package com.ralrerix.square.cloud.Square.exception;

import com.ralrerix.square.cloud.core.dataengine.metadata.CLErrorHandling;
import com.ralrerix.square.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.square.cloud.core.exceptions.CLXmlExceptionHandler;
import com.ralrerix.square.support.ILogger;

import org.apache.http.Header;

public class SquareXmlExceptionHandler extends CLXmlExceptionHandler
{

	public SquareXmlExceptionHandler(CLErrorHandling errorMetadata, ILogger log)
	{
		super(errorMetadata, log);
	}

	@Override
	public CLErrorStatus checkError(int code, String msg, Header[] headers)
	{
		return SquareJsonExceptionHandler.checkError(code, msg, headers, m_errorMetadata, m_Logger);
	}

}
