package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.cloud.core.handler.ICLPageHandler;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base data request source for feeding pre-requisite calls.
 * <p>
 * For each parameter batch fetched, this request source will return N requests, where
 * N is determined from the page information in the response; call
 * {@link #getNextRequest(com.ralrerix.marketo.cloud.core.data.CLDataResponse, java.util.Map)}
 * for each of these N requests.
 */
public class PreReqCallDataRequestSource implements ICLDataRequestSource {
    private final ICLPageHandler m_pageHandler;
    private final IDataRequestTemplate m_requestTemplate;
    private final ICLRequestParamSource m_reqParamSource;
    private final Map<String, String> m_cachedReferencedColumns;

    private CLDataRequestBuilder m_requestBuilder = null;

    public PreReqCallDataRequestSource(
        ICLPageHandler pageHandler,
        IDataRequestTemplate requestTemplate,
        CLEndpoint.CLPreReqCall preReqCall,
        MTableMetadata table,
        CLCrudApi api) throws ErrorException
    {
        m_pageHandler = pageHandler;
        m_requestTemplate = requestTemplate;

        // Parameter batches always come from the pre-requisite call itself, so this source owns
        // its parameter source.
        m_reqParamSource = new PreReqCallParamSource(preReqCall, table, api);
        m_cachedReferencedColumns = new HashMap<>();
    }

    @Override
    public void close() throws ErrorException {
        // Nothing to do
    }

    /**
     * {@inheritDoc }
     *
     * @implSpec Each call to this method cycles through the remaining pages
     * of the current request before getting the next batch of parameters.
     */
    @Override
    public CLDataRequest getNextRequest(CLDataResponse<?> lastResponse, java.util.Map<String, String> responseParametersOut) throws ErrorException {
        // Paging state is read from the last response before any reset, because a reset would
        // discard what the handler needs.
        final boolean hasMorePage = m_pageHandler.hasMorePage(lastResponse);

        // On the first call or when no more pages remain, move to the next parameter batch
        if (null == m_requestBuilder || !hasMorePage) {
            // Reset the page handler
            m_pageHandler.reset();

            // Get the next batch of parameters
            final Iterator<Map<String, String>> batch = m_reqParamSource.
                getNextParamBatch();

            // No more parameters, so no more requests
            if (null == batch) {
                return null;
            }

            // The template requires an initially empty map, so the cache is cleared before each
            // new batch.
            m_cachedReferencedColumns.clear();
            m_requestBuilder = m_requestTemplate.create(batch, m_cachedReferencedColumns);
        }

        // In either case, report the parameters used by the current request
        responseParametersOut.putAll(m_cachedReferencedColumns);

        // Apply paging information from the last response to the request builder
        m_pageHandler.updatePaging(lastResponse, m_requestBuilder);

        // The same builder is reused across pages of one batch, so paging updates apply to it in
        // place until the batch changes.
        return m_requestBuilder.build();
    }
}
