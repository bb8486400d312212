package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.Map;

/**
 * @param <T>
 *            The data type of the object produced by unmarshalling response data produced by this CRUD.
 */
public class ComplexProcedureDataManager<T> extends AbstractDataManager
        implements ICLDataManager<T> {

    /**
     * Unmarshals m_data, the string given at construction; no request goes over HTTP.
     */
    private final ICLDataUnmarshaller<T> m_marshaller; // Marshaller for the response data.
    private final String m_data; // Supplied data

    /**
     * Creates a new ComplexProcedureDataManager
     * 
     * @param in_unmarshaller
     *            The unmarshaller to use on the data recieved.
     * @param in_context
     *            The context used to make this request.
     * @param in_data
     *            The data to consume.
     */

    public ComplexProcedureDataManager(
            ICLDataUnmarshaller<T> in_unmarshaller,
            ICLConnectionContext in_context,
            String in_data) throws ErrorException {
        // The context must be non-null; it is checked before the HTTP client is fetched from it.
        super(AbstractDataManager.getHttpClient(Preconditions.checkNotNull(in_context)), in_context);
        m_marshaller = Preconditions.checkNotNull(in_unmarshaller);
        m_data = in_data;
    }

    @Override
    public CLDataResponse<T> read(CLDataRequest in_req)
            throws ErrorException {
        // The request argument is ignored; every read unmarshals the same supplied data again.
        Pair<CLErrorStatus, CLDataResponse<T>> result = readImpl();
        CLErrorStatus status = result.key();

        switch (status) {
            case SUCCESS:
                return result.value();

            default:
                // Only SUCCESS returns; any other status, none of which readImpl produces, becomes
                // an unchecked exception.
                throw new RuntimeException("Error while executing http request");
        }
    }

    private Pair<CLErrorStatus, CLDataResponse<T>> readImpl()
            throws ErrorException {
        // Unmarshal the supplied data.
        T unmarshalled = m_marshaller.unmarshall(m_data);
        Map<String, String> headers = new HashMap<String, String>();
        // The response carries a fixed Accept header and the raw data alongside the unmarshalled
        // value.
        headers.put("Accept", "*/*");
        return new Pair<CLErrorStatus, CLDataResponse<T>>(CLErrorStatus.SUCCESS,
                new CLDataResponse<T>(m_data, unmarshalled, headers));
    }

    /**
     * Writing is unsupported and always returns null, so callers must handle a null response.
     */
    @Override
    public CLDataResponse<T> write(CLDataRequest request)
            throws ErrorException {
        // Writing is not supported.
        return null;
    }
}
