/*
 * Environment that logs its lifecycle calls and hands out a new ImpalaJDBCDSIConnection, bound to
 * itself, for each createConnection call; it declares no fields of its own.
 */
package com.ralrerix.impala.impala.core;

import com.ralrerix.impala.dsi.core.impl.DSIEnvironment;
import com.ralrerix.impala.dsi.core.interfaces.IConnection;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * JavaDSI: Represents an Environment object that can be used to manage multiple connections.
 */
public class ImpalaJDBCEnvironment                    extends DSIEnvironment
{
    /**
     * Protected, so only subclasses and code in this package, such as ImpalaJDBCDriver, can create
     * it.
     */
    protected ImpalaJDBCEnvironment(HiveJDBCCommonDriver driver) throws ErrorException
    {
        super(driver);
        LogUtilities.logFunctionEntrance(driver.getDriverLog(), driver);
    }

    @Override
    public void close()
    {
        // The base close is not called, so closing only logs entry.
        LogUtilities.logFunctionEntrance(getLog());
    }

    @Override
    public IConnection createConnection()         throws ErrorException
    {
        LogUtilities.logFunctionEntrance(getLog());
        return new ImpalaJDBCDSIConnection(this);
    }
}
