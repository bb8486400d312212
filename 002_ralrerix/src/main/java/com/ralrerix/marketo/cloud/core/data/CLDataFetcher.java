/*
 * Streams items of type T by pulling one request at a time from a request source, reading each
 * through the data manager, and handing out the resulting iterator's items one by one. The last
 * response and the parameter map are shared state: both are passed back to the request source so
 * it can derive the next request. Empty responses are skipped, and the stream ends when the source
 * returns no request or the manager returns no response. A read failure closes the fetcher before
 * the error is rethrown.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Fetches response data from a data manager by consuming the requests produced by
 *  a data request source.
 *
 * @param <T> The type of value fetched by the instance.
 */
public final class CLDataFetcher<T> implements ICLDataFetcher<T> {

    /**
     * Set only by close; getNext and both parameter getters throw IllegalStateException once it is
     * true.
     */
    private boolean m_isClosed = false;
    private final ILogger m_log;
    private final ICLDataRequestSource m_reqSource;
    private final ICLDataManager<Iterator<T>> m_dataMgr;
    /**
     * Null until the first read and again after close, so the request source sees null when asked
     * for the first request.
     */
    private CLDataResponse<Iterator<T>> m_lastResponse = null;
    /**
     * Filled by the request source; it is cleared before each request, so it holds only what the
     * most recent getNextRequest call wrote.
     */
    private final Map<String, String> m_parameters = new HashMap<String, String>();

    public CLDataFetcher(ICLDataManager<Iterator<T>> src,
                         ICLDataRequestSource reqSource,
                         ILogger log) {
        super();
        m_dataMgr = Preconditions.checkNotNull(src);
        m_reqSource = Preconditions.checkNotNull(reqSource);
        m_log = Preconditions.checkNotNull(log);

    }

    @Override
    public void close() throws ErrorException {
        m_lastResponse = null;
        m_reqSource.close();
        m_isClosed = true;
    }

    /**
     * Returns true only after reading a response whose iterator has at least one item; responses
     * with empty iterators are skipped by asking for the next request.
     */
    private boolean fetchNextResponse() throws ErrorException {
        do {
            m_parameters.clear();
            CLDataRequest req = m_reqSource.getNextRequest(m_lastResponse, m_parameters);

            if (null == req)
                return false;

            try {
                m_lastResponse = m_dataMgr.read(req);
                if (m_lastResponse == null) {
                    LogUtilities.logInfo("Received NULL response from data manager.", m_log);
                    return false;
                }
            } catch (Exception e) {

                try {
                    // Closing first releases the request source and makes later calls fail with
                    // IllegalStateException instead of retrying a broken source.
                    close();
                } catch(Exception ignore) {
                    LogUtilities.logError(ignore, m_log);
                }

                throw CLDriver.wrapException(e,
                        CLMessageKey.RESPONSE_ERR,
                        new String[]{"Failed to fetch the next response"});
            }
        } while (!m_lastResponse.getData().hasNext());

        return true;
    }

    @Override
    public T getNext() throws ErrorException {
        checkIfClosed();

        // If the current iterator is exhausted, fetchNextResponse loads the next non-empty one and
        // the check repeats; when it returns false, null marks the end.
        do {
            if (m_lastResponse != null && m_lastResponse.getData().hasNext()) {
                T ret = m_lastResponse.getData().next();
                assert ret != null;
                return ret;
            }
        } while (fetchNextResponse());

        return null;
    }

    @Override
    public String getLastParameter(String parameterKey) {
        checkIfClosed();

        // Throws IllegalArgumentException when the key was not set by the last request, and
        // NullPointerException for a null key.
        Preconditions.checkArgument(m_parameters.containsKey(Preconditions.checkNotNull(parameterKey)));

        return m_parameters.get(parameterKey);
    }

    @Override
    public void getLastParameters(Map<String, String> keysAndValues) {
        checkIfClosed();

        keysAndValues.putAll(m_parameters);
    }

    private void checkIfClosed(){
        if(m_isClosed){
            throw new IllegalStateException("This object was closed.");
        }
    }
}
