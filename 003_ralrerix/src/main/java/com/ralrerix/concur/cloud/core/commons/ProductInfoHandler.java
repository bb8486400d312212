package com.ralrerix.concur.cloud.core.commons;

import com.ralrerix.concur.dsi.core.impl.DSIDriver;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * Handler to handle license check.
 */
public final class ProductInfoHandler
{
    /**
     * Creates an instance of ProductInfoHandler class
     *
     * @param in_licenseFileName
     *            Name of the license file
     * @param in_licenseProductName
     *            Name of the product
     * @param in_componentVersion
     *            string representation of Version
     * @param in_componentClass
     *            component class instance for the driver
     */
    public ProductInfoHandler(
        String in_licenseFileName,
        String in_licenseProductName,
        String in_componentVersion,
        Class<? extends DSIDriver> in_componentClass)
    {
        // The arguments are not used.
    }

    /**
     * Validates the license.
     * <p>
     * No check is performed.
     *
     * @throws ErrorException
     */
    public void validateLicense() throws ErrorException
    {
        // Always returns normally, so every caller passes the license check.
        return;
    }
}
