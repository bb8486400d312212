package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.googlebigquery.client.BQClient;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.shaded.google.api.gax.rpc.PermissionDeniedException;
import com.ralrerix.googlebigquery.shaded.google.api.gax.rpc.ServerStream;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.GetQueryResultsResponse;
import com.ralrerix.googlebigquery.shaded.google.cloud.bigquery.storage.v1beta1.BigQueryStorageClient;
import com.ralrerix.googlebigquery.shaded.google.cloud.bigquery.storage.v1beta1.Storage;
import com.ralrerix.googlebigquery.shaded.google.cloud.bigquery.storage.v1beta1.Storage.ReadRowsRequest;
import com.ralrerix.googlebigquery.shaded.google.cloud.bigquery.storage.v1beta1.Storage.ReadRowsResponse;
import com.ralrerix.googlebigquery.shaded.google.cloud.bigquery.storage.v1beta1.Storage.ReadSession;
import com.ralrerix.googlebigquery.shaded.google.cloud.bigquery.storage.v1beta1.Storage.StreamPosition;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.Schema;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.generic.GenericRecord;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class manages the buffer thread as well as the buffer threads.
 * A buffer thread is a page of result: data + cursor
 */
public class BQBufferManager
{
    private final BQClient                                  m_client;						    // a BQ client
    private final BQConnectionOptions                       m_connectionOptions;		        // connectionOptions
    private String                                          m_jobId = null;						// jobId for query
    private String                                          m_location = null;					// location for query
    private volatile boolean 								    m_keepFetching;					    // flag for keep fetching
    private final ILogger                                   m_logger;
    private LinkedBlockingQueue<Future<GetQueryResultsResponse>> m_bufferQueue;
    private LinkedBlockingQueue<GenericRecord>              m_recordQueue;
    private ServerStream<ReadRowsResponse>                  m_stream;
    private ExecutorService                                 m_threadPool;
    // unique set of page token processed
    private HashSet<String>                                 m_tokensSoFar = new HashSet<>();
    // set to true if we were immediate licensing the stream reading API path, and that we were able to
    // init it successfully
    private boolean                                         m_isHTAPIReading  = false;
    // if set to true, only the first page is expected to be requested
    private boolean                                         m_firstPageOnlyNeeded;
    /**
     * If we stopped the buffer manager due to an error then this will have the error object
     * Not to be confused with the execution cancellation flag
     */
    private Exception m_stoppedFetchingOnError;

