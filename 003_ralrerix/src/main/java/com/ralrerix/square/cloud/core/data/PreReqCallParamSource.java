/*
 * Groups parameter sets from an ICLPreReqParamFetcher into batches no larger than the fetcher's
 * per-call limit. Each batch is returned as an iterator, and null once nothing is left.
 * PreReqCallDataRequestSource builds one request from each batch.
 */
package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Iterate parameters for paired item API and pre-requirement call REST API parameters.
 * Returns a batch of parameter data instead of one time row-wise processing.
 */
public class PreReqCallParamSource implements ICLRequestParamSource {
  private final ICLPreReqParamFetcher m_paramFetcher;

  /** Has this source been closed? */
  private boolean m_isClosed = false;

  public PreReqCallParamSource(
      ICLPreReqParamFetcher paramFetcher)
  {
    m_paramFetcher = Preconditions.checkNotNull(paramFetcher);
    // Both constructors check that the fetcher's limit is at least 1, since a zero limit would
    // make every batch empty and read as the end of data.
    checkPreconditions();
  }

  public PreReqCallParamSource(CLEndpoint.CLPreReqCall preReqCall,
                               MTableMetadata mTableMetadata,
                               CLCrudApi crudApi) throws ErrorException {
    m_paramFetcher = new PreReqCallParamFetcher(Preconditions.checkNotNull(preReqCall),
                                                mTableMetadata,
                                                crudApi);
    checkPreconditions();
  }

  @Override
  public void close() throws Exception {
    // Only the first call closes the fetcher, and if that close throws, the flag stays false.
    // Later calls do nothing.
    if (!m_isClosed) {
      m_paramFetcher.close();
      m_isClosed = true;
    }
  }

  @Override
  public Iterator<Map<String, String>> getNextParamBatch()
      throws ErrorException {
    checkIfClosed();

    final int maxValuesPerCall = m_paramFetcher.getMaxValuesPerCall();
    ArrayList<Map<String, String>> reqParamList = new ArrayList<>(maxValuesPerCall);

    // Each pass uses a fresh map and the loop stops at the first failed fetch, so the last batch
    // can be short. Example: a limit of 20 and 45 available sets give batches of 20, 20 and 5,
    // then null.
    for (int idx=0; idx<maxValuesPerCall; idx++) {
      Map<String, String> reqParam = new HashMap<>();
      if (!m_paramFetcher.fetchNext(reqParam)){
        break;
      }
      assert(reqParam.keySet().equals(m_paramFetcher.getReturnedParamKeys()));
      reqParamList.add(reqParam);
    }
    if (reqParamList.isEmpty()) {
      // Indication of no more params
      return null;
    }
    return reqParamList.iterator();
  }

  private void checkPreconditions()
  {
    Preconditions.checkArgument(1 <= m_paramFetcher.getMaxValuesPerCall());
  }

  protected void checkIfClosed()
  {
    if (m_isClosed)
      throw new IllegalStateException("This object was closed.");
  }
}
