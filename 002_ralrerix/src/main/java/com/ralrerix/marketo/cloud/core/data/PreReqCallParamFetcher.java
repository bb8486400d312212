package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.data.json.JsonPreReqCallUnmarshaller;
import com.ralrerix.marketo.cloud.core.data.xml.XMLPreReqCallUnmarshaller;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableSet;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Aggregator that combines parameters from pre-requisite calls.
 * <p>
 * An instance of this class loops through all permutations of parameter values
 * as provided by the pre-requisite service request data, although
 * duplicates are eliminated. If a pre-requisite service request is paged, this
 * class automatically handles paging and does not return any parameter values
 * that have already been seen.
 */
public class PreReqCallParamFetcher implements ICLPreReqParamFetcher {
    private final int m_maxValuesPerCall;

    private boolean m_isClosed = false;

    private final ICLDataFetcher<Map<String, String>> m_dataFetcher;
    private final Set<String> m_returnedParamKeys;

    /**
     * Tracks previously retrieved parameter values to eliminate duplicates;
     * parameter value sets are assumed to be fixed size, per the assumed
     * behavior of the {@code m_dataFetcher} member.
     */
    private final Set<Map<String, String>> m_seenParamSets = new HashSet<>();

    /**
     * Creates a new aggregate pre-requisite parameter fetcher.
     *
     * @param dataFetcher a data fetcher that provides raw parameter values;
     * behavior is undefined if this fetcher returns parameter value sets whose
     * keys do not match the keys specified in {@code paramKeys}; this
     * fetcher is closed by {@link #close()}; may not be {@code null}
     * @param paramKeys the collection of parameter keys supported by the data
     * fetcher; may not be {@code null}
     * @param maxValuesPerCall the maximum number of parameter values the fetcher
     * can provide in any single call
     *
     * @throws NullPointerException if {@code dataFetcher} or {@code paramKeys}
     * is {@code null}
     * @throws IllegalArgumentException if {@code maxValuesPerCall} is less than 1
     */
    public PreReqCallParamFetcher(final ICLDataFetcher<Map<String, String>> dataFetcher, final Set<String> paramKeys, int maxValuesPerCall) {
        // The data fetcher is owned here and is closed by close().
        m_dataFetcher = Preconditions.checkNotNull(dataFetcher);
        // Immutable copy so the returned key set can't be modified
        m_returnedParamKeys = ImmutableSet.copyOf(paramKeys);

        // The key set is copied before this check runs, so a null key set fails first with
        // NullPointerException.
        Preconditions.checkArgument(maxValuesPerCall >= 1);

        m_maxValuesPerCall = maxValuesPerCall;
    }

    PreReqCallParamFetcher(
        CLEndpoint.CLPreReqCall call,
        MTableMetadata table,
        CLCrudApi api) throws ErrorException
    {
        this(
            createDataFetcher(call, table, api),
            createReturnedParamKeys(call),
            computeMaxValuesPerCall(call.getSvcReqParamKeys())
        );
    }

    @Override
    public int getMaxValuesPerCall() {
        return m_maxValuesPerCall;
    }

    @Override
    public Set<String> getReturnedParamKeys() {
        return m_returnedParamKeys;
    }

    @Override
    public boolean fetchNext(Map<String, String> paramValuesOut) throws ErrorException {
        checkIfClosed();

        // One map is reused across the retry loop; every fetched set has the same keys, so each
        // pass overwrites all previous values.
        final Map<String, String> params = new HashMap<>();

        // Keep fetching until a parameter set not seen before is found
        do {
            // A null result ends the whole fetcher, even while skipping duplicates.
            final Map<String, String> data = m_dataFetcher.getNext();

            // No more data
            if (null == data) {
                return false;
            }

            params.putAll(data);

            // Grab the parameters as well (they overwrite any and all old
            // values, that's OK)
            m_dataFetcher.getLastParameters(params);

            assert params.keySet().equals(getReturnedParamKeys());

            // Loop again if this set was already seen
        } while (!(m_seenParamSets.add(params)));

        paramValuesOut.putAll(params);

        return true;
    }

    private static void addParamKeys(ImmutableSet.Builder<String> builder, CLEndpoint.CLPreReqCall preReq) {
        for (CLEndpoint.CLPreReqCall.CLParameterKey paramKey : preReq.getSvcReqParamKeys()) {
            builder.add(paramKey.getKeyName());
        }

        if (null != preReq.getSubPreReqCall()) {
            addParamKeys(builder, preReq.getSubPreReqCall());
        }
    }

