package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * {@link CLProcedureDataFetcher} implements {@link ICLDataFetcher} by requesting additional data from
 * {@link ICLDataManager} in accordance with instructions provided by {@link ICLDataRequestSource}.
 */
public class CLProcedureDataFetcher<T> implements ICLDataFetcher<T>
{
    private boolean                            m_isClosed = false;
    private final ILogger                      m_log;

    // state accumulated during req/response
    private CLDataResponse<Iterator<T>>        m_lastResponse = null;

    private final ICLDataManager<Iterator<T>> m_dataMgr;
    private final ICLDataRequestSource         m_reqSource;
    private final Map<String, String>          m_parameters   = new HashMap<String, String>();

    public CLProcedureDataFetcher(
    		final ICLDataManager<Iterator<T>> in_dataMgr,
            final ICLDataRequestSource in_reqSource,
            final ILogger in_log)
    {
        m_dataMgr = Preconditions.checkNotNull(in_dataMgr);
        m_reqSource = Preconditions.checkNotNull(in_reqSource);
        m_log = Preconditions.checkNotNull(in_log);
    }

    @Override
    public void close() throws ErrorException
    {
        m_lastResponse = null;
        m_reqSource.close();

        // mark closed
        m_isClosed = true;
    }

    /**
     * Loops until a response with at least one row arrives, so empty responses are skipped rather
     * than ending the fetch. Returns false when the request source runs dry or the data manager
     * returns null.
     */
    private boolean fetchNextResponse() throws ErrorException
    {
        boolean done = false;

        while (!done)
        {
            // fill m_parameters from the previous request/response pair
            m_parameters.clear();
            // A null m_lastResponse on the first call tells the source no request has been made
            // yet.
            final CLDataRequest nextRequest = m_reqSource.getNextRequest(m_lastResponse, m_parameters);

            // if the source doesn't have anything else to provide, we're done
            if (null == nextRequest)
            {
                return false;
            }

            try
            {
                // otherwise, get the next response from the source
                m_lastResponse = m_dataMgr.write(nextRequest);

                if (m_lastResponse == null)
                {
                	LogUtilities.logInfo("Received NULL response from data manager.", m_log );
                	
                    return false;
                }
                else
                {
                    // now we know something, but keep trying if the current response is empty.
                    done = m_lastResponse.getData().hasNext();
                }
            }
            catch (final Exception ex)
            {
                // Any failure closes the fetcher before rethrowing, so later calls fail with
                // IllegalStateException instead of reusing a broken response.
                try
                {
                    close();
                }
                catch (final Exception innerEx)
                {
                    LogUtilities.logError( innerEx, m_log );
                }

                // wrap the exception for the upper layer of code
                throw CLDriver.wrapException(ex, CLMessageKey.RESPONSE_ERR, new String[] { "Failed to fetch the next response" });
            }
        }
        return true;
    }

    /**
     * Returns the next row across all responses, or null once the source is exhausted; the row
     * itself is asserted non-null, so null always means end of data.
     */
    @Override
    public T getNext() throws ErrorException
    {
        // throw an exception if the fetcher was closed
        checkIfClosed();

        boolean done = false;

        T result = null;

        while (!done)
        {
            // If we have something already loaded in m_lastResponse that wasn't exhausted, we just return it.
            if (m_lastResponse != null && m_lastResponse.getData().hasNext() )
            {
                result = m_lastResponse.getData().next();

                assert result != null;
                done = true;
            }
            else if (!fetchNextResponse())
            {
                // we tried to load the next response, but the source is exhausted.  nothing else to read from here.
                done = true;
            }
        }

        return result;
    }

    @Override
    public String getLastParameter(final String in_parameterKey)
    {
        checkIfClosed();
        // Throws IllegalArgumentException for a key not filled by the last request, and
        // NullPointerException for a null key.
        Preconditions.checkArgument(m_parameters.containsKey(Preconditions.checkNotNull(in_parameterKey)));

        return m_parameters.get(in_parameterKey);
    }

    @Override
    public void getLastParameters(final Map<String, String> out_toFill)
    {
        checkIfClosed();

        out_toFill.putAll(m_parameters);
    }

    /**
     * Guards every public accessor; close() sets the flag even though it does not check it itself.
     */
    private void checkIfClosed()
    {
        if (m_isClosed)
        {
            throw new IllegalStateException("This object was closed.");
        }
    }
}
