/*
 * Gives the JDBC 4.2 driver the same hooks as the data source in this package: a sub-protocol name
 * from branding preferences, sub-name parsing through CommonCoreUtils, and CLJDBCObjectFactory for
 * building JDBC objects.
 */
package com.ralrerix.square.jdbc42;

import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.commons.BrandingPreferences;
import com.ralrerix.square.jdbc.common.AbstractDriver;
import com.ralrerix.square.jdbc.common.CommonCoreUtils;
import com.ralrerix.square.jdbc.common.JDBCObjectFactory;
import com.ralrerix.square.jdbc.jdbc42.JDBC42AbstractDriver;

import java.util.Properties;

public class CLJDBCDriver extends JDBC42AbstractDriver
{
    /*
     * Initialize the driver with a new instance of itself when the class is loaded.
     */
    static
    {
        // An Exception thrown here does not stop the class from loading; only its localized
        // message is printed to standard error.
        try
        {
            // Passes a new instance of this driver together with the CLDriver class name, whereas
            // the data source passes this driver's class name.
            AbstractDriver.initialize(new CLJDBCDriver(), CLDriver.class.getName());
        }
        catch (Exception e)
        {
            System.err.println(e.getLocalizedMessage());
        }
    }

    @Override
    protected String getSubProtocol()
    {
        return BrandingPreferences.getInstance().getDriverConfig().getSubProtocolName();
    }

    @Override
    protected boolean parseSubName(String subName, Properties connProps)
    {
        return CommonCoreUtils.parseSubName(subName, connProps);
    }

    @Override
    protected JDBCObjectFactory createJDBCObjectFactory()
    {
        return new CLJDBCObjectFactory();
    }
}
