/*
 * Pulls parameter sets for a pre-requirement call from a data fetcher, merges each row with the
 * latest values of its ancestor calls, and hands out only combinations not seen before. The
 * package-private constructor assembles the pipeline: a JSON or XML unmarshaller inside a
 * PreReqCallDataManager, plus a request source from CLDataRequestSourceFactory, joined by a
 * CLDataFetcher. After close, fetchNext throws IllegalStateException.
 */
package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.data.json.JsonPreReqCallUnmarshaller;
import com.ralrerix.square.cloud.core.data.xml.XMLPreReqCallUnmarshaller;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provider that lets other classes obtain paired item API and pre requirement call REST API parameters.
 * Parameter sets that were already returned are skipped.
 */
public class PreReqCallParamFetcher implements ICLPreReqParamFetcher
{
  private final ICLDataFetcher<Map<String, String>> m_dataFetcher;
  /**
   * Key names of every call in the pre-requirement chain; each set returned by fetchNext is
   * asserted to have exactly these keys.
   */
  private final Set<String> m_returnedParamKeys;
  /**
   * Upper bound on how many parameter sets one request may carry; PreReqCallParamSource uses it as
   * its batch size.
   */
  private final int m_maxValuesPerCall;

  /** Has this fetcher been closed? */
  private boolean m_isClosed = false;

  public PreReqCallParamFetcher(ICLDataFetcher<Map<String, String>> dataFetcher,
                                Set<String> returnedParamKeys,
                                int maxValuesPerCall)
  {
    m_dataFetcher = Preconditions.checkNotNull(dataFetcher);
    m_returnedParamKeys = ImmutableSet.copyOf(returnedParamKeys);
    Preconditions.checkArgument(maxValuesPerCall >= 1);
    m_maxValuesPerCall = maxValuesPerCall;
  }

  PreReqCallParamFetcher(CLEndpoint.CLPreReqCall preReqCall,
                         MTableMetadata mTableMetadata,
                         CLCrudApi crudApi) throws ErrorException
  {
    // Key names come from the whole chain, but the value limit comes only from the top-level
    // call's own keys.
    this(createDataFetcher(preReqCall, mTableMetadata, crudApi),
         createReturnedParamKeys(preReqCall),
         computeMaxValuesPerCall(preReqCall.getSvcReqParamKeys()));
  }

  @Override
  public int getMaxValuesPerCall()
  {
    return m_maxValuesPerCall;
  }

  @Override
  public Set<String> getReturnedParamKeys()
  {
    return m_returnedParamKeys;
  }

  /** Previously obtained sets of values for our columns. Used to prevent infinite loops. */
  private final Set<Map<String, String>> m_seenParamSets = new HashSet<>();

  @Override
  public boolean fetchNext(Map<String, String> rowReferencedColumns) throws ErrorException
  {
    checkIfClosed();

    // Created once per call and reused across loop passes, so each new row is put on top of the
    // previous one and overwrites equal keys.
    Map<String, String> candidateParamSet = new HashMap<>();

    // Repeats until a set not returned before turns up, so rows that keep repeating are skipped
    // instead of handed out again. Example: rows giving id=1, id=1, id=2 yield id=1 on the first
    // call and id=2 on the second.
    do {
      Map<String, String> subParamSet = m_dataFetcher.getNext();
      // When the fetcher is exhausted, the caller's map is left untouched.
      if (null==subParamSet) {
        // No more data.
        return false;
      }
      candidateParamSet.putAll(subParamSet);

      // Traverse ancestors to get the most recent references.
      // However, for caller's sake, only get this table's referenced column values.
      m_dataFetcher.getLastParameters(candidateParamSet);
      assert(candidateParamSet.keySet().equals(getReturnedParamKeys()));

    } while (!m_seenParamSets.add(candidateParamSet));
    // The caller gets a copy because candidateParamSet itself is now stored in m_seenParamSets,
    // where changing it would corrupt the hash lookup.
    rowReferencedColumns.putAll(candidateParamSet);

    return true;
  }

