package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.dsi.exceptions.OperationCanceledException;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.CurrentBufferContext;
import com.ralrerix.impala.hivecommon.api.HiveExecutionContext;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.api.IHiveServerBuffer;
import com.ralrerix.impala.hivecommon.api.RowsetBuffer;
import com.ralrerix.impala.hivecommon.core.BackgroundFetcherExecutionContextMap;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Part of optimized double buffered fetch. To be used as part of a thread to implement interleaving of data fetch and processing:
 * when one chunk of data is being processed, the next chunk is fetched in this background thread.
 * 
 * Using the BackgroundFetcher
 * - Instantiate a BackgroundFetcher object
 * - Run the BackgroundFetcher object in a different thread (e.g. java.lang.Thread)
 * - When the next data buffer is needed, call getNextBuffer()
 * - After the last buffer is fetched and processed, or an error has occurred, always call stop() to release resources and stop thread execution
 * 
 * Restrictions and noted nuances
 * - Only one thread should call getNextBuffer()
 * - It is recommended that at any given time during iteration of a single results set, only one instance of BackgroundFetcher is created by the application (e.g. client). 
 * Otherwise there is risk of confliction in metadata information
 */
public class BackgroundFetcher implements Runnable
{
	// Object fields for background execution
	private RowsetBuffer<IHiveServerBuffer>[] m_cachedBuffers; // Two buffers are used to implement double buffered fetch
	private IHiveClient<IHiveServerBuffer> m_client; // Hive client
	private HiveExecutionContext m_context; // Execution context of the Hive query
	private ILogger m_logger; // Hive logger
	private Semaphore m_cacheBufferSemaphore; // Control the buffer cache semaphore: producer waits here if there is a filled buffer pending consumption. Tells consumer that a new data buffer is ready
	private Semaphore m_fetchBufferSemaphore; // Control the fetch buffer semaphore: consumer waits on this semaphore if background fetch is in progress. Tells fetcher that previously fetched buffer has been consumed
	private int m_bufferCacheIndex; // Array index for the buffer to be cached
	private int m_bufferFetchIndex; // Array index for the buffer to be fetched
	private boolean m_isRunning; // Internal flag to track background thread state
	private HiveJDBCSettings m_settings;
	public boolean m_isCancelled; // Flag indicating whether the fetch was cancelled
	public ErrorException m_exception = null; // Error encountered by background fetcher

	public BackgroundFetcher(HiveExecutionContext context,
			IHiveClient<IHiveServerBuffer> client, ILogger logger, HiveJDBCSettings settings)
	{
		m_client = client;
		m_context = context;
		m_logger = logger;
		m_settings = settings;

		// Initialize buffer cache states
		m_bufferFetchIndex = 0;
		m_bufferCacheIndex = 0;

		// Initialize state of buffer consumer and cache semaphore
		m_cacheBufferSemaphore = new Semaphore(0);
		// The fetch semaphore starts at 1 so the producer can fill the first buffer at once. The
		// cache semaphore starts at 0 so the first getNextBuffer() waits until that fetch has
		// finished.
		m_fetchBufferSemaphore = new Semaphore(1);

		// Initialize buffer objects
		m_cachedBuffers = new RowsetBuffer[2];
		try
		{
			m_cachedBuffers[0] = m_client.makeRowsetBuffer(m_context);
			m_cachedBuffers[1] = m_client.makeRowsetBuffer(m_context);
		}
		catch (ErrorException e)
		{
			// A buffer creation failure is stored, not thrown. getNextBuffer() throws it on its
			// first call, and cleanUp() skips any buffer left null.
			m_exception = e;
		}

		// Initialize state to running
		m_isRunning = true;
		m_isCancelled = false;
		
		// Set foreground thread ID
		m_context.m_foregroundThreadID = Thread.currentThread().getId();
	}

	/**
	 * Clean up BackgroundFetcher object. Should be called after the result set
	 * is exhausted and background fetch is finished.
	 */
	public void cleanUp()
	{
		for (RowsetBuffer buffer : m_cachedBuffers)
		{
			if (null != buffer)
			{
				buffer.close();
			}
		}
	}

	/**
	 * Clear the internal exception of the BackgroundFetcher object.
	 * This should only be called when the background fetcher is not running
	 */
	public void resetException()
	{
		if (!m_isRunning)
		{
			m_exception = null;
		}
	}

