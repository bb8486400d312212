// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import sdk.exceptions.ExceptionConverter;
import sdk.support.exceptions.DiagState;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): the licence check a connection runs before it connects. No licence can
 * be had here, so the check always refuses: with the key LICENSE_VALIDATION_ERROR (the product's
 * name its parameter), which is also the refusal's localized message, as the drivers' checks read it.
 */
public class ProductInfoHandler
{
    private final String m_productName;

    public ProductInfoHandler(String licenseFileName, String productName, String version, Class<?> componentClass)
    {
        m_productName = productName;
    }

    public void validateLicense() throws ErrorException
    {
        throw new ErrorException(DiagState.DIAG_INVALID_AUTH_SPEC, ExceptionConverter.JDBC_COMPONENT_ID, "LICENSE_VALIDATION_ERROR", m_productName)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public String getLocalizedMessage()
            {
                return getMessageKey();
            }
        };
    }
}
