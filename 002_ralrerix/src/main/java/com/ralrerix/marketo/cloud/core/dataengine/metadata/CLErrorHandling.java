/*
 * Carries a table's error-handling settings: a batch operation limit, rate-limit error codes, a
 * sleep-time factor, a flag for checking rate-limit errors in a plug-in, error path pairs and auth
 * error types keyed by string. The constructor turns each null into a default, and the list and
 * map getters hand out read-only views.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.support.Pair;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CLErrorHandling
{
    private Integer m_batchOpsNumberLimit;
    private List<Integer> m_rateLimitErrorCodes;
    private Integer m_sleepTimeFactor;
    private Boolean m_checkRateLimitErrorInPlugin;
    private List<Pair<String, String>> m_errorPaths;
    private final Map<String, Pair<String, String>> m_authErrorTypes;
    
    public CLErrorHandling(final Integer BatchOpsNumberLimit, 
    					   final List<Integer> RateLimitErrorCodes,
    					   final Integer SleepTimeFactor,
    					   final Boolean CheckRateLimitErrorInPlugin,
    					   final List<Pair<String, String>> ErrorPaths,
    					   final Map<String, Pair<String, String>> AuthErrorTypes)
    {
        // Null defaults are a batch limit of 0, a sleep factor of 1, false, and empty collections;
        // non-null lists and the map are stored by reference, not copied.
        m_batchOpsNumberLimit = BatchOpsNumberLimit != null ? BatchOpsNumberLimit : 0;
        m_rateLimitErrorCodes = RateLimitErrorCodes != null ? RateLimitErrorCodes : Collections.<Integer>emptyList();        
        m_sleepTimeFactor = SleepTimeFactor != null ? SleepTimeFactor : 1;
        m_checkRateLimitErrorInPlugin = CheckRateLimitErrorInPlugin != null ? CheckRateLimitErrorInPlugin : Boolean.FALSE;   
        m_errorPaths = ErrorPaths != null ? ErrorPaths : Collections.<Pair<String,String>>emptyList(); 
    	m_authErrorTypes = AuthErrorTypes != null ? AuthErrorTypes : Collections.<String, Pair<String, String>>emptyMap(); 
    }
    
    public Integer getBatchOpsNumberLimit()
    {
        return m_batchOpsNumberLimit;
    }
    
    public List<Integer> getRateLimitErrorCodes()
    {     
        // The view blocks changes through the caller of this getter but still reflects later
        // changes made to the list originally passed to the constructor, and the same holds for
        // the error paths and auth error types.
        return Collections.unmodifiableList(m_rateLimitErrorCodes);
    }
    
    public Integer getSleepTimeFactor()
    {
        return m_sleepTimeFactor;
    }
    public Boolean isCheckRateLimitErrorInPlugin()
    {
        return m_checkRateLimitErrorInPlugin;
    }
    public List<Pair<String, String>> getErrorPaths()
    {
        return Collections.unmodifiableList(m_errorPaths);
    }   
    
    public Map<String, Pair<String, String>> getAuthErrorTypes()
    {
        return Collections.unmodifiableMap(m_authErrorTypes);
    }
}
