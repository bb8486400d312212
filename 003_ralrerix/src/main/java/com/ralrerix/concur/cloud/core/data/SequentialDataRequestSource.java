package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Map;

public class SequentialDataRequestSource implements ICLDataRequestSource {

    private static final int s_batchSize = 300;
    private final int m_maxValue;
    private static final String s_paramKey = "id";
    /**
     * Advances across calls, so an instance yields its batches only once.
     */
    private int m_iterator = 0;
    private final CLDataRequestBuilder m_requestBuilder;
    private final CLParamData m_paramData;

    /**
     * Constructs an instance of a SequentialDataRequestSource.
     * 
     * @param in_requestBuilder a prepared request builder
     * @param in_maxValue the max id
     */
    public SequentialDataRequestSource(final CLDataRequestBuilder in_requestBuilder,
            final int in_maxValue) {
        m_requestBuilder = Preconditions.checkNotNull(in_requestBuilder);
        m_maxValue = in_maxValue;

        // prepare parameter
        m_paramData = new CLParamData(SequentialDataRequestSource.s_paramKey, true, m_maxValue);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.concur.cloud.core.data.ICLDataRequestSource#close()
     */
    @Override
    public void close() throws ErrorException {
        // nothing to clean up
    }

    @Override
    public CLDataRequest getNextRequest(final CLDataResponse<?> in_lastResponse,
            final Map<String, String> out_referencedColumns) throws ErrorException {
        // stop once all ids up to the max value have been requested
        if (m_iterator >= m_maxValue) {
            return null;
        } else {
            // Each request carries at most 300 ids. With a max of 700 the batches are 0..299,
            // 300..599 and 600..699, then the next call returns null.
            for (int i = 0; ((i < SequentialDataRequestSource.s_batchSize)
                    && (m_iterator < m_maxValue)); i++) {
                m_paramData.addValue(Integer.toString(m_iterator++));
            }

            // final value for param id
            String value = m_paramData.flush();

            // now build the final request

            final CLURIBuilder uriBuilder = m_requestBuilder.getUriBuilder();
            // Overwrites the id parameter so each batch replaces the previous one on the shared
            // builder rather than appending to it.
            uriBuilder.addExclusiveQueryParamWithOverwrite(
                    new Pair<String, String>(SequentialDataRequestSource.s_paramKey, value));
            return m_requestBuilder.build();
        }
    }

}
