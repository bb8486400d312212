package sdk.jdbc.common;

import sdk.support.exceptions.DiagState;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): the licence check a connection runs before it connects. No licence can
 * be had here, so the check always refuses.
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
        throw new ErrorException(DiagState.DIAG_INVALID_AUTH_SPEC.getSqlState(), "No valid licence for " + m_productName + ".", 0);
    }
}
