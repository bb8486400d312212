/*
 * Turns batches of pre-requirement parameter sets into data requests and pages through the results
 * of each batch before taking the next one. The builder created from the current batch, and the
 * referenced-column values gathered while creating it, are kept across calls. A follow-up page
 * therefore reuses both without fetching new parameters.
 */
package com.ralrerix.square.cloud.core.data;

import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.square.cloud.core.handler.ICLPageHandler;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Iterates through multiple sets of server's response of pre requirement calls as template
 * request requestParams. Supports paging.
 */
public class PreReqCallDataRequestSource implements ICLDataRequestSource {

  private final ICLRequestParamSource m_reqParamSource;
  private final ICLPageHandler m_pageHandler;
  private final IDataRequestTemplate m_requestTemplate;
  private final Map<String,String> m_cachedReferencedColumns;

  /**
   * Pagable builder for current batch of parameters; referred by paging handler to get
   * next page.
   */
  private CLDataRequestBuilder m_requestBuilder = null;

  public PreReqCallDataRequestSource (ICLPageHandler pageHandler,
                                      IDataRequestTemplate requestTemplate,
                                      CLEndpoint.CLPreReqCall preReqCall,
                                      MTableMetadata tableMetadata,
                                      CLCrudApi crudApi)
      throws ErrorException {
    m_pageHandler = pageHandler;
    m_requestTemplate = requestTemplate;
    m_reqParamSource = new PreReqCallParamSource(preReqCall, tableMetadata, crudApi);
    m_cachedReferencedColumns = new HashMap<>();
  }

  @Override
  public CLDataRequest getNextRequest(CLDataResponse<?> previous,
                                      Map<String, String> referencedColumns)
      throws ErrorException {
    // A new batch starts on the first call, when no builder exists yet, or when the previous
    // response has no further page. Resetting the page handler makes the new batch start from its
    // first page.
    boolean hasMorePage = m_pageHandler.hasMorePage(previous);
    if (null == m_requestBuilder || !hasMorePage) {
      m_pageHandler.reset();

      Iterator<Map<String, String>> reqParamIter = m_reqParamSource.getNextParamBatch();
      if (null == reqParamIter) {
        // No more parameter sets.
        return null;
      }

      // Cleared before create refills it, so values from the previous batch do not carry over into
      // this one.
      m_cachedReferencedColumns.clear();
      m_requestBuilder = m_requestTemplate.create(reqParamIter, m_cachedReferencedColumns);
    }

    // Evaluate referenced columns.
    referencedColumns.putAll(m_cachedReferencedColumns);

    // Applies the paging state from previous to the builder before each build, for new and reused
    // builders alike.
    m_pageHandler.updatePaging(previous, m_requestBuilder);
    return m_requestBuilder.build();
  }

  @Override
  public void close()
      throws ErrorException {
    // Do nothing.
    return;
  }
}
