/*
 * Issues requests whose id query parameter lists consecutive integers from 0 to maxValue minus 1,
 * at most 300 per request. It reuses one request builder and ignores the previous response.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Map;

public class SequentialDataRequestSource implements ICLDataRequestSource {

    public SequentialDataRequestSource( final CLDataRequestBuilder requestBuilder, int maxValue ) {
        m_requestBuilder = Preconditions.checkNotNull( requestBuilder );

        m_maxValue = maxValue;
        m_paramData = new CLParamData( s_paramKey, true, m_maxValue );
    }

    @Override
    public void close() throws ErrorException {
    }

    @Override
    public CLDataRequest getNextRequest( final CLDataResponse<?> lastResponse, final Map<String, String> responseParametersOut ) throws ErrorException {
        // Returns null once every id has been sent, and on the first call if maxValue is zero or
        // negative.
        if ( m_iterator >= m_maxValue ) {
            return null;
        }

        // With maxValue 650, the calls send 0–299, 300–599 and 600–649, and the fourth call
        // returns null.
        for ( int i = 0; i < s_batchSize && m_iterator < m_maxValue; i++ ) {
            m_paramData.addValue( Integer.toString( m_iterator++ ) );
        }

        final String currentRequestIds = m_paramData.flush();
        // Overwrites the previous batch's id parameter on the shared builder, so each request
        // carries only its own batch.
        m_requestBuilder.getUriBuilder().addExclusiveQueryParamWithOverwrite( new Pair<>( s_paramKey, currentRequestIds ) );

        return m_requestBuilder.build();
    }

    private final int m_maxValue;
    private final static String s_paramKey = "id";
    private final static int s_batchSize = 300;
    private int m_iterator = 0;
    private final CLParamData m_paramData;

    private final CLDataRequestBuilder m_requestBuilder;
}
