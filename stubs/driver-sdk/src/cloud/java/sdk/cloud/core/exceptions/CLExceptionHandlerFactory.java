package sdk.cloud.core.exceptions;

import sdk.cloud.core.CLDriver;
import sdk.cloud.core.ICLConnectionContext;
import sdk.cloud.core.config.mdef.AcceptType;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK, cloud core): the exception handler for the kind of body a service answers with. */
public class CLExceptionHandlerFactory
{
    protected final ICLConnectionContext m_context;

    public CLExceptionHandlerFactory(ICLConnectionContext context)
    {
        m_context = context;
    }

    public ICLExceptionHandler createExceptionHandler(AcceptType acceptType) throws ErrorException
    {
        switch (acceptType)
        {
            case JSON:
                return new CLJsonExceptionHandler(m_context.getMetadata().getErrorHandlingMetadata(), m_context.getLog());
            case XML:
                return new CLXmlExceptionHandler(m_context.getMetadata().getErrorHandlingMetadata(), m_context.getLog());
            default:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, acceptType.toString());
        }
    }
}
