/*
 * Resolves server addresses for the ALTUS discovery mode by walking the configured discovery
 * endpoints in order. For each endpoint it builds AltusClusterDetails and returns that cluster's
 * coordinator endpoint joined with the configured port. An index field records how far through the
 * endpoint array the instance has got, so repeated getNextServer calls on one instance move
 * forward and never revisit an endpoint. A lookup failure is kept in the inherited m_cacheExp, and
 * throwUnableToDiscoverServersError rethrows it once no server can be found.
 */
package com.ralrerix.impala.impala.api;

import com.ralrerix.impala.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.impala.hivecommon.api.ServiceDiscoveryFactory;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class AltusServiceDiscoveryFactory extends ServiceDiscoveryFactory{
    
    /**
     * Position of the next entry in settings.m_serviceDiscoveryEndpoints. It only ever increases,
     * so once every endpoint has been handed out, getNextClusterName returns null for the rest of
     * this instance's life.
     */
    private int m_endpointIdx = 0;
    /**
     * Details of the last cluster whose AltusClusterDetails constructor succeeded; a failed lookup
     * leaves the previous value in place.
     */
    private AltusClusterDetails m_cluster;
    
    @Override
    public boolean supportServiceDiscoveryMode(ServiceDiscoveryMode serviceDiscoveryMode, ILogger log)
    {
        LogUtilities.logFunctionEntrance(log, serviceDiscoveryMode, log);
        // Only ALTUS is claimed by this factory; every other mode returns false.
        switch (serviceDiscoveryMode) {
            case ALTUS:
                return true;
            default:
                return false;
        }
    }
    @Override
    protected void throwUnableToDiscoverServersError(
            ServiceDiscoveryMode serviceDiscoveryMode) throws ErrorException {
        // Prefers the last lookup failure cached by getNextServer, loading its localized text from
        // the driver's message source and locale, so the caller sees the concrete cause rather
        // than the generic no-servers error.
        if (null != m_cacheExp) {
            m_cacheExp.loadMessage(DSIDriverSingleton.getInstance().getMessageSource(), DSIDriverSingleton.getInstance().getLocale());
            throw m_cacheExp;
        }

        // Reached when nothing was cached, for example when the endpoint array is empty; the
        // message is filled with the mode's name.
        throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_NO_SERVERS.name(), 
                new String[] {String.valueOf(serviceDiscoveryMode)});
    }
    @Override
    protected String getNextServer(HiveJDBCSettings settings, ILogger log)
    {
        LogUtilities.logFunctionEntrance(log, settings);
        // A null here means the endpoint array is exhausted, and returning null tells the caller
        // there are no more servers.
        String clusterNameOrCName = getNextClusterName(settings);
        if(null == clusterNameOrCName) {
            return null;
        }
        try {
            m_cluster = new AltusClusterDetails(clusterNameOrCName, settings, log);
            // For example, a coordinator endpoint host-a with port 21050 gives "host-a:21050".
            return m_cluster.getCoordinatorEndpoint() + ":" + settings.m_port;
        }
        catch(Exception e) {
            // An ErrorException is kept as thrown; any other exception is wrapped in a discovery
            // error that carries the mode and the original message.
            ErrorException exp = e instanceof ErrorException ? 
                    (ErrorException) e :
                        HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR.name(),
                                new String[] {String.valueOf(settings.m_serviceDiscoveryMode), e.getMessage()});
            // A later failure overwrites an earlier one. The retry below stops because each call
            // advances m_endpointIdx, so the recursion is at most as deep as the number of
            // endpoints.
            m_cacheExp = exp;
            // Try the next configured cluster
            return getNextServer(settings, log);
        }
    }
    
    private String getNextClusterName(HiveJDBCSettings settings){
        // The index moves forward after the read, so each endpoint is returned exactly once.
        if (m_endpointIdx < settings.m_serviceDiscoveryEndpoints.length){
            String endpoint = settings.m_serviceDiscoveryEndpoints[m_endpointIdx];
            m_endpointIdx++;
            return endpoint;
        }
        return null;
    }

}
