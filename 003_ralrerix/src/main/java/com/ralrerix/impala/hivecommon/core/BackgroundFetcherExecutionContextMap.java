/*
 * Keeps one process-wide map from a background fetcher thread ID to the execution context it
 * serves, so code on that thread can look up its context. Each static method locks the map itself,
 * so all threads share one map. Contexts are added with putContext, read with getContext and
 * dropped by either removeContext overload.
 */
package com.ralrerix.impala.hivecommon.core;

import com.ralrerix.impala.hivecommon.api.HiveExecutionContext;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

import java.util.HashMap;
import java.util.Map;

public class BackgroundFetcherExecutionContextMap {
    /**
     * Every read and write happens while holding this map's monitor, because HashMap itself is not
     * thread-safe.
     */
    private static Map<Long, HiveExecutionContext> s_backgroundThreadToContext = new HashMap<>(65535);

    /**
     * Returns null when no context is stored for the ID; the debug line is written only for a
     * found context that has a logger.
     */
    public static HiveExecutionContext getContext(Long threadId) {

        HiveExecutionContext context = null;

        synchronized (s_backgroundThreadToContext) {
            context = s_backgroundThreadToContext.get(threadId);
            if (null != context) {
                ILogger logger = context.getLogger();
                if (null != logger) {

                    LogUtilities.logDebug("Retrieving context from map, Foreground ID: " + context.m_foregroundThreadID
                            + ", Background ID: " + threadId, logger);

                }
            }
        }

        return context;
    }

    public static void putContext(Long threadId, HiveExecutionContext context) {
        ILogger logger = context.getLogger();
        if (null != logger) {
            LogUtilities.logFunctionEntrance(logger, context);
        }
        synchronized (s_backgroundThreadToContext) {
            // Replaces any context already stored under the same thread ID.
            s_backgroundThreadToContext.put(threadId, context);

            if (null != logger) {
                LogUtilities.logDebug("Adding context to map, Foreground ID: " + context.m_foregroundThreadID
                        + ", Background ID: " + threadId, logger);
            }
        }
    }

    /**
     * Removes whatever is stored under the ID, without the ownership check or logging of the other
     * overload.
     */
    public static void removeContext(Long threadId) {
        synchronized (s_backgroundThreadToContext) {
            s_backgroundThreadToContext.remove(threadId);
        }
    }

    public static void removeContext(HiveExecutionContext context) {
        ILogger logger = context.getLogger();
        if (null != logger) {
            LogUtilities.logFunctionEntrance(logger, context);
        }
        synchronized (s_backgroundThreadToContext) {
            // The key comes from the context, so it must equal the ID used in putContext for the
            // entry to be found.
            Long threadId = context.m_backgroundThreadID;
            HiveExecutionContext mapContext = s_backgroundThreadToContext.get(threadId);
            // Only remove the entry if it still belongs to this context
            if (null != mapContext && mapContext.equals(context)) {
                s_backgroundThreadToContext.remove(threadId);
                if (null != logger) {
                    LogUtilities.logDebug("Removing context from map, Foreground ID: " + context.m_foregroundThreadID
                            + ", Background ID: " + threadId, logger);
                }
            }
        }
    }

}
