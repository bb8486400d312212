package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.handler.ICLPageHandler;
import com.ralrerix.concur.cloud.core.passdown.PreReqParameterInfo;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PreReqCallDataRequestSource
        implements ICLDataRequestSource {

    private final ICLPageHandler m_pageHandler;
    private final IDataRequestTemplate m_requestTemplate;
    private final ICLRequestParamSource m_reqParamSource;

    /**
     * Referenced columns from the current param batch, kept so each later page request reports the
     * same columns.
     */
    private final Map<String, String> m_cachedReferencedColumns = new HashMap<String, String>();

    /** Request builder being used to page the current access. Null if no paging info yet. */
    private CLDataRequestBuilder m_requestBuilder = null;

    public PreReqCallDataRequestSource(final ICLPageHandler in_pageHandler, 
            final IDataRequestTemplate in_requestTemplate, 
            final CLEndpoint.CLPreReqCall in_preReqCall, 
            final MTableMetadata in_parentTable,
            final CLCrudApi in_api) throws ErrorException {
        m_pageHandler = in_pageHandler;
        m_requestTemplate = in_requestTemplate;

        m_reqParamSource = new PreReqCallParamSource(in_preReqCall, in_parentTable, in_api);
    }

   public PreReqCallDataRequestSource(final ICLPageHandler in_pageHandler, 
           final CLDataRequestTemplate in_requestTemplate, 
           final PreReqParameterInfo in_preReqCall, 
           final MTableMetadata in_parentTable,
           final CLCrudApi in_api,
           final Map<String, String> in_placeHolders) throws ErrorException {
        m_pageHandler = in_pageHandler;
        m_requestTemplate = in_requestTemplate;

        m_reqParamSource = CLParamSourceFactory.create(in_preReqCall, in_parentTable, in_api, 
                in_requestTemplate, in_placeHolders);
    }

    @Override
    public void close() throws ErrorException {
        // Do nothing.
    }

    @Override
    public CLDataRequest getNextRequest(final CLDataResponse<?> in_lastResponse, Map<String, String> out_referencedColumns) throws ErrorException {
        // Page state is checked before any reset, because reset() would discard what the last
        // response said.
        boolean hasMorePage = m_pageHandler.hasMorePage(in_lastResponse);
        // Loading first page for a param set, or moving to next param set.
        if (null == m_requestBuilder || !hasMorePage) {
            m_pageHandler.reset();

            // Get param batch and create a request for it (the first page request).
            Iterator<Map<String, String>> paramBatch = m_reqParamSource.getNextParamBatch();
            if (null == paramBatch) {
                // No more param sets, so no more requests.
                return null;
            }
            // Cleared before the template fills it, so columns from the previous batch don't carry
            // over.
            m_cachedReferencedColumns.clear();
            m_requestBuilder = m_requestTemplate.create(paramBatch, m_cachedReferencedColumns);
        }

        // Update request builder for next page, knowing what page we're on now.
        out_referencedColumns.putAll(m_cachedReferencedColumns);
        m_pageHandler.updatePaging(in_lastResponse, m_requestBuilder);

        return m_requestBuilder.build();
    }

}
