package sdk.cloud.core.commons;

/**
 * Stand-in (driver SDK, cloud core): the licence check of a cloud driver whose own checker is missing.
 * No licence can be had here, so it always refuses (the SDK's licence check).
 */
public final class ProductInfoHandler extends sdk.jdbc.common.ProductInfoHandler
{
    public ProductInfoHandler(String licenseFileName, String productName, String version, Class<?> componentClass)
    {
        super(licenseFileName, productName, version, componentClass);
    }
}
