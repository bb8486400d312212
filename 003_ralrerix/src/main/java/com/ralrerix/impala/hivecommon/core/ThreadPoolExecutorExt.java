package com.ralrerix.impala.hivecommon.core;

import com.ralrerix.impala.hivecommon.api.HiveExecutionContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolExecutor extended to save the error thrown by fetch thread. Used by
 * async thread to be able to perform read operation based on previous synchronous
 * read thread.
 */
public class ThreadPoolExecutorExt extends ThreadPoolExecutor {

    /**
     * Plain pass-through; all extra behaviour lives in afterExecute.
     */
    public ThreadPoolExecutorExt(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                 BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        HiveExecutionContext executionContext = null;
        // -1 until the current thread id is read, so the cleanup in finally can still run if an
        // earlier step throws.
        long threadID = -1;
        try {
            // We fetch the execution context for the associated JDBC API call using the id of this thread
            threadID = Thread.currentThread().getId();
            executionContext = BackgroundFetcherExecutionContextMap.getContext(threadID);
            // For tasks sent through submit, t is null even when the task failed; the failure only
            // shows when get is called on the Future below.
            super.afterExecute(r, t);
            if (null != t) {
                if (null != executionContext) {
                    executionContext.m_backgroundFetcherError = t;
                }
            } else if (r instanceof Future<?>) {
                ((Future<?>) r).get();
            }
        } catch (Throwable th) {
            // Also catches ExecutionException or CancellationException thrown by get, so a failed
            // or cancelled fetch is recorded as the background error.
            if (null != executionContext) {
                executionContext.m_backgroundFetcherError = th;
            }
        } finally {
            // We release the reader in case the future (reading data) gets completed or
            // cancelled so that the next read can be called.
            if (null != executionContext) {
                // Released on every path, success, failure or cancel, so a reader waiting on this
                // semaphore is never left blocked.
                executionContext.m_fetchEndSemaphore.release();
            }

            // We remove the HiveExecutionContext from the thread: HiveExecutionContext map
            BackgroundFetcherExecutionContextMap.removeContext(threadID);
        }
    }
}
