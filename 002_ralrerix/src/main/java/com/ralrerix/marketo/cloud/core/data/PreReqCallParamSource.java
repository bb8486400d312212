package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Returns batches of parameter combinations up to the specified maximum.
 * <p>
 * Parameter values are aggregated by this class from an underlying
 * {@code ICLPreReqParamFetcher}. Each batch holds at most
 * {@code getMaxValuesPerCall()} parameter sets fetched from that interface.
 */
public class PreReqCallParamSource implements ICLRequestParamSource {

    private boolean m_isClosed = false;

    /**
     * Underlying parameter fetcher; this object's lifecycle is assumed to exist
     * for the lifetime of this object.
     */
    private final ICLPreReqParamFetcher m_paramFetcher;

    /**
     * Creates a new request parameter source using the specified underlying
     * parameter fetcher.
     *
     * @param paramFetcher the underlying parameter fetcher; it is closed when
     * {@code this} is closed.
     *
     * @throws NullPointerException if {@code paramFetcher} is {@code null}
     */
    public PreReqCallParamSource(ICLPreReqParamFetcher paramFetcher) {
        m_paramFetcher = Preconditions.checkNotNull(paramFetcher);
        checkPreconditions();
    }

    /**
     * Creates an underlying parameter fetcher based on the specified parameters.
     *
     * @param preReqCall a call exposing pre-requisite parameters
     * @throws ErrorException if there's an error interacting with the endpoint
     */
    public PreReqCallParamSource(
        CLEndpoint.CLPreReqCall preReqCall,
        MTableMetadata table,
        CLCrudApi api) throws ErrorException
    {
        m_paramFetcher = new PreReqCallParamFetcher(
            Preconditions.checkNotNull(preReqCall),
            table,
            api
        );

        checkPreconditions();
    }

    @Override
    public void close() throws Exception {
        // Close is idempotent; the underlying fetcher is closed at most once.
        if (!m_isClosed) {
            m_paramFetcher.close();
            m_isClosed = true;
        }
    }

    @Override
    public Iterator<Map<String, String>> getNextParamBatch() throws ErrorException {
        checkIfClosed();

        final int maxValuesPerCall = m_paramFetcher.getMaxValuesPerCall();
        // Each batch is capped at the fetcher's limit, e.g. a limit of 300 with 450 sets gives
        // batches of 300 and 150, then null.
        final List<Map<String, String>> paramList = new ArrayList<>(maxValuesPerCall);

        // Make sure we don't run over any limits that may have been provided by
        // the actual service.
        for (int i = 0; i < maxValuesPerCall; i++) {
            final Map<String, String> paramSet = new HashMap<>();
            if (!m_paramFetcher.fetchNext(paramSet)) {
                break;
            }

            assert paramSet.keySet().equals(m_paramFetcher.getReturnedParamKeys());

            paramList.add(paramSet);
        }

        // Returns null rather than an empty iterator, as the interface requires non-empty batches.
        if (paramList.isEmpty()) {
            return null;
        } else {
            return paramList.iterator();
        }
    }

    private void checkPreconditions() {
        // The constructors call this so that a zero limit, which would yield only empty batches,
        // is rejected up front.
        Preconditions.checkArgument(m_paramFetcher.getMaxValuesPerCall() >= 1);
    }

    protected void checkIfClosed() {
        if (m_isClosed) {
            throw new IllegalStateException("This object was closed.");
        }
    }
}