    /**
     * This is the big query buffer manager
     * @param logger
     * @param connection
     * @param jobId
     * @param location
     * @throws ErrorException
     */
    public BQBufferManager(ILogger logger, BQConnection connection, String jobId, String location)
            throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger,connection, jobId);
        m_client = connection.getClient();
        m_connectionOptions = connection.getSettings();
        m_jobId = jobId;
        m_location = location;
        m_keepFetching = true;
        m_logger = logger;
        // if immediate licensing of the stream API and/or potential data fetching by the storage api
        if (m_connectionOptions.m_forceHTAPI || m_connectionOptions.m_enableHighThroughPutAPI)
        {
            m_firstPageOnlyNeeded = true;
            // Only the storage-API options request the first page up front; when that page decides
            // against the storage API, the flag is reset to false in the else branch below so
            // paged fetching is used.
            processTheFirstPage();
        }
        // This flag is set only inside processTheFirstPage, so without either storage-API option
        // this is always the paged path.
        if (m_isHTAPIReading) {
            // creating only 1 thread as AVRO reading will most likely not add value from multiple threads reading
            m_threadPool = Executors.newFixedThreadPool(1);
            // create the AVRO reader
            if (null == m_stream) {
                // A successful startReadingWithHTAPI sets m_stream, so this only guards against a
                // reader with no stream to consume.
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_STREAM_SET_ERR.name(), "No stream");
            }
            // creating the schema
            ReadSession readSession = m_client.getReadSession();
            Schema schema = new Schema.Parser().parse(readSession.getAvroSchema().getSchema());
            // The bound of 100 makes the Avro reader block in addRow once 100 rows wait unread,
            // which keeps memory bounded for large tables.
            m_recordQueue = new LinkedBlockingQueue<>(100);
            m_threadPool.submit(new BQAvroReader(schema, m_stream, this, m_logger));
        } else {
            m_firstPageOnlyNeeded = false;
            // create the thread pool. The size if set in the configuration
            m_threadPool = Executors.newFixedThreadPool(m_connectionOptions.m_fetchThreadCount);
            // create the bufferThread Queue and set the size to 2 * the size of the threadpool
            m_bufferQueue = new LinkedBlockingQueue<>(m_connectionOptions.m_fetchThreadCount * 2);

            /***
             * enqueue the task for the first tread
             */
            startFetchingAPageWithToken(null);
        }
    }

    /**
     * for shutting down the thread pool
     * going to wait only for the current to be able to complete
     */
    public void cleanUp()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Interrupts running fetch tasks and the Avro reader, so a reader blocked in put on a full
        // record queue is released.
        m_threadPool.shutdownNow();
        try {
            // just give a second to shutdown
            m_threadPool.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        // cancel all future bufferThread in the queue
        while (null != m_bufferQueue && !m_bufferQueue.isEmpty()) {
            try {
                Future<GetQueryResultsResponse> thread = m_bufferQueue.take();
                // A future that cannot be cancelled is already done; get() collects its result or
                // error so the exception is dropped here, not surfaced later.
                if (!thread.cancel(true)) {
                    thread.get();
                }
            } catch (Exception e) {
                // ignore any error at this point
            }
        }
        if (null != m_stream) {
            // Resets the client's storage-API state before the stream is cancelled, so a following
            // query on the same client does not reuse this session.
            m_client.resetHTAPIVariables();
            try {
                m_stream.cancel();
            } catch (Exception e) {
                // ignoring any error at this point
            }
        }
    }

    /**
     * return the next thread from the buffer queue
     * @return next buffer
     * @throws ErrorException
     */
    public GetQueryResultsResponse getNextBuffer() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        // if not running and nothing in the queue, throw as this should not happen
        if (!isRunning() && m_bufferQueue.isEmpty()) {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_INVALID_GET_NEXT_BUFFER.name());
        }
        try {
            // take() blocks until a page is queued, and get() then blocks until that page has been
            // fetched, so pages come back in the order they were requested.
            return m_bufferQueue.take().get();
        } catch (Exception e) {
            stop();
            // Any failure ends the whole fetch: remaining queued pages are cancelled before the
            // error is thrown.
            cleanUp();
            if (e instanceof ErrorException) {
                throw (ErrorException) e;
            }
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_BUFFER_GET_ERR.name(), e);
        }
    }

    /**
     * return the next row from the record queue
     * @return next row, or null when no more rows are expected
     * @throws ErrorException
     */
    public GenericRecord getNextRow() throws ErrorException {
        // m_keepFetching is set by the reader thread, so a row put just before the reader
        // signals the end may still be waiting; only an empty queue together with a stopped flag
        // ends the rows.
        if (!m_keepFetching && m_recordQueue.isEmpty()) {
            if (null != m_stoppedFetchingOnError) {
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_STREAM_GET_ERR.name()
                        , m_stoppedFetchingOnError.getMessage()
                        , m_stoppedFetchingOnError);
            }
            // null tells the caller the stream is exhausted, and this is distinct from an error
            // that stopOnError recorded.
            return null;
        } else {
            try {
                GenericRecord record;
                // poll so that an end or error signalled while waiting is noticed
                while (null == (record = m_recordQueue.poll(1, TimeUnit.SECONDS))) {
                    if (!m_keepFetching && m_recordQueue.isEmpty()) {
                        return getNextRow();
                    }
                }
                return record;
            } catch (InterruptedException e) {
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_STREAM_GET_ERR.name(), e.getMessage(), e);
            }
        }
    }

    /**
     * using to add a new row by the avro record reader threads
     * @param record
     * @throws InterruptedException
     */
    public void addRow(GenericRecord record) throws InterruptedException {
        if (null != record) {
            m_recordQueue.put(record);
        } else {
            // A null record is the end-of-stream signal from the reader; after it, getNextRow
            // returns null once the queue drains.
            m_keepFetching = false;
        }
    }

    /**
     * this will use a future to add the task at the end of the queue
     * @param pageToken
     * @throws ErrorException
     */
    public void startFetchingAPageWithToken(String pageToken) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, pageToken);
        // do not submit a task if unable to start
        // do not submit a task for an already submitted token
        if (m_keepFetching && !m_tokensSoFar.contains(pageToken)) {
            try {
                // put blocks while the buffer queue is full, so the caller waits until a page has
                // been consumed.
                m_bufferQueue.put(m_threadPool.submit(new GetResultsResponse(this, pageToken)));
                // The token is recorded only after the task is queued, so a failed submit does not
                // mark it as already fetched.
                m_tokensSoFar.add(pageToken);
            } catch (Exception e) {
                stop();
                cleanUp();
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_BUFFER_SET_ERR.name(), e);
            }
        }
    }
    /**
     * stop fetching more
     */
    public void stop() {
        LogUtilities.logFunctionEntrance(m_logger, m_keepFetching, m_isHTAPIReading);
        m_keepFetching = false;
        m_isHTAPIReading = false;
    }

    /**
     * used by other threads when an error has happened during the RSs retrieval
     * @param exception
     */
    public void stopOnError(Exception exception) {
        LogUtilities.logFunctionEntrance(m_logger, m_keepFetching, m_isHTAPIReading);
        // The error is stored before the flag is cleared, so a consumer that sees the stopped flag
        // can read and rethrow it.
        m_stoppedFetchingOnError = exception;
        m_keepFetching = false;
        m_isHTAPIReading = false;
    }

    /**
     * utility variable for controlling the threads
     * @return
     */
    synchronized private boolean isRunning() {
        return m_keepFetching;
    }

    /**
     * @throws ErrorException
     */
    private void processTheFirstPage() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, m_connectionOptions.m_forceHTAPI);
        GetQueryResultsResponse response = m_client.getQueryResults(
                m_jobId
                , m_connectionOptions.m_projectId
                , m_location
                , null
                , m_connectionOptions.m_timeout
                , m_connectionOptions.m_maxResults
                , this);
        // Both counts stay 0 when the response or its total row count is null, so only forceHTAPI
        // can select the storage API then.
        long totalRows = 0,
                firsPageRowCount = 0;
        if (null != response) {
            m_keepFetching = true;
            if (null != (response.getTotalRows()) ) {
                totalRows = response.getTotalRows().longValue();
                if (null != response.getRows()) {
                    firsPageRowCount = response.getRows().size();
                }
            }
        }
        // Example: 50,000 total rows with 1,000 on the first page gives a ratio of 50, and the
        // storage API is chosen when that exceeds the configured ratio and the total exceeds the
        // minimum table size. Integer division truncates; a first page with no rows keeps the
        // standard API.
        if (m_connectionOptions.m_forceHTAPI
                || (
                        totalRows > m_connectionOptions.m_highThroughPutMinTableSize
                        // only accept to fetch from the stream if everything in the first page of result is not there
                        // already even if there is more than the value on the options.
                        && 0 < firsPageRowCount
                        && m_connectionOptions.m_highThroughPutTotalRowsToFirstPageRowsRatio < (totalRows / firsPageRowCount)
                   )
            ){
            try {
                startReadingWithHTAPI();
                // The flag is set only after the stream has been opened, so a failure leaves the
                // standard API in use.
                m_isHTAPIReading = true;
            } catch (Exception e)
            {
                ErrorException exception = BQDriver.s_BQMessages.createGeneralException(
                        BQMessageKey.STORAGE_API_INIT_ERR, e.getMessage(), e);
                // When the storage API is forced, or permission is denied, the error is fatal; any
                // other failure falls back to paging.
                if (m_connectionOptions.m_forceHTAPI || e instanceof PermissionDeniedException) {
                    throw exception;
                } else {
                    LogUtilities.logInfo(exception, m_logger);
                    LogUtilities.logInfo("Fallback to using the standard API", m_logger);
                    // no error let's fallback to the BQ API
                    m_isHTAPIReading = false;
                }
            }
        }
        LogUtilities.logInfo("Retrieving data using the " + ((m_isHTAPIReading)?"Storage API":"standard API"), m_logger);
    }

    /**
     * @throws Exception
     */
    public void startReadingWithHTAPI() throws Exception {
        LogUtilities.logFunctionEntrance(m_logger);
        ReadSession session = m_client.createSession(m_jobId, m_location);
        int streamsCount = session.getStreamsCount();
        // Exactly one stream is accepted, because rows are read from a single stream by a single
        // reader thread.
        if (1 < streamsCount || 0 == streamsCount) {
            throw BQDriver.s_BQMessages.createGeneralException(
                    BQMessageKey.RESULT_STREAM_GET_ERR.name()
                    , "Unexpected number of stream returned. Returned " + streamsCount + " but expected 1");
        }
        // only connecting to the first stream
        initStream(session.getStreams(0));
    }

    /**
     * @return m_isHTAPIReading
     */
    public boolean isHTAPIReading() {
        return m_isHTAPIReading;
    }

    /**
     * @return m_firstPageOnlyNeeded
     */
    public boolean isFirstPageOnlyNeeded() {
        return m_firstPageOnlyNeeded;
    }
    /**
     * @param stream
     */
    private void initStream(Storage.Stream stream) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        StreamPosition pos = StreamPosition.newBuilder().setStream(stream).build();
        try {
            // call() runs synchronously on this thread, opening the server stream before any
            // reader starts.
            m_stream = new StreamReader(m_client.getBigQueryStorageClient(), pos).call();
        } catch (Exception e) {
            if (null != m_threadPool) {
                stop();
                cleanUp();
            }
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_STREAM_SET_ERR.name(), e);
        }
    }

    /**
     * internal class used for reading
     */
    private class StreamReader implements Callable<ServerStream<ReadRowsResponse>> {
        private BigQueryStorageClient   m_bqsClient;
        private StreamPosition          m_streamPos;

        public StreamReader(BigQueryStorageClient bqsClient, StreamPosition streamPos) {
            m_bqsClient     = bqsClient;
            m_streamPos     = streamPos;
        }

        @Override
        public ServerStream<ReadRowsResponse> call() throws Exception {
            return m_bqsClient
                    .readRowsCallable()
                    .call(
                            ReadRowsRequest.newBuilder().setReadPosition(m_streamPos).build()
                    );
        }
    }

    /**
     * internal task for fetching a single page
     */
    private class GetResultsResponse implements Callable<GetQueryResultsResponse> {
        private BQBufferManager m_bufferManager = null;
        private String m_pageToken              = null;

        /**
         * constructor
         * @param bufferManager
         * @param pageToken
         */
        private GetResultsResponse(BQBufferManager bufferManager, String pageToken) {
            LogUtilities.logFunctionEntrance(m_logger, bufferManager, pageToken);
            m_bufferManager = bufferManager;
            m_pageToken     = pageToken;
        }

        /**
         * called by the thread pool
         * @return
         * @throws ErrorException
         */
        @Override
        public GetQueryResultsResponse call() throws ErrorException {
            LogUtilities.logFunctionEntrance(m_logger, m_pageToken);
            return m_client.getQueryResults(
                             m_jobId
                            ,m_connectionOptions.m_projectId
                            ,m_location
                            ,m_pageToken
                            ,m_connectionOptions.m_timeout
                            ,m_connectionOptions.m_maxResults
                            ,m_bufferManager)
                    ;
        }
    }
}