  /**
   * Adds the call's own key names, then recurses into its sub-call. A name repeated across levels
   * appears once, since the set builder drops duplicates.
   */
  private static void addParamKeys(ImmutableSet.Builder<String> builder, CLEndpoint.CLPreReqCall preReqCall)
  {
    // Get needed info from current pre req call.
    for (CLEndpoint.CLPreReqCall.CLParameterKey key : preReqCall.getSvcReqParamKeys()) {
      builder.add(key.getKeyName());
    }

    // Recursion to iterate through the full pre req call chain.
    if (null != preReqCall.getSubPreReqCall()) {
      addParamKeys(builder, preReqCall.getSubPreReqCall());
    }
  }

  private void checkIfClosed()
  {
    if (m_isClosed)
      throw new IllegalStateException("This object was closed.");
  }

  @Override
  public void close() throws Exception {
    // The flag is set only after the inner fetcher closes, so if that close throws, this object
    // still counts as open.
    m_dataFetcher.close();
    m_isClosed = true;
  }

  /**
   * Returns the smallest per-key limit, so no single key receives more values than it accepts.
   * Example: limits 50, 20 and 100 give 20.
   */
  private static int computeMaxValuesPerCall(List<CLEndpoint.CLPreReqCall.CLParameterKey> paramKeys)
  {
    if (paramKeys.isEmpty())
      throw new IllegalArgumentException("Must have at least 1 paramKey.");

    // Handle most restrictive.
    int maxValuesPerCall = paramKeys.get(0).getMaxValuesPerCall();
    for (int i = 1; i < paramKeys.size(); i++) {
      CLEndpoint.CLPreReqCall.CLParameterKey paramKey = paramKeys.get(i);
      assert(1 <= paramKey.getMaxValuesPerCall());

      maxValuesPerCall = Math.min(maxValuesPerCall, paramKey.getMaxValuesPerCall());
    }

    return maxValuesPerCall;
  }

  private static ICLDataFetcher<Map<String, String>> createDataFetcher(
          CLEndpoint.CLPreReqCall preReqCall,
          MTableMetadata mTableMetadata,
          CLCrudApi crudApi)
      throws ErrorException
  {
    return new CLDataFetcher<>(
            createDataManager(preReqCall, mTableMetadata, crudApi),
            createDataReqSource(preReqCall, mTableMetadata, crudApi),
            mTableMetadata.getConnContext().getLog());
  }

  private static ICLDataManager<Iterator<Map<String, String>>> createDataManager(
          CLEndpoint.CLPreReqCall preReqCall,
          MTableMetadata mTableMetadata,
          CLCrudApi crudApi)
      throws ErrorException
  {
    ICLDataUnmarshaller<Iterator<Map<String, String>>> dataUnmarshaller = createMarshaller(preReqCall, mTableMetadata, crudApi);

    return new PreReqCallDataManager(dataUnmarshaller, mTableMetadata.getConnContext());
  }

  private static ICLDataUnmarshaller<Iterator<Map<String, String>>> createMarshaller(
          CLEndpoint.CLPreReqCall preReqCall,
          MTableMetadata mTableMetadata,
          CLCrudApi crudApi)
  {
    ICLDataUnmarshaller<Iterator<Map<String, String>>> dataUnmarshaller = null;
    // The accept type of the CRUD API picks the response parser; any type other than JSON or XML
    // throws RuntimeException.
    switch (crudApi.getAcceptType()) {
      case JSON:
        dataUnmarshaller = new JsonPreReqCallUnmarshaller(preReqCall);
        break;
      case XML:
        dataUnmarshaller = new XMLPreReqCallUnmarshaller(preReqCall);
        break;
      default:
        throw new RuntimeException("Unhandled value in case statement: " + crudApi.getAcceptType());
    }
    return dataUnmarshaller;
  }

  private static ICLDataRequestSource createDataReqSource(
          CLEndpoint.CLPreReqCall preReqCall,
          MTableMetadata mTableMetadata,
          CLCrudApi crudApi)
      throws ErrorException
  {
    return CLDataRequestSourceFactory.create(mTableMetadata, crudApi, preReqCall);
  }

  private static Set<String> createReturnedParamKeys(CLEndpoint.CLPreReqCall preReqCall)
  {
    ImmutableSet.Builder<String> builder = ImmutableSet.<String>builder();
    addParamKeys(builder, preReqCall);
    return builder.build();
  }
}
