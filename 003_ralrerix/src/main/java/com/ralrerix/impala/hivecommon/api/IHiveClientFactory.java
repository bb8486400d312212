package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * The base interface for all factory classes. Factory classes provide a common interface for clients to create
 * IHiveClient objects of their versions.
 */
public interface IHiveClientFactory
{
    /**
     * Method to create an IHiveClient object of the specific client version. All attributes that are needed to create
     * the client object are passed in as parameters.
     * 
     * @param in_settings
     * @param in_log
     * @param in_warningListener
     * 
     * @return an IHiveClient object
     */
    IHiveClient< ? > createClient( HiveJDBCSettings in_settings,
                                   ILogger in_log,
                                   IWarningListener in_warningListener ) throws ErrorException;

    /**
     * Method to check if the hiveClient supports the service discovery mode.
     * 
     * @param in_mode
     * @param in_log
     * 
     * @return true if the serviceDiscoveryMode is supported.
     */
    boolean supportServiceDiscoveryMode( ServiceDiscoveryMode in_mode,
                                         ILogger in_log );
}
