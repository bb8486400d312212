/*
 * Sends each data request over HTTP and classifies the reply with an exception handler chosen by
 * the request's Accept header. Only successful bodies are unmarshalled into T. read loops through
 * authorize, readImpl and a switch on the status. It retries rate limits through retryHandler,
 * retries a server error once after a one-second sleep, and retries an authorization error once
 * after reporting the token expired. The factories take the unmarshaller either from table
 * metadata or from the connection's marshaller factory. GetThread runs one HTTP execution on its
 * own thread and appends the result to a caller-supplied list.
 */
package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.AcceptType;
import com.ralrerix.square.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.square.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.square.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.square.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Performs bidirectional mapping of data source queries/responses to standard java type T
 */
public class SimpleDataManager<T> extends AbstractDataManager implements ICLDataManager<T>
{
    /** Maps a data source response to standard java type T */
    private final ICLDataUnmarshaller<T> m_marshaller;

    /**
     * Constructor
     *
     * @param in_marshaller   Maps a data source response to standard java type T
     * @param in_connContext  Connection metadata
     * @throws ErrorException
     */
    public SimpleDataManager(ICLDataUnmarshaller<T> in_marshaller, ICLConnectionContext in_connContext) throws ErrorException {
        // The context is null-checked before getHttpClient uses it, so a null context fails here
        // with NullPointerException.
        super(getHttpClient(Preconditions.checkNotNull(in_connContext)), in_connContext );
        m_marshaller = Preconditions.checkNotNull(in_marshaller);
    }

    /**
     *
     * @param in_tableMetadata  Table metadata containing connection metadata and parsing response data
     * @param  in_usingFetchRequest is this cell set a fetch request
     * @return  New instance capable of reading data rows and reading connection metadata
     * @see {@link AbstractDataManager#getHttpClient} for reading connection metadata
     * @throws ErrorException
     */
    public static SimpleDataManager<Iterator<ICLRow>>
    create(MTableMetadata in_tableMetadata, boolean in_usingFetchRequest ) throws ErrorException
    {
        // Same construction as RowDataManager.create, except that ignored responses yield null
        // instead of an empty iterator.
        return new SimpleDataManager<>(in_tableMetadata.createUnmarshaller(in_usingFetchRequest), in_tableMetadata.getConnContext());
    }

    public static SimpleDataManager<List<ICLColumnMetadata>>
    create(MSkeletonColumnMetadata in_metadata, List<ICLColumnMetadata> in_columnsList, ICLConnectionContext in_connectionContext) throws ErrorException
    {
        // Column metadata is unmarshalled by the connection's marshaller factory, using the
        // skeleton metadata and the caller's column list.
        return new SimpleDataManager<>(in_connectionContext.getMarshallerFactory().createColumnUnmarshaller(in_metadata,  in_columnsList), in_connectionContext);
    }

    public static SimpleDataManager<Iterator<ITableMetadataFactory>>
    create(MSkeletonTableMetadataTemplate in_metadata, Set<CLIdentifier> in_missingTables,
           ICLConnectionContext in_connectionContext) throws ErrorException
    {
        // Table discovery uses the marshaller factory, given the template and the set of missing
        // table identifiers.
        return new SimpleDataManager<>(in_connectionContext.getMarshallerFactory().createTableUnmarshaller(in_metadata, in_missingTables), in_connectionContext);
    }

    /**
     * Intended for derived classes.
     * Derived class constructor should pass in the {@link ICLDataUnmarshaller} that will be used to
     * unmarshall the data source response. This function is overwritten to specify what the ignore response will return
     */
    protected CLDataResponse<T> getIgnoredDataResponse()
    {
        // Returned by read for ERR_IGNORE, so by default an ignorable error reaches the caller as
        // null.
        return null;
    }

