package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.googlebigquery.client.BQClient;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.GetQueryResultsResponse;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class BQBufferManager 
{  
    private final BQClient m_client;
    private final BQConnectionOptions m_connectionOptions;
    private String m_jobId = null;
    private boolean m_keepFetching;
    private final ILogger m_logger;
    private LinkedBlockingQueue<Future<GetQueryResultsResponse>> m_bufferQueue;
    private ExecutorService m_threadPool;
    private HashSet<String> m_tokensSoFar = new HashSet<String>();
		
	/**
	 * Creates an instance of the buffer manager and starts fetching result segments
	 *   
	 * @param logger Logger to log entrance
	 * @param connection BQConnection
	 * @param jobId Job Id
	 * @throws ErrorException
	 */
	public BQBufferManager(ILogger logger, BQConnection connection, String jobId) throws ErrorException
	{
	  LogUtilities.logFunctionEntrance(logger, connection, jobId);
	  
	  m_client = connection.getClient();
      m_connectionOptions = connection.getSettings();
      m_jobId = jobId;
      m_keepFetching = true;
      m_logger = logger;   
      
      // Start building a queue
        
      m_bufferQueue = new LinkedBlockingQueue<Future<GetQueryResultsResponse>>(m_connectionOptions.m_fetchThreadCount * 2);
      m_threadPool = Executors.newFixedThreadPool(m_connectionOptions.m_fetchThreadCount);
        
      // The first page is requested with a null token, and null is then recorded so that page is
      // never requested again.
      startFetchingAPageWithToken(null);
      }

    /**
      * Cleanly remove any fetching threads
      */
    public void cleanUp() 
    {
       LogUtilities.logFunctionEntrance(m_logger);
       // Each pending future is cancelled, or if it has already finished it is awaited, so no
       // fetch thread is still running when the pool shuts down.
       while(!m_bufferQueue.isEmpty())
    	 try {
		  Future<GetQueryResultsResponse> next = m_bufferQueue.take();
    	  if (!next.cancel(true))
    	    next.get();
    	} 
    	 catch (Exception e) 
    	{
        // Don't care - just trying to get this to join
    	}
        m_threadPool.shutdown();
	}

	/**
	 * Get the results from the next buffer
	 * 
	 * @return the result segment
	 * @throws ErrorException
	 */
	public GetQueryResultsResponse getNextBuffer() throws ErrorException
	{
      LogUtilities.logFunctionEntrance(m_logger);
      
      // Queued pages can still be read after stop(); an error is thrown only when fetching has
      // stopped and the queue is empty.
      if (isRunning() || !m_bufferQueue.isEmpty())
      {
        try  // request the next result
        {
          return m_bufferQueue.take().get();
        }
        catch (Exception e) // something happened, force the thread to shutdown if it hasn't, and clear the executor
        {
        	stop();
        	cleanUp();
        	// ErrorExceptions are rethrown as they are, so their message keys are kept; anything
        	// else is wrapped.
        	if (e instanceof ErrorException)
        		throw (ErrorException) e;
          throw BQDriver.s_BQMessages.createGeneralException( BQMessageKey.RESULT_BUFFER_GET_ERR.name(), e);
        }
      }
      else   // nothing is left to fetch
        throw BQDriver.s_BQMessages.createGeneralException( BQMessageKey.RESULT_INVALID_GET_NEXT_BUFFER.name() );      
    }
   
    public void startFetchingAPageWithToken(String token) throws ErrorException
    {
      LogUtilities.logFunctionEntrance(m_logger, token);
      
      // Tracking tokens already seen means a repeated page token does not queue the same page
      // twice.
      if (m_keepFetching && !m_tokensSoFar.contains(token))
      {
        try  // request the next result
        {
          m_bufferQueue.put(m_threadPool.submit(new GetResultsResponse(this, token)));
          // The token is recorded only after put() succeeds, so a failed submit does not mark the
          // page as fetched.
          m_tokensSoFar.add(token);
        }
        catch (Exception e) // something happened, force the thread to shutdown if it hasn't
        {
        	stop();
        	cleanUp();
          throw BQDriver.s_BQMessages.createGeneralException( BQMessageKey.RESULT_BUFFER_SET_ERR.name(), e);
        }
      }
    }
    
    /**
      * Stops all fetching of further results segments
      */
    public void stop() 
    {
    	LogUtilities.logFunctionEntrance(m_logger);
        // The flag is not volatile and is written here without the lock that isRunning() reads
        // under, so another thread may see the change late.
        m_keepFetching = false;
    }

  
    /**
      * Indicates if the buffer is still running
      * @return true if the client will still fetch or can fetch data (initial request)
      */
    private synchronized boolean isRunning() 
    {
      return m_keepFetching;
    }

	/**
	 * Private utility class that handles low-level results segment fetching operations
	 * as callable
	 */
    private class GetResultsResponse implements Callable<GetQueryResultsResponse>
    {
        private BQBufferManager m_bufferManager;
        private String m_pageToken;
      
        private GetResultsResponse( BQBufferManager bufferManager, String pageToken)
        {
          LogUtilities.logFunctionEntrance(m_logger, bufferManager, pageToken);
          m_bufferManager = bufferManager;    
          m_pageToken = pageToken;
        }
      
        @Override
        public GetQueryResultsResponse call() throws ErrorException
        {
          LogUtilities.logFunctionEntrance(m_logger, m_pageToken);
          
          GetQueryResultsResponse result = null;
          // The manager is passed to the client so that it can request the next page, through
          // startFetchingAPageWithToken, as each response arrives.
          result = m_client.getQueryResults(m_jobId,m_connectionOptions.m_projectId, m_pageToken, m_connectionOptions.m_timeout, m_connectionOptions.m_maxResults, m_bufferManager);
          return result;
        }
        
    }
}
