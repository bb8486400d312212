package com.ralrerix.spark.spark.core;

import com.ralrerix.spark.dsi.core.impl.DSIEnvironment;
import com.ralrerix.spark.dsi.core.interfaces.IConnection;
import com.ralrerix.spark.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.spark.support.LogUtilities;
import com.ralrerix.spark.support.exceptions.ErrorException;

/**
 * JavaDSI: Represents an Environment object that can be used to manage multiple connections.
 */
public class SparkJDBCEnvironment extends DSIEnvironment
{
    /**
     * Only the driver creates this, through createConnection's counterpart createEnvironment; the
     * super call must run first so the entrance log line can reach the driver log.
     */
    protected SparkJDBCEnvironment(HiveJDBCCommonDriver driver) throws ErrorException
    {
        super(driver);
        LogUtilities.logFunctionEntrance(driver.getDriverLog(), driver);
    }

    /**
     * Only logs entry; connections made here are not tracked or closed.
     */
    @Override
    public void close()
    {
        LogUtilities.logFunctionEntrance(getLog());
    }

    /**
     * Each call returns a new connection bound to this environment.
     */
    @Override
    public IConnection createConnection()         throws ErrorException
    {
        LogUtilities.logFunctionEntrance(getLog());
        return new SparkJDBCConnection(this);
    }
}
