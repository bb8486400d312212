package sdk.jdbc.core;

import sdk.exceptions.ExceptionConverter;
import sdk.support.exceptions.ExceptionBuilder;

/** Stand-in (driver SDK): the JDBC layer's own errors (component of sdk/jdbc/messages.properties). */
public final class DSDriver
{
    public static final ExceptionBuilder s_CommonMessages = new ExceptionBuilder(ExceptionConverter.JDBC_COMPONENT_ID);

    private DSDriver()
    {
    }
}
