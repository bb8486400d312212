/*
 * Produces a flat stream of items from a sequence of responses. A request source chooses each next
 * request from the previous response, the data manager executes it, and getNext drains that
 * response's iterator before asking for another. Empty responses are skipped, a null return from
 * getNext means no data is left, and the parameter map the source filled for the latest request
 * can be read back. A read failure closes the fetcher, after which every public method except
 * close throws IllegalStateException.
 */
package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fetches the logical set of data by fetching one or more physical requests.
 * @param <T> The type of data.
 */
public final class CLDataFetcher<T> implements ICLDataFetcher<T>
{
    public CLDataFetcher(ICLDataManager<Iterator<T>> dataManager,
                         ICLDataRequestSource requestSource,
                         ILogger log)
    {
        this.m_dataMgr = Preconditions.checkNotNull(dataManager);
        this.m_reqSource = Preconditions.checkNotNull(requestSource);
        this.m_log = Preconditions.checkNotNull(log);
    }

    @Override
    public void close() throws ErrorException
    {
        m_lastResponse = null;
        m_reqSource.close();
        m_isClosed = true;
    }

    @Override
    public T getNext() throws ErrorException
    {
        checkIfClosed();

        do
        {
            if (null != m_lastResponse && m_lastResponse.getData().hasNext())
            {
                T value =  m_lastResponse.getData().next();
                // Null items are ruled out because a null return from getNext is the end-of-data
                // signal.
                assert null != value;
                return value;
            }
        }
        while (fetchNextResponse());

        return null;
    }

    @Override
    public String getLastParameter(String name)
    {
        checkIfClosed();

        // Asking for a name the source did not set throws IllegalArgumentException; a null name
        // throws NullPointerException.
        Preconditions.checkArgument(m_parameters.containsKey(Preconditions.checkNotNull(name)));
        return m_parameters.get(name);
    }

    @Override
    public void getLastParameters(Map<String, String> target)
    {
        checkIfClosed();

        target.putAll(this.m_parameters);
    }

    private void checkIfClosed()
    {
        if (m_isClosed)
        {
            throw new IllegalStateException("This object was closed.");
        }
    }

    private boolean fetchNextResponse() throws ErrorException
    {
        // We loop until find a request with data. We use this while loop to avoid any
        // recursion.
        boolean hasData = false;
        while (!hasData)
        {
            // Cleared before each call so the map holds only the parameters reported for the
            // current request, not a mix with earlier ones.
            m_parameters.clear();
            CLDataRequest request = m_reqSource.getNextRequest(m_lastResponse, m_parameters);
            if (null == request)
            {
                // There are no further requests.
                return false;
            }

            try
            {
                m_lastResponse = m_dataMgr.read(request);
            }
            catch (Exception ex)
            {
                try
                {
                    // Closing first marks the fetcher unusable; a failure while closing is only
                    // logged, so the original exception is the one wrapped and thrown.
                    this.close();
                }
                catch (Exception nestedEx)
                {
                    LogUtilities.logError(nestedEx, m_log);
                }

                throw CLDriver.wrapException(ex,
                            CLMessageKey.RESPONSE_ERR,
                            "Failed to fetch the next response");
            }

            if (null == m_lastResponse)
            {
                LogUtilities.logInfo("Received NULL response from data manager.", m_log);
                return false;
            }

            // A response whose iterator is already empty sends the loop back for another request
            // instead of returning it to getNext.
            hasData = m_lastResponse.getData().hasNext();
        }

        return true;
    }

    private final ILogger m_log;
    private final ICLDataManager<Iterator<T>> m_dataMgr;
    private final ICLDataRequestSource m_reqSource;
    // Null if no requests have been made or until a request is made.
    private CLDataResponse<Iterator<T>> m_lastResponse = null;
    private final Map<String, String> m_parameters = new HashMap<>();
    private boolean m_isClosed = false;
}
