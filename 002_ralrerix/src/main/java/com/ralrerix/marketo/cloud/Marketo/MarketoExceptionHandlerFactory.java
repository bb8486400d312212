/*
 * Supplies exception handlers for the Marketo connection: JSON responses get a
 * MarketoExceptionHandler built from the context's error-handling metadata and log, and every
 * other accept type is delegated to the base factory.
 */
package com.ralrerix.marketo.cloud.Marketo;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.AcceptType;
import com.ralrerix.marketo.cloud.core.exceptions.CLExceptionHandlerFactory;
import com.ralrerix.marketo.cloud.core.exceptions.ICLExceptionHandler;
import com.ralrerix.marketo.support.exceptions.ErrorException;

public class MarketoExceptionHandlerFactory extends CLExceptionHandlerFactory
{

  public MarketoExceptionHandlerFactory(ICLConnectionContext context)
  {
    super(context);
  }
  
  /**
   * Synchronized on the factory, and a new handler is created on each JSON call.
   */
  @Override
  public synchronized ICLExceptionHandler createExceptionHandler(AcceptType acceptType) throws ErrorException
  {
    if (AcceptType.JSON == acceptType) {
      return new com.ralrerix.marketo.cloud.Marketo.MarketoExceptionHandler(m_context.getMetadata().getErrorHandlingMetadata(), m_context.getLog());
    }
    return super.createExceptionHandler(acceptType);
  }

}
