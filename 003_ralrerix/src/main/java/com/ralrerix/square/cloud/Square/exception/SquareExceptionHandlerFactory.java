/*
 * Chooses an error handler by response format. JSON and XML each get a Square handler built from
 * the connection's error-handling metadata and log. Any other accept type raises a not-supported
 * driver exception that names the type.
 */
package com.ralrerix.square.cloud.Square.exception;

import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.AcceptType;
import com.ralrerix.square.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.cloud.core.exceptions.ICLExceptionHandler;
import com.ralrerix.square.support.exceptions.ErrorException;

public class SquareExceptionHandlerFactory extends CLExceptionHandlerFactory
{

	public SquareExceptionHandlerFactory(ICLConnectionContext context)
	{
		super(context);
	}

	@Override
	public ICLExceptionHandler createExceptionHandler(AcceptType acceptType) throws ErrorException
	{
		switch (acceptType)
		{
		// Both handlers share one status mapping, so the accept type only decides which base
		// handler class is used.
		case JSON: return new SquareJsonExceptionHandler(m_context.getMetadata().getErrorHandlingMetadata(), m_context.getLog());
		case XML: return new SquareXmlExceptionHandler(m_context.getMetadata().getErrorHandlingMetadata(), m_context.getLog());
		default:
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR,acceptType.toString() );
		}
	}
}
