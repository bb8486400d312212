/*
 * Gives the JDBC 4.2 data source three hooks: the sub-protocol name from branding preferences,
 * sub-name parsing through CommonCoreUtils, and a CLJDBCObjectFactory for building JDBC objects.
 */
package com.ralrerix.square.jdbc42;

import com.ralrerix.square.cloud.core.commons.BrandingPreferences;
import com.ralrerix.square.jdbc.common.AbstractDataSource;
import com.ralrerix.square.jdbc.common.CommonCoreUtils;
import com.ralrerix.square.jdbc.common.JDBCObjectFactory;
import com.ralrerix.square.jdbc.jdbc42.JDBC42AbstractDataSource;

import java.util.Properties;

public class CLJDBCDataSource extends JDBC42AbstractDataSource
{
    /**
     * Runs once when the class loads, handing the CLJDBCDriver class name to AbstractDataSource
     * before any instance exists.
     */
    static
    {
        AbstractDataSource.initialize(CLJDBCDriver.class.getName());
    }

    @Override
    protected String getSubProtocol()
    {
        // Read fresh on each call, not cached, so it follows the current branding driver config.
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
