/*
 * Sends a data request over HTTP, classifies the reply through an exception handler chosen by the
 * request's Accept header, and turns a successful body into a typed result through the
 * unmarshaller given at construction. read drives the retry loop: each pass authorizes the request
 * again, calls readImpl, and then retries, throws or returns according to the status that readImpl
 * reports. The static create methods choose the unmarshaller, and so T: row iterators, column
 * metadata or table metadata factories. GetThread runs a single request on its own thread and
 * appends the reply to a list owned by the caller.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.AcceptType;
import com.ralrerix.marketo.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.marketo.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.marketo.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.shaded.apache.http.Header;
import com.ralrerix.marketo.shaded.apache.http.client.ResponseHandler;
import com.ralrerix.marketo.shaded.apache.http.client.methods.HttpUriRequest;
import com.ralrerix.marketo.shaded.apache.http.impl.client.CloseableHttpClient;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SimpleDataManager<T> extends AbstractDataManager implements ICLDataManager<T>
{
    /**
     * Turns the raw body of a reply into T; readImpl calls it only when the status is SUCCESS.
     */
    private final ICLDataUnmarshaller<T> m_marshaller;

    public SimpleDataManager(ICLDataUnmarshaller<T> marshaller, ICLConnectionContext connContext) throws ErrorException
    {
        // connContext is checked for null before getHttpClient uses it, and marshaller only after
        // the superclass is built; a null in either throws NullPointerException.
        super(getHttpClient(Preconditions.checkNotNull(connContext)), connContext);
        m_marshaller = Preconditions.checkNotNull(marshaller);
    }

    /**
     * Builds a row reader; the unmarshaller and the connection context both come from the table
     * metadata, while the other overloads take the context as an argument and get their
     * unmarshaller from its marshaller factory.
     */
    public static SimpleDataManager<Iterator<ICLRow>> create(MTableMetadata tableMetadata, boolean requestExtraResultsFields) throws ErrorException
    {
        return new SimpleDataManager<Iterator<ICLRow>>(tableMetadata.createUnmarshaller(requestExtraResultsFields),
                tableMetadata.getConnContext());
    }

    public static SimpleDataManager<List<ICLColumnMetadata>> create(MSkeletonColumnMetadata columnTemplate, List<ICLColumnMetadata> columnOutFields,
            ICLConnectionContext connContext) throws ErrorException
    {
        return new SimpleDataManager<List<ICLColumnMetadata>>(connContext.getMarshallerFactory().createColumnUnmarshaller(columnTemplate,
                columnOutFields), connContext);
    }

    public static SimpleDataManager<Iterator<ITableMetadataFactory>> create(MSkeletonTableMetadataTemplate tableTemplate, Set<CLIdentifier> tableOutFields,
            ICLConnectionContext connContext) throws ErrorException
    {
        return new SimpleDataManager<Iterator<ITableMetadataFactory>>(connContext.getMarshallerFactory().createTableUnmarshaller(tableTemplate,
                tableOutFields), connContext);
    }

    /**
     * Result of read for ERR_IGNORE; null here, and protected so a subclass can return something
     * else.
     */
    protected CLDataResponse<T> getIgnoredDataResponse()
    {
        return null;
    }

    /**
     * Authorization failures and server errors each get one retry, rate limiting retries until
     * backoff passes MAX_RETRIES, and bad requests and API limits throw at once. Only rate
     * limiting moves backoff, so with MAX_RETRIES at 3 the fourth rate-limited reply makes backoff
     * 4, ends the loop and throws RATE_LIMIT_ERR; the other retries are bounded by their own
     * flags.
     */
    @Override
    public CLDataResponse<T> read(CLDataRequest requestToExecute) throws ErrorException
    {
        boolean authorizationRetried = false;
        boolean unknownErrorRetried = false;
        int backoff = 0;
        while (backoff <= MAX_RETRIES)
        {
            // Authorized on every pass from the original request, so a retry after
            // notifyTokenExpired does not reuse the request that was rejected.
            CLDataRequest currentRequest = authorize(requestToExecute);
            Pair<CLErrorStatus, CLDataResponse<T>> readData = readImpl(currentRequest);
            switch (readData.key())
            {
            case ERR_AUTHORIZATION:
                // A second authorization failure within the same read call throws instead of
                // looping.
                if (authorizationRetried)
                {
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTHORIZATION_ERR);
                }
                authorizationRetried = true;
                // The rejected token is read from the header named by the authentication metadata
                // on the request just sent, and reported before the next pass.
                String invalidToken = currentRequest.getHeaders().get(m_context.getMetadata().getAuthenticationMetadata().getTokenHeaderName());
                m_context.getAuthenticationHandler().notifyTokenExpired(invalidToken);

                break;
            case ERR_BADREQUEST:
                // The message is parsed from the raw body by the handler chosen by the original
                // request's Accept header.
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESPONSE_ERR, m_context.getExceptionHandlerFactory()
                        .createExceptionHandler(AcceptType.fromString(requestToExecute.getHeaders().get("Accept")))
                        .parseErrorMessage(readData.value().getRawData()));
            case ERR_APILMIT:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.API_LIMIT_ERR);
            case ERR_RATELIMIT:
                // backoff is incremented before retryHandler gets it, so the first rate-limit
                // retry passes 1.
                retryHandler(++backoff);
                break;
            case ERR_SERVER:
                // The first server error waits one second and tries again; a second one throws
                // with the parsed error message.
                if (unknownErrorRetried)
                {
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESPONSE_ERR,
                    m_context.getExceptionHandlerFactory()
                    .createExceptionHandler(AcceptType.fromString(requestToExecute.getHeaders().get("Accept")))
                            .parseErrorMessage(readData.value().getRawData()));
                }
                try
                {
                    TimeUnit.SECONDS.sleep(1);
                }
                catch (InterruptedException e)
                {
                    throw new RuntimeException("Interrupted while waiting after Internal server error.");
                }
                unknownErrorRetried = true;
                break;
            case ERR_IGNORE:
                // The raw data and headers of the ignored reply are not returned.
                return getIgnoredDataResponse();
            case SUCCESS:
                return readData.value();
            default:
                throw new RuntimeException("Error while executing http request");
            }
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);
    }

    /**
     * Executes an http request and unmarshall the data
     *
     * @param requestToExecute The request to execute
     * @return The error status of the request paired with its response; the response carries unmarshalled data only on success
     * @throws ErrorException Something unexpected occurred preventing the call of the http request or during the unmarshalling
     */
    private Pair<CLErrorStatus, CLDataResponse<T>> readImpl(CLDataRequest requestToExecute) throws ErrorException
    {
        HandlerResponse handlerResponse = getResponse(requestToExecute, true);
        String rawData = handlerResponse.m_response;
        // Headers are flattened before classification so every returned CLDataResponse carries
        // them, failed ones included.
        Map<String, String> headers = createHeaderMap(handlerResponse.m_headers);
        // The handler is picked per request from its Accept header and decides the status from the
        // HTTP status, the body and the raw headers.
        CLErrorStatus errorType = m_context.getExceptionHandlerFactory()
                .createExceptionHandler(AcceptType.fromString(requestToExecute.getHeaders().get("Accept")))
                .checkError(
                handlerResponse.m_status,
                rawData,
                handlerResponse.m_headers);

        switch (errorType)
        {
        case SUCCESS:
            // Cookies from the reply are stored on the request only when it asks for them and only
            // on success.
            if (requestToExecute.getShouldCookiesBeSaved())
            {
                requestToExecute.setCookies(handlerResponse.m_cookie.getValue());
            }
            // Unmarshalling happens only here; any exception it throws leaves read without a
            // retry.
            T data = m_marshaller.unmarshall(rawData);
            return new Pair<>(CLErrorStatus.SUCCESS, new CLDataResponse<T>(rawData, data, headers));
        case ERR_BADREQUEST:
        case ERR_AUTHORIZATION:
        case ERR_APILMIT:
        case ERR_IGNORE:
        case ERR_RATELIMIT:
        case ERR_SERVER:
            // Failures keep the raw body, which read parses for error messages, but carry no data.
            return new Pair<>(errorType, new CLDataResponse<T>(rawData, null, headers));
        default:
            // Any status not listed above is thrown here rather than returned.
            throw new RuntimeException(String.format("Error while executing the request: (%d) %s", handlerResponse.m_status, handlerResponse.m_response));
        }
    }

    /**
     * Keeps the first value of each header name, since ImmutableMap.Builder rejects duplicate keys
     * at build; headers [A:1, A:2, B:3] give {A=1, B=3}. Names are compared exactly, so differing
     * case makes separate keys, and a null array gives an empty map.
     */
    private Map<String, String> createHeaderMap(Header[] handlerHeaders)
    {
        ImmutableMap.Builder<String, String> headerMap = ImmutableMap.builder();
        Set<String> processedHeaders = new HashSet<>();

        if (null != handlerHeaders)
        {
            for (Header header : handlerHeaders)
            {
                if (!processedHeaders.contains(header.getName()))
                {
                    headerMap.put(header.getName(), header.getValue());
                    processedHeaders.add(header.getName());
                }
            }
        }
        return headerMap.build();
    }

    @Override
    public CLDataResponse<T> write(CLDataRequest in_requestToExecute, T in_bodyObject) throws ErrorException
    {
        throw new RuntimeException("NOT YET IMPLEMENTED");
    }

    /*
     * GetThread: multi-threaded Http get request
     */
    static class GetThread extends Thread
    {
        private final CloseableHttpClient httpClient;
        private final ResponseHandler<HandlerResponse> responseHandler;
        private final HttpUriRequest httpget;
        /**
         * Owned by the caller, which reads the reply from it; nothing is added when the request
         * fails.
         */
        private final ArrayList<HandlerResponse> response;
        /**
         * volatile so a caller on another thread sees a failure that run recorded.
         */
        private volatile Exception exception;

        public GetThread(CloseableHttpClient httpClient, HttpUriRequest httpget, ResponseHandler<HandlerResponse> responseHandler,
                ArrayList<HandlerResponse> in_response)
        {
            this.httpClient = httpClient;
            this.httpget = httpget;
            this.responseHandler = responseHandler;
            this.response = in_response;
        }

        /**
         * Executes the request and appends the result to the shared list; a failure is kept for
         * getException instead.
         */
        @Override
        public void run()
        {
            try
            {
                HandlerResponse hresponse = null;
                try
                {
                    // An IOException is wrapped here and then caught below, so getException
                    // returns the wrapper with the IOException as its cause.
                    hresponse = httpClient.execute(httpget, responseHandler);
                }
                catch (IOException e)
                {
                    throw new RuntimeException("Unable to read data from datasource : Exception: ", e);
                }

                this.response.add(hresponse);
            }
            catch (Exception e)
            {
                // Kept for the caller; the thread still ends gracefully.
                this.exception = e;
            }
        }

        /** The failure of the request, or null if its response was added. */
        public Exception getException()
        {
            return this.exception;
        }
    }
}