	/**
	 * Fetch data from Hive in a continuous loop. The loop continues to execute
	 * until either fetch is finished or an error has occurred
	 * This is the main function that will be registered with the thread instantiation
	 */
	@Override
	public void run()
	{
		try
		{
			// Save the background fetcher thread ID. Used for logging and error message reporting
			m_context.m_backgroundThreadID = Thread.currentThread().getId();
			
			// Also save mapping from thread ID to execution context
			BackgroundFetcherExecutionContextMap.putContext(m_context.m_backgroundThreadID, m_context);
		}
		catch (Throwable e)
		{
			// The cache semaphore is released so the consumer wakes up and sees m_exception
			// instead of waiting forever. Because m_isRunning is now false, the fetch loop is
			// skipped.
			m_exception = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
					HiveJDBCMessageKey.DOUBLE_BUFFERED_FETCH_ERR.name(), 
					new String[] { String.valueOf(m_context.m_foregroundThreadID), String.valueOf(m_context.m_backgroundThreadID)
					, e.getMessage()});
			m_exception.initCause(e);
			m_isRunning = false;
			// Signal consumer that exception has been encountered
			m_cacheBufferSemaphore.release();
		}
		
		while (isRunning())
		{
			try
			{
				// Wait here if there is a buffer pending consumption
				m_fetchBufferSemaphore.acquire();
				
				// stop() releases the fetch semaphore only to wake this thread. This check makes
				// it leave without fetching, while the finally block still releases the consumer.
				if (!m_isRunning)
				{
					// Not running anymore. returning now so exception will not be flagged
					break;
				}
				
				// The producer always fills the buffer at m_bufferCacheIndex, and the consumer
				// reads the one at m_bufferFetchIndex. Both indexes alternate between 0 and 1.
				m_client.fetchRows(m_context, m_cachedBuffers[m_bufferCacheIndex]);
				m_cachedBuffers[m_bufferCacheIndex].m_isConsumed = false;
				// On the last fetch the cache index is not advanced, and the loop ends because
				// m_isRunning is false.
				if (!m_cachedBuffers[m_bufferCacheIndex].m_bufferHasMoreRows)
				{
					// We have fetched all the data and the buffer has no more rows. Flag the background fetcher as finished
					m_isRunning = false;
				}
				else
				{
					// Switch buffer to cache for the next fetch
					m_bufferCacheIndex = (m_bufferCacheIndex + 1) % 2;
				}
			}
			catch (InterruptedException e)
			{
				m_exception = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
						HiveJDBCMessageKey.DOUBLE_BUFFERED_FETCH_ERR.name(), 
						new String[] { String.valueOf(m_context.m_foregroundThreadID), String.valueOf(m_context.m_backgroundThreadID)
						, e.getMessage() });
				m_exception.initCause(e);
				m_isRunning = false;
			}
			catch (OperationCanceledException e)
			{
				m_exception = e;
				m_isCancelled = true;
				m_isRunning = false;
			}
			catch (ErrorException e)
			{
				m_exception = e;
				m_isRunning = false;
			}
			catch (Throwable e)
			{
				m_exception = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
						HiveJDBCMessageKey.DOUBLE_BUFFERED_FETCH_ERR.name(), 
						new String[] { String.valueOf(m_context.m_foregroundThreadID), String.valueOf(m_context.m_backgroundThreadID)
						, e.getMessage() } );
				m_exception.initCause(e);
				m_isRunning = false;
			}
			finally
			{
				// Signal consumer that buffer is ready for consumption
				m_cacheBufferSemaphore.release();
			}
		}
		
		LogUtilities.logDebug("run() terminating. Foreground thread ID: " 
		+ String.valueOf(m_context.m_foregroundThreadID) + " Background thread ID: " + String.valueOf(m_context.m_backgroundThreadID), m_logger);
	}

	/**
	 * Make a buffer of data available to the consumer.
	 * Restrictions:
	 * - Should only be called by at most one thread
	 * - Caller of getNextBuffer() must synchronize between this call and any call that modifies elements associated with the
	 * current row, including call to close()
	 * @return Indicate whether there is another buffer available
	 * @throws ErrorException if an error is encountered
	 */
	public boolean getNextBuffer(CurrentBufferContext currentBufferContext) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger, currentBufferContext);
		
		// An error already reported is thrown before waiting on a producer that may have stopped.
		if (null != m_exception)
		{
			throw m_exception;
		}
		
		// Wait for the buffer to be ready for consumption
		if (isRunning())
		{
			try
			{
				// This is skipped once the producer has stopped. The next buffer is then read
				// directly, with no further signal expected.
				m_cacheBufferSemaphore.acquire();
			}
			catch (InterruptedException e)
			{
				// On interrupt the producer is marked stopped and its semaphore released so it can
				// exit its loop.
				m_isRunning = false;
				m_fetchBufferSemaphore.release();
				ErrorException exception = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
						HiveJDBCMessageKey.DOUBLE_BUFFERED_FETCH_ERR.name(), 
						new String[] {String.valueOf(m_context.m_foregroundThreadID), String.valueOf(m_context.m_backgroundThreadID)
						, e.getMessage() });
				exception.initCause(e);
				throw exception;
			}
		}
		
		if (null != m_exception)
		{
			// Rethrow the error reported by the background fetcher
			throw m_exception;
		}
		
		currentBufferContext.m_currentBuffer = m_cachedBuffers[m_bufferFetchIndex];
		
		// The producer clears m_isConsumed after every fetch. A buffer still marked consumed has
		// not been refilled since it was last handed out.
		if (currentBufferContext.m_currentBuffer.m_isConsumed)
		{
			// Consumption of buffer already in progress
			m_isRunning = false;
			m_fetchBufferSemaphore.release();
			throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
					HiveJDBCMessageKey.ROWSET_BUFFER_ALREADY_CONSUMED_ERR.name(),
					new String[] { String.valueOf(m_context.m_foregroundThreadID), String.valueOf(m_context.m_backgroundThreadID) });
		}

		// Check for end of data
		if (!currentBufferContext.m_currentBuffer.m_bufferHasMoreRows)
		{
			try
			{
				// Waits at most m_fetchEndWaitTime seconds for the context's fetch-end semaphore.
				// A timeout raises FETCH_END_SEMAPHORE_ERR.
				try
				{
					// Wait for end of fetch semaphore to become free
					if (!m_context.m_fetchEndSemaphore.tryAcquire(m_settings.m_fetchEndWaitTime, TimeUnit.SECONDS))
					{
						throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
								HiveJDBCMessageKey.FETCH_END_SEMAPHORE_ERR.name(),
								new String[]{String.valueOf(m_context.m_foregroundThreadID), String.valueOf(m_context.m_backgroundThreadID)});
					}
					// Check if error was encountered by the background fetcher thread
					Throwable backgroundError = m_context.m_backgroundFetcherError;
					if (null != backgroundError)
					{
						ErrorException exception = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
								HiveJDBCMessageKey.DOUBLE_BUFFERED_FETCH_ERR.name(), 
								new String[] { String.valueOf(m_context.m_foregroundThreadID), String.valueOf(m_context.m_backgroundThreadID)
								, backgroundError.getMessage() });
						exception.initCause(backgroundError);
						throw exception;
					}

					// No error encountered
					return false;
				}
				catch (InterruptedException e)
				{
					ErrorException exception = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
							HiveJDBCMessageKey.DOUBLE_BUFFERED_FETCH_ERR.name(), 
							new String[] { String.valueOf(m_context.m_foregroundThreadID), String.valueOf(m_context.m_backgroundThreadID)
							, e.getMessage() });
					exception.initCause(e);
					throw exception;
				}
			}
			finally
			{
				// Mark background fetcher as finished
				m_isRunning = false;
				// Whether end of data returns false or throws, the producer is marked finished and
				// unblocked so its thread can end.
				m_fetchBufferSemaphore.release();
			}
		}

		// Advance the fetch index to the next buffer
		m_bufferFetchIndex = (m_bufferFetchIndex + 1) % 2;

		// The index has already advanced, so if this throws, the next call looks at the other
		// buffer.
		m_client.checkFetchErrors(currentBufferContext.m_currentBuffer);

		// If next fetch blocked, unblock it
		if (m_bufferFetchIndex == m_bufferCacheIndex)
		{
			// For example, after the first fetch the cache index is 1. The consumer takes buffer 0
			// and moves its index to 1, so the indexes match and the producer is released to fill
			// buffer 1 while buffer 0 is processed.
			m_fetchBufferSemaphore.release();
		}

		return true;
	}

	public void stop()
	{
		synchronized (this) 
		{
			// This write is synchronized so it pairs with the synchronized read in isRunning().
			m_isRunning = false;
		}
		// Release fetch buffer semaphore to ensure cleanly exiting out of fetch if waiting
		m_fetchBufferSemaphore.release();
	}
	
	private synchronized boolean isRunning()
	{
		return m_isRunning;
	}
}
