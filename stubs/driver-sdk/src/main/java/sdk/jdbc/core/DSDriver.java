package sdk.jdbc.core;

import sdk.dsi.core.impl.DSIDriver;
import sdk.exceptions.ExceptionConverter;
import sdk.support.exceptions.ErrorException;
import sdk.support.exceptions.ExceptionBuilder;

/**
 * Stand-in (driver SDK): base of a DSI driver that the JDBC layer's components share; holds the JDBC
 * layer's own errors (component of sdk/jdbc/messages.properties).
 */
public abstract class DSDriver extends DSIDriver
{
    public static final ExceptionBuilder s_CommonMessages = new ExceptionBuilder(ExceptionConverter.JDBC_COMPONENT_ID);

    /** @param componentName the driver's component, as its messages name it. */
    protected DSDriver(String componentName) throws ErrorException
    {
        m_msgSrc.registerMessages("sdk.jdbc.messages", ExceptionConverter.JDBC_COMPONENT_ID, componentName);
    }
}