    private void checkIfClosed() {
        if (m_isClosed) {
            throw new IllegalStateException("This object was closed.");
        }
    }

    @Override
    public void close() throws Exception {
        m_dataFetcher.close();
        // The flag is set only after the underlying close succeeds; if that close throws, this
        // object still reports open.
        m_isClosed = true;
    }

    // --- Grabbag of static helper methods -----------------------------------
    private static int computeMaxValuesPerCall(List<CLEndpoint.CLPreReqCall.CLParameterKey> preReqParams) {
        if (preReqParams.isEmpty()) {
            throw new IllegalArgumentException("Must have at least 1 paramKey.");
        }

        // The smallest limit across keys wins, e.g. limits 100 and 50 give 50; the first key's
        // limit is taken without the positive assertion.
        int maxValuesPerCall = preReqParams.get(0).getMaxValuesPerCall();

        for (int i = 1; i < preReqParams.size(); i++) {
            CLEndpoint.CLPreReqCall.CLParameterKey preReqParam = preReqParams.get(i);

            assert preReqParam.getMaxValuesPerCall() > 0;

            maxValuesPerCall = Math.min(maxValuesPerCall, preReqParam.getMaxValuesPerCall());
        }

        return maxValuesPerCall;
    }

    /**
     * Creates a data fetcher based on the specified parameters.
     *
     * @param call a non-null parameter key information set for an endpoint
     * pre-requisite call
     * @param table a non-null table metadata object
     * @param api a non-null crud api object
     * @return non-null data fetcher object
     * @throws ErrorException on error
     */
    private static ICLDataFetcher<Map<String, String>> createDataFetcher(CLEndpoint.CLPreReqCall call, MTableMetadata table, CLCrudApi api) throws ErrorException {
        return new CLDataFetcher<>(
            createDataManager(call, table, api),
            createDataReqSource(call, table, api),
            table.getConnContext().getLog()
        );
    }

    /**
     * Creates a data manager based on the specified parameters.
     *
     * @param call a non-null parameter key information set for an endpoint
     * pre-requisite call
     * @param table a non-null table metadata object
     * @param api a non-null crud api object
     * @return non-null data manager object
     * @throws ErrorException on error
     */
    private static ICLDataManager<Iterator<Map<String, String>>> createDataManager(
        CLEndpoint.CLPreReqCall call,
        final MTableMetadata table,
        CLCrudApi api) throws ErrorException {
        final ICLDataUnmarshaller<Iterator<Map<String, String>>> unmarshaller
            = createMarshaller(call, table, api);

        return new PreReqCallDataManager(unmarshaller, table.getConnContext());
    }

    /**
     * Creates a marshaller for the specified parameters.
     *
     * @param call a non-null parameter key information set for an endpoint
     * pre-requisite call
     * @param table a non-null table metadata object
     * @param api a non-null crud api object
     * @return non-null data unmarshaller iterates over parameter data
     */
    private static ICLDataUnmarshaller<Iterator<Map<String, String>>> createMarshaller(CLEndpoint.CLPreReqCall call, final MTableMetadata table, CLCrudApi api) {
        switch (api.getAcceptType()) {
            case JSON:
                return new JsonPreReqCallUnmarshaller(call);

            case XML:
                return new XMLPreReqCallUnmarshaller(call);

            default:
                // Only JSON and XML accept types are supported; any other type fails with an
                // unchecked exception.
                throw new RuntimeException("Unhandled value in case statement: " + api.getAcceptType());
        }
    }

    /**
     * Creates data request source for pre-requisites.
     *
     * @param call a non-null parameter key information set for an endpoint
     * pre-requisite call
     * @param table a non-null table metadata object
     * @param api a non-null crud api object
     * @return non-null data request source
     */
    private static ICLDataRequestSource createDataReqSource(CLEndpoint.CLPreReqCall call, final MTableMetadata table, CLCrudApi api) throws ErrorException {
        return CLDataRequestSourceFactory.create(table, api, call);
    }

    /**
     * Creates an immutable collection of returned parameter keys.
     *
     * @param preReqCall a non-null pre-requisite call information object
     * @return an immutable, non-null collection of keys.
     */
    private static Set<String> createReturnedParamKeys(CLEndpoint.CLPreReqCall preReqCall) {
        // Collect keys of this call and all sub-calls into an immutable set
        ImmutableSet.Builder<String> paramKeysBuilder = ImmutableSet.builder();
        // Keys are gathered recursively from this call and every sub-call, matching the merged
        // sets fetchNext returns.
        addParamKeys(paramKeysBuilder, preReqCall);

        return paramKeysBuilder.build();
    }
}
