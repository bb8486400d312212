/*
 * Carries the service error settings read by other code: a batch operation limit, rate-limit
 * status codes, a sleep time factor, a flag for checking rate-limit errors in a plugin, error
 * paths and auth error types. Defaults are 0, empty list, 1, false, empty list and empty map. The
 * list and map getters return read-only views over the stored collections.
 */
package com.ralrerix.square.cloud.core.dataengine.metadata;

import com.ralrerix.square.support.Pair;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Error and rate-limit settings. Null inputs get defaults.
 */
public final class CLErrorHandling
{
    private Integer m_batchOpsNumberLimit;
    private List<Integer> m_rateLimitErrorCodes;
    private Integer m_sleepTimeFactor;
    private Boolean m_checkRateLimitErrorInPlugin;
    private List<Pair<String, String>> m_errorPaths;
    private final Map<String, Pair<String, String>> m_authErrorTypes;


    public CLErrorHandling (Integer batchOpsNumberLimit, List<Integer> rateLimitErrorCodes,
            Integer sleepTimeFactor, Boolean checkRateLimitErrorInPlugin,
            List<Pair<String, String>> errorPaths,
            Map<String, Pair<String, String>> authErrorTypes)
    {
        this.m_batchOpsNumberLimit = batchOpsNumberLimit != null? batchOpsNumberLimit : 0;
        // The caller's list is kept by reference, not copied; the getter's unmodifiable view
        // blocks writes through it but still shows later changes made by the caller.
        this.m_rateLimitErrorCodes = rateLimitErrorCodes != null? rateLimitErrorCodes : Collections.emptyList();
        // The default factor is 1, not 0, so a missing setting does not zero out whatever it
        // multiplies.
        this.m_sleepTimeFactor = sleepTimeFactor != null? sleepTimeFactor : 1;
        this.m_checkRateLimitErrorInPlugin = checkRateLimitErrorInPlugin != null? checkRateLimitErrorInPlugin : false;
        this.m_errorPaths = errorPaths != null? errorPaths : Collections.emptyList();
        // The map is stored by reference like the lists; getAuthErrorTypes wraps it in a read-only
        // view on each call.
        this.m_authErrorTypes = authErrorTypes != null? authErrorTypes : Collections.emptyMap();
    }

    public Integer getBatchOpsNumberLimit()
    {
        return m_batchOpsNumberLimit;
    }

    public List<Integer> getRateLimitErrorCodes()
    {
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
