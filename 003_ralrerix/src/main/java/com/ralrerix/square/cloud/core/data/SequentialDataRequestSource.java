package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Map;

/**
 * Generates {@link CLDataRequest}s using a sequence of values to fill the "id" query parameter.
 * Each request carries the next batch of sequence values, starting at 0 and ending before the max value.
 */
public class SequentialDataRequestSource implements ICLDataRequestSource
{
    /**  Base data request */
    private final CLDataRequestBuilder m_requestBuilder;
    /** Query parameter that the sequence will be added to */
    private static final String s_paramKey = "id";
    /** Next value of the sequence */
    private int m_iterator = 0;
    /** Largest value in the sequence (exclusive) */
    private final int m_maxValue;
    private final CLParamData m_paramData;
    /** Max number of sequence values put into one request */
    private static final int s_batchSize = 300;

    /**
     * Constructs an instance
     * @param in_requestBuilder base data request that defines all of the parameters required for data retrieval
     * @param in_maxValue upper limit of the sequence
     */
    public SequentialDataRequestSource(CLDataRequestBuilder in_requestBuilder, int in_maxValue)
    {
        m_requestBuilder = Preconditions.checkNotNull(in_requestBuilder);
        m_maxValue = in_maxValue;
        m_paramData = new CLParamData(s_paramKey,true,m_maxValue);
    }

    @Override
    public void
    close()
        throws ErrorException
    {
        // DO NOTHING
    }

    /**
     * Creates one {@link CLDataRequest}
     *
     * @param in_previousResponse Ignored
     * @param in_rawResponseHeaders Ignored
     * @return next request with the next batch of sequence values, or null once the sequence is finished
     * @throws ErrorException
     */
    @Override
    public CLDataRequest
    getNextRequest(CLDataResponse<?> in_previousResponse, Map<String, String> in_rawResponseHeaders)
        throws ErrorException
    {
        // Once every value below the max has been sent, null ends the request sequence; a max of
        // zero or less yields no requests at all.
        if(m_iterator >= m_maxValue) {
            // no more requests, finished with the sequence
            return null;
        }
        //To make query params for sending requests to data api
        for(int i = 0; i < s_batchSize; i ++){
            if(m_iterator < m_maxValue) {
                m_paramData.addValue(Integer.toString(m_iterator ++));
            }
            else{
                break;
            }
        }
        // Flushing empties the accumulated values so the next batch starts fresh.
        String paramDataK_the_same_v_string = m_paramData.flush();
        Pair<String, String> param = new Pair<>(s_paramKey, paramDataK_the_same_v_string);
        // Add sequence value to query parameter
        m_requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite(param);
        return m_requestBuilder.build();
    }
}