    @Override
    public CLDataResponse<T> read( CLDataRequest in_request) throws ErrorException
    {
        // Each of these is local to one read call, so the one-retry limits for server and
        // authorization errors reset with every request.
        boolean triedSleep = false;
        boolean refreshedToken = false;
        int readCount = 0;

        // Only rate-limited replies advance readCount, so server and authorization retries don't
        // use up the budget. With MAX_RETRIES of 3, the fourth rate-limited reply makes readCount
        // 4, and the loop ends at the RATE_LIMIT_ERR throw.
        while(readCount <= MAX_RETRIES) {
            // Authorization runs on every pass, so an attempt made after notifyTokenExpired can
            // carry a different token header.
            CLDataRequest dataRequest =  authorize(in_request);
            Pair<CLErrorStatus, CLDataResponse<T>> response = readImpl(dataRequest);

            switch(response.key())
            {
                case SUCCESS:
                    return response.value();
                case ERR_IGNORE:
                    return getIgnoredDataResponse();
                case ERR_RATELIMIT:
                    // Allow up to maximum no. of times the leaky bucket algorithm is set to run
                    retryHandler(++readCount);
                    break;
                case ERR_SERVER:
                    // get a second attempt
                    if(triedSleep)
                    {
                        throw CLDriver.
                                s_DriverMessages.createGeneralException(CLMessageKey.RESPONSE_ERR,
                                        m_context.getExceptionHandlerFactory()
                                                .createExceptionHandler(AcceptType.fromString(
                                                        in_request.getHeaders().get("Accept")))
                                                .parseErrorMessage(response.value().getRawData()));
                    }

                    try {
                        // One fixed one-second pause before the single server-error retry. An
                        // interrupt aborts the whole read with an unchecked exception.
                        TimeUnit.SECONDS.sleep(1);
                        triedSleep = true;
                    } catch (InterruptedException e) {
                        throw new RuntimeException(
                                "Interrupted while waiting after Internal server error.");
                    }
                    break;
                case ERR_AUTHORIZATION:
                    //could not get an auth token.
                    if(refreshedToken){
                        // A second authorization failure in the same read is final.
                        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTHORIZATION_ERR);
                    }
                    refreshedToken = true; //need a new token here.
                    // The token that failed is read back from the authorized request's headers,
                    // under the header name from the authentication metadata, so the handler can
                    // drop that specific token.
                    String tokenremoved = dataRequest.getHeaders().get(this.m_context.getMetadata().
                                    getAuthenticationMetadata().getTokenHeaderName());
                    m_context.getAuthenticationHandler().notifyTokenExpired(tokenremoved);
                    break;
                case ERR_BADREQUEST:
                    // Bad requests are never retried. The error text is parsed from the response
                    // body, using the handler chosen by the Accept header.
                    throw CLDriver.
                            s_DriverMessages.createGeneralException(CLMessageKey.RESPONSE_ERR,
                                    m_context.getExceptionHandlerFactory()
                                            .createExceptionHandler(AcceptType.fromString(
                                                                in_request.getHeaders().get("Accept")))
                                            .parseErrorMessage(response.value().getRawData()));
                case ERR_APILMIT:
                    // An API limit is final, unlike ERR_RATELIMIT, which is retried.
                    throw CLDriver.
                            s_DriverMessages.createGeneralException(CLMessageKey.API_LIMIT_ERR);
                default:
                    // Reached for any status not listed above.
                    throw new RuntimeException("Error while executing http request");
            }
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);
    }

    private Pair<CLErrorStatus, CLDataResponse<T>> readImpl(CLDataRequest clDataRequest) throws ErrorException
    {
        // Runs the HTTP request and returns status, body, headers and cookie together.
        HandlerResponse resp = getResponse(clDataRequest, true);

        String data = resp.m_response;
        Map<String, String> headers = createHeaderMap(resp.m_headers);


        // The Accept header of the request picks the handler, and the handler turns the HTTP
        // status, body and headers into a CLErrorStatus.
        CLErrorStatus errstatus = m_context.getExceptionHandlerFactory().createExceptionHandler(
                AcceptType.fromString(clDataRequest.getHeaders().get("Accept"))).checkError(resp.m_status, data, resp.m_headers);

        switch(errstatus)
        {
            case SUCCESS:
                // Only when the request asks for it is the response cookie stored back onto the
                // request object, where a later use of that request can find it.
                if(clDataRequest.getShouldCookiesBeSaved()) {
                    clDataRequest.setCookies(resp.m_cookie.getValue());
                }
                // Unmarshalling happens only on success. Error statuses carry a null value but
                // keep the raw body, which read needs for its error messages.
                T value = m_marshaller.unmarshall(data);
                return new Pair<>(
                        errstatus, new CLDataResponse<>(data, value, headers));
            case ERR_RATELIMIT:
            case ERR_AUTHORIZATION:
            case ERR_BADREQUEST:
            case ERR_APILMIT:
            case ERR_IGNORE:
            case ERR_SERVER:
                return new Pair<>(
                        errstatus, new CLDataResponse<>(data, null, headers));

        }
        // Any status not listed above ends here as an unchecked exception.
        throw new RuntimeException(String.format("Error while executing the request: (%d) %s",
                                    resp.m_status, resp.m_response));
    }

    /**
     * Converts response headers into a map, keeping the first value of each header name.
     */
    private Map<String, String> createHeaderMap(Header[] in_headers)
    {
        // ImmutableMap.Builder throws on duplicate keys at build, so names already added are
        // tracked and skipped. Two "Set-Cookie" headers, for example, keep only the first value.
        // Name matching is case-sensitive, and a null array gives an empty map.
        ImmutableMap.Builder<String, String> immutableMapBuilder = ImmutableMap.builder();

        Set<String> alreadyPutKeys = new HashSet<>();

        if(null != in_headers)
        {
            for(Header header : in_headers)
            {
                if(!alreadyPutKeys.contains(header.getName()))
                {
                    immutableMapBuilder.put(header.getName(), header.getValue());
                    alreadyPutKeys.add(header.getName());
                }
            }
        }

        return immutableMapBuilder.build();
    }

    @Override
    public CLDataResponse<T>  write( CLDataRequest in_request, T in_content) throws ErrorException {
        throw new RuntimeException("NOT YET IMPLEMENTED");
    }


    /**Class to simplify the process to make multiple data api requests in multiple threads*/
    static class GetThread extends Thread
    {
        /**
         * Each field is set once in the constructor, and the thread performs a single request.
         */
        private final CloseableHttpClient httpClient;
        private final ResponseHandler<HandlerResponse> responseHandler;
        private final HttpUriRequest httpget;
        /**
         * A list owned by the caller, which receives this thread's response on success.
         */
        private final ArrayList<HandlerResponse> response;
        /**
         * Volatile so that a thread other than this one sees the stored failure through
         * getException.
         */
        private volatile Exception exception;

        public GetThread( CloseableHttpClient httpClient, HttpUriRequest httpget,
                          ResponseHandler<HandlerResponse> responseHandler, ArrayList<HandlerResponse> response)
        {
            this.httpClient = httpClient;
            this.httpget = httpget;
            this.responseHandler = responseHandler;
            this.response = response;
        }

        @Override
        public void run() {

            try {
                HandlerResponse responseFromIHttpResponse = null;
                try {
                    // The response handler turns the HTTP response into a HandlerResponse before
                    // execute returns.
                    responseFromIHttpResponse = this.httpClient.execute(this.httpget, responseHandler);
                } catch (IOException e) {
                    // The wrapped IOException is caught just below and stored, so run itself never
                    // throws, and on failure nothing is added to the list.
                    throw new RuntimeException("Unable to read data from datasource : Exception: " , e);
                }
                // The list is reached only after a successful execute.
                this.response.add(responseFromIHttpResponse);
            } catch (Exception ex) {
                this.exception = ex;
            }
        }

        /** The failure of the request, or null if its response was added. */
        public Exception getException() {
            return this.exception;
        }
    }

}
