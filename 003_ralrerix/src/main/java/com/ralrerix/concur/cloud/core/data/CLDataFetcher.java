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
 * Provides methods to fetch the data from multiple pages of an API and iterate over them sequentially.
 * @param <T> the type of object to be retrieved
 */
public final class CLDataFetcher<T> implements ICLDataFetcher<T>
{
    /**
     * True if this object has been closed.
     */
    private boolean m_isClosed = false;
    /**
     * The logger for this driver.
     */
    private final ILogger m_log;
    /**
     * The last response retrieved from the server, starts off as null.
     */
    private CLDataResponse<Iterator<T>> m_lastResponse = null;
    /**
     * The manager that can read requests and get its associated responses.
     */
    private final ICLDataManager<Iterator<T>> m_dataMgr;
    /**
     * The source that gets read requests to perform.
     */
    private final ICLDataRequestSource m_reqSource;
    /**
     * A collection to pass to the request source and receive parameters.
     */
    private final Map<String, String> m_parameters = new HashMap<>();

    /**
     * Generic constructor.
     * @param in_dataMgr a previously-initialized data manager.
     * @param in_reqSource a previously-initialized, likely ready to return requests, request source.
     * @param in_log the logger used by this driver.
     */
    public CLDataFetcher(final ICLDataManager<Iterator<T>> in_dataMgr,
                         final ICLDataRequestSource        in_reqSource,
                         final ILogger                     in_log)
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
        m_isClosed = true;
    }

    /**
     * Gets a new response from the server
     * @return true if a new response was successfully received, not empty and replaced m_lastResponse, false otherwise
     * @throws ErrorException if anything goes wrong
     */
    private boolean fetchNextResponse() throws ErrorException
    {
        // Keeps requesting pages until one has at least one item, so empty pages are skipped
        // rather than ending the iteration.
        do
        {
            // Clearing first means the parameters always describe only the latest request, never a
            // mix with earlier pages.
            m_parameters.clear();  // get rid of the old index...
            final CLDataRequest nextRequest = m_reqSource.getNextRequest(m_lastResponse, m_parameters);

            if (null == nextRequest)
            {
                // A null request from the source is the only normal end of data.
                return false; // end of requests
            }

            try
            {
                // GetNextRequest may return requests that result in responses with 0 rows/NULL
                //  need to keep trying until we get a response with rows or run out of requests
                m_lastResponse = m_dataMgr.read(nextRequest);

                // A null response ends fetching at once, even if the source has more requests.
                if (m_lastResponse == null)
                {
                    LogUtilities.logInfo("Received NULL response from data manager.", m_log);
                    return false;
                }
            }
            catch (final Exception ex)
            {
                try
                {
                    // The fetcher is closed on any read failure, so later calls throw
                    // IllegalStateException instead of retrying.
                    close();
                }
                catch (final Exception innerEx)
                {
                    // don't overwrite the outer exception with the inner exception!
                    LogUtilities.logError(innerEx, m_log);
                }
                throw CLDriver.wrapException(ex,
                                             CLMessageKey.RESPONSE_ERR,
                                             "Failed to fetch the next response");
            }
        } while (! m_lastResponse.getData().hasNext());

        return true;
    }

    @Override
    public T getNext() throws ErrorException
    {
        checkIfClosed();

        do
        {
            // Drain the current page before asking for another; the first call starts with no
            // response and goes straight to fetching.
            if (m_lastResponse != null && m_lastResponse.getData().hasNext())
            {
                final T result = m_lastResponse.getData().next();

                // A null item would be indistinguishable from the end-of-data null returned below.
                assert null != result;

                return result;
            }
        }
        while (fetchNextResponse());

        // Null signals that no rows remain.
        return null;
    }

    @Override
    public String getLastParameter(final String in_parameterKey)
    {
        checkIfClosed();
        // Asking for a key not set by the last request throws IllegalArgumentException instead of
        // returning null.
        Preconditions.checkArgument(m_parameters.containsKey(Preconditions.checkNotNull(in_parameterKey)));

        return m_parameters.get(in_parameterKey);
    }

    @Override
    public void getLastParameters(final Map<String, String> out_toFill)
    {
        checkIfClosed();
        // Copies into the caller's map and adds to it; existing entries in out_toFill are not
        // removed.
        out_toFill.putAll(m_parameters);
    }

    /**
     * Throws if this object has been closed.
     */
    private void checkIfClosed()
    {
        if (m_isClosed)
        {
            throw new IllegalStateException("This object was closed.");
        }
    }
}
