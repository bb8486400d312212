/*
 * Streams the rows for one data request from a RowDataManager built over the table metadata. It
 * also exposes the request's parameter values keyed by each column's referenced field name instead
 * of by column index. The read happens lazily on the first getNext call, and its iterator is then
 * drained. After close, or after a failed read, getNext and both parameter getters throw
 * IllegalStateException.
 */
package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CLItemEndpointFetcher implements ICLDataFetcher<ICLRow>
{
    private boolean m_isClosed = false;
    private final ICLDataManager<Iterator<ICLRow>> m_dataManager;
    private final CLDataRequest m_request;
    private Iterator<ICLRow> m_response = null;
    // The original parameters map is <column index, parameter value>. In this reference map,
    // we translate the columns to their associated variable names which are easier for user to understand.
    private Map<String, String> m_referencedColumnValues;

    public CLItemEndpointFetcher(MTableMetadata metadata, CLDataRequest request,
            Map<Integer, String> parameters) throws ErrorException
    {
        m_dataManager = RowDataManager.create(metadata, false);
        m_request = Preconditions.checkNotNull(request);
        m_referencedColumnValues = createReferencedColumnValues(metadata, parameters);
    }

    @Override
    public ICLRow getNext() throws ErrorException
    {
        checkIfClosed();

        // Only the first call reads. m_response stays non-null afterward, so an exhausted iterator
        // yields null on every later call instead of triggering a second read.
        if (m_response == null) {
            getResponse();
        }

        if (m_response.hasNext()) {
            return m_response.next();
        }

        return null;
    }

    @Override
    public String getLastParameter(String parameterKey)
    {
        checkIfClosed();

        // An unknown key throws IllegalArgumentException instead of returning null. So does every
        // key when no parameters were given.
        String value = m_referencedColumnValues.get(Preconditions.checkNotNull(parameterKey));
        if (value == null) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    @Override
    public void getLastParameters(Map<String, String> output)
    {
        checkIfClosed();

        output.putAll(m_referencedColumnValues);
    }

    @Override
    public void close() throws ErrorException
    {
        // Close only sets the flag and releases nothing, so calling it twice is harmless.
        m_isClosed = true;
    }

    private void checkIfClosed()
    {
        if (m_isClosed) {
            throw new IllegalStateException("This object was closed.");
        }
    }

    private void getResponse() throws ErrorException
    {
        // Fetches the data once; a failure closes this fetcher.
        CLDataResponse response = null;
        try {
            /*
             * Issue request & process response.
             */
            response = m_dataManager.read(m_request);
        } catch (Exception e) {
            // The fetcher is marked closed before wrapping, so a caller that retries getNext gets
            // IllegalStateException instead of a second read.
            m_isClosed = true;
            throw CLDriver.wrapException(e, CLMessageKey.RESPONSE_ERR, new String[]{"Failed to get response"});
        }

        // A null response becomes an empty iterator, so getNext returns null at once. A response
        // whose data is null fails Verify with VerifyException instead.
        if (response == null) {
            m_response = Collections.emptyIterator();
        } else {
            m_response = (Iterator<ICLRow>) Verify.verifyNotNull(response.getData());
        }
    }

    private static Map<String, String> createReferencedColumnValues(MTableMetadata metadata,
            Map<Integer, String> storedProcParamValues)
    {
        final List<ICLColumnMetadata> columns = metadata.getColumns();
        final ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        // Each entry maps a column index to its value; for example, {2: "abc"} where column 2
        // references field "q" yields {"q": "abc"}. An index outside the column list throws
        // IndexOutOfBoundsException, and two indices that reference the same field make build()
        // throw IllegalArgumentException.
        for (Map.Entry<Integer, String> e : storedProcParamValues.entrySet()) {
            // Make the map user friendly, replace the column index with associated
            // variable name.
            String key = columns.get(e.getKey()).getSvcReqParamReferencedField();
            builder.put(key, e.getValue());
        }

        return builder.build();
    }
}
