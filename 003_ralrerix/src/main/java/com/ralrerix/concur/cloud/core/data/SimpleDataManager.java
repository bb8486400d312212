/*
 * Sends one HTTP request per attempt through the inherited getResponse and classifies the reply
 * with an exception handler chosen from the request's Accept header. On success it turns the raw
 * body into a T with the unmarshaller given at construction. read and write each loop around their
 * Impl helper: the helper only classifies and wraps the reply, while the loop decides whether to
 * re-authorize, wait, back off or throw. Both loops therefore rely on the helper returning a
 * status, rather than throwing, for the statuses they retry. write asks for write-specific
 * classification, passes the status through the configured transform rule and maps many more
 * statuses to their own message keys. The static create overloads pick the unmarshaller from table
 * metadata or from the context's marshaller factory, and GetThread runs a single execute call on
 * its own thread and hands back either the response or the failure.
 */
package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.AcceptType;
import com.ralrerix.concur.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.exceptions.ICLExceptionHandler;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpHeaders;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Simple data manager that just fire a request to get data from data source, and put that inside a ICLData.
 */
public class SimpleDataManager<T> extends AbstractDataManager implements ICLDataManager<T> {

  /** The marshaller used to create the ICLData object from a data request. */
  private final ICLDataUnmarshaller<T> m_marshaller;

  // errorCodeTransformRule is used to capture error transformation rules
  private String m_errorCodeTransformRule = "";

  /**
   * Create a new instance of simple data manager with it's marshaller.
   *
   * @param in_unmarshaller The marshaller used to create the ICLData object from a data request.
   * @throws ErrorException In case the system cannot create an HttpClient.
   */
  public SimpleDataManager(final ICLDataUnmarshaller<T> in_unmarshaller,final  ICLConnectionContext in_context)
      throws ErrorException {
    // The context is null-checked before getHttpClient receives it, so a null context fails with
    // NullPointerException before any client is made; the unmarshaller is only checked after the
    // superclass has been built.
    super(getHttpClient(Preconditions.checkNotNull(in_context)),in_context);
    m_marshaller = Preconditions.checkNotNull(in_unmarshaller);
  }

// Constructor with errorCodeTransformRule specified.
  public SimpleDataManager(final ICLDataUnmarshaller<T> in_unmarshaller,final  ICLConnectionContext in_context,
      final String in_transformRule)
      throws ErrorException {
    super(getHttpClient(Preconditions.checkNotNull(in_context)), in_context);
    m_marshaller = Preconditions.checkNotNull(in_unmarshaller);
    // Stored as given, with no null check; writeImpl hands it to TransformErrorCodeFactory on
    // every write response, while read never uses it.
    m_errorCodeTransformRule = in_transformRule;
  }

  /**
   * Returns a Simple data manager whose internal marshaller, created from the given
   * MTableMetadata, unmarshalls the response into rows.
   *
   * @throws ErrorException In case the system cannot create an HttpClient for the connection
   *           context of the metadata.
   */
  public static SimpleDataManager<Iterator<ICLRow>> create(
      final MTableMetadata in_metaData,
      final boolean in_useListEndpoint) throws ErrorException {
    // in_useListEndpoint is only passed on to the metadata's createUnmarshaller; the connection
    // context also comes from the metadata, so the HTTP client is obtained for that context.
    return new SimpleDataManager<Iterator<ICLRow>>(in_metaData
        .createUnmarshaller(in_useListEndpoint),
        in_metaData.getConnContext());
  }

  /**
   * Returns a Simple data manager whose internal marshaller unmarshalls the response into
   * column metadata, based on the given skeleton column metadata.
   */
  public static SimpleDataManager<List<ICLColumnMetadata>> create(
          final MSkeletonColumnMetadata in_colMeta,
          final List<ICLColumnMetadata> in_existingCols,
          final ICLConnectionContext in_context) throws ErrorException {
    // The existing columns go to the column unmarshaller along with the skeleton; the same context
    // supplies both the marshaller factory and the manager's HTTP client.
    return new SimpleDataManager<List<ICLColumnMetadata>>(
            in_context.getMarshallerFactory()
                    .createColumnUnmarshaller(in_colMeta, in_existingCols), in_context);
  }

  /**
   * Returns a Simple data manager whose internal marshaller unmarshalls the response into
   * table metadata factories, based on the given skeleton table template.
   */
  public static SimpleDataManager<Iterator<ITableMetadataFactory>> create(
      final MSkeletonTableMetadataTemplate in_skeletonTableTemplate,
      final Set<CLIdentifier> in_existingTableIds,
      final ICLConnectionContext in_context) throws ErrorException {
    // Same pattern as the column overload, with the set of existing table identifiers handed to
    // the table unmarshaller.
    return new SimpleDataManager<Iterator<ITableMetadataFactory>>(
        in_context.getMarshallerFactory()
            .createTableUnmarshaller(in_skeletonTableTemplate, in_existingTableIds),
        in_context);
  }

  /**
   * Result that read gives back for an ERR_IGNORE status; here it is null, so callers of read must
   * accept a null response unless a subclass overrides this protected method. write never calls
   * it.
   */
  protected CLDataResponse<T> getIgnoredDataResponse() {
    return null;
  }

  @Override
  public CLDataResponse<T> read(final CLDataRequest in_req) throws ErrorException {
    CLDataRequest authorizedReq;
    boolean hadAuthError = false;
    boolean hadServerError = false;

    Pair<CLErrorStatus, CLDataResponse<T>> result;
    int retries = 0;
    // Only ERR_RATELIMIT increments retries, so only rate limiting can end the loop by count;
    // authorization and server errors are bounded by their one-shot flags instead. Example with
    // MAX_RETRIES equal to 2: the third rate-limited reply sets retries to 3, retryHandler(3)
    // still runs, the check 3 <= 2 then fails and RATE_LIMIT_ERR is thrown.
    while (retries <= MAX_RETRIES) {
      // Authorization is redone on every pass from the untouched original request, so each retry
      // sends a freshly authorized request rather than the previous attempt's.
      authorizedReq = authorize(in_req);
      // For chunk uploads the stored-procedure body is set explicitly on every new authorized
      // request before it is sent.
      if (in_req.isChunkUpload()) {
        authorizedReq.setStoredProcedureBody(in_req.getStoredProcedureBody());
      }
      result = readImpl(authorizedReq);
      switch (result.key()) {
        // hadAuthError is shared with ERR_AUTHFORBIDDEN, so one auth-type failure of either kind
        // is tolerated per call and the second one throws, using the message key of whichever
        // status came second.
        case ERR_AUTHORIZATION:
          if (hadAuthError) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTHORIZATION_ERR);
          }
          hadAuthError = true;
          // The token header name comes from the authentication metadata; the value sent under
          // that header on the failed attempt is reported as expired before looping.
          final String key = m_context.getMetadata()
              .getAuthenticationMetadata().getTokenHeaderName();
          m_context.getAuthenticationHandler().notifyTokenExpired((String) authorizedReq.getHeaders()
              .get(key));
          continue;
        // No token is reported for a forbidden reply; the loop simply retries once.
        case ERR_AUTHFORBIDDEN:
          if (hadAuthError) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTHFORBIDDEN_ERR);
          }
          hadAuthError = true;
          continue;
        // The first server error waits one second and retries; a second one within the same call
        // throws RESPONSE_ERR with the message parsed from that reply's raw body.
        case ERR_SERVER:
          if (hadServerError) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESPONSE_ERR,
                  m_context.getExceptionHandlerFactory()
                      .createExceptionHandler(
                          AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                      .parseErrorMessage(result.value().getRawData()));
          }
          try {
            TimeUnit.SECONDS.sleep(1);
            hadServerError = true;
          } catch (final InterruptedException e) {
            // Interruption is turned into an unchecked exception; the thread's interrupt flag is
            // not restored here.
            throw new RuntimeException("Interrupted while waiting after Internal server error.");
          }
          continue;
        // retryHandler receives the new count, which is 1 for the first rate-limited reply.
        case ERR_RATELIMIT:
          retries++;
          retryHandler(retries);
          continue;
        // A bad request is never retried; its message is parsed from the raw body that readImpl
        // kept in the wrapped response.
        case ERR_BADREQUEST:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESPONSE_ERR,
              m_context.getExceptionHandlerFactory()
                  .createExceptionHandler(
                      AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                  .parseErrorMessage(result.value().getRawData()));
        case ERR_APILMIT:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.API_LIMIT_ERR);
        case ERR_IGNORE:
          return getIgnoredDataResponse();
        case SUCCESS:
          return (CLDataResponse<T>) result.value();
        default:
          throw new RuntimeException("Error while executing http request");
      }
    }
    // Only reached once the rate-limit count has passed MAX_RETRIES.
    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);
  }

  /**
   * Makes a single request and classifies it without retrying. Each listed error status comes back
   * paired with a response that holds the raw body and headers but a null value, so read can
   * choose what to do and still parse the body for messages.
   */
  private Pair<CLErrorStatus, CLDataResponse<T>> readImpl(
      final CLDataRequest in_req) throws ErrorException {

    // Get the full real response
    HandlerResponse dResponse = this.getResponse(in_req, true);

    String data = dResponse.m_response;
    // Headers are flattened before the status check so that error responses carry them too.
    final Map<String, String> headerMap = createHeaderMap(dResponse.m_headers);

    // Before using the raw data, we need to verify if there is an error.
    ICLExceptionHandler exceptionHandler =
        m_context.getExceptionHandlerFactory().createExceptionHandler(
            AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)));
    // checkError sees the HTTP status, the body and the raw headers; which status it yields
    // depends on the handler picked from the request's Accept header.
    CLErrorStatus status = exceptionHandler.checkError(
        dResponse.m_status, data, dResponse.m_headers);

    switch (status) {
      case ERR_AUTHORIZATION:
      case ERR_AUTHFORBIDDEN:
      case ERR_RATELIMIT:
      case ERR_BADREQUEST:
      case ERR_APILMIT:
      case ERR_IGNORE:
      case ERR_SERVER:
        return new Pair<CLErrorStatus, CLDataResponse<T>>(status,
            new CLDataResponse<T>(data, null, headerMap));
      case SUCCESS:
        // Save cookies if they should be saved.
        if (in_req.getShouldCookiesBeSaved()) {
          in_req.setCookies(dResponse.m_cookie.getValue());
        }
        // Unmarshalling happens only for SUCCESS, and any exception from the unmarshaller
        // propagates out of read unchanged.
        final T unmarshalled = m_marshaller.unmarshall(data);
        return new Pair<CLErrorStatus, CLDataResponse<T>>(status,
            new CLDataResponse<T>(data, unmarshalled, headerMap));
      default:
        // Any other status is not wrapped here but thrown with the HTTP
        // code and raw body.
        throw new RuntimeException(
            String.format("Error while executing the request: (%d) %s", dResponse.m_status,
                          dResponse.m_response));
    }
  }

  /**
   * Keeps the first value of each header name and drops later ones, because
   * ImmutableMap.Builder.build rejects duplicate keys with IllegalArgumentException. Names are
   * compared exactly, case included. Example: headers Set-Cookie=a, Set-Cookie=b, Date=d give
   * {Set-Cookie=a, Date=d}; a null array gives an empty map.
   */
  private Map<String, String> createHeaderMap(Header[] in_headers) {
    ImmutableMap.Builder<String, String> temp = ImmutableMap.builder();
    HashSet<String> uniqueTracker = new HashSet<String>();
    if (null != in_headers) {
      for (Header header : in_headers) {
        if (!uniqueTracker.contains(header.getName())) {
          temp.put(header.getName(), header.getValue());
          uniqueTracker.add(header.getName());
        }
      }
    }
    return temp.build();
  }

  /**
   * Same retry loop as read, with two differences: ERR_IGNORE is thrown as RESPONSE_ERR instead of
   * returning the ignored response, and the extra statuses from writeImpl each throw with their
   * own message key. The loop switches on transformed statuses, so the transform rule decides, for
   * instance, whether a reply is retried as a rate limit or thrown at once.
   */
  @Override
  public CLDataResponse<T> write(
      final CLDataRequest in_req) throws ErrorException {
    CLDataRequest authorizedReq;
    boolean hadAuthError = false;
    boolean hadServerError = false;

    Pair<CLErrorStatus, CLDataResponse<T>> result;
    int retries = 0;
    while (retries <= MAX_RETRIES) {
      authorizedReq = authorize(in_req);
      if (in_req.isChunkUpload()) {
        authorizedReq.setStoredProcedureBody(in_req.getStoredProcedureBody());
      }
      // Failures inside writeImpl's status handling, unmarshalling included, come out as
      // REQUEST_ERR rather than as their original exception.
      result = writeImpl(authorizedReq);
      switch (result.key()) {
        case ERR_AUTHORIZATION:
          if (hadAuthError) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTHORIZATION_ERR);
          }
          hadAuthError = true;
          final String key = m_context.getMetadata()
              .getAuthenticationMetadata().getTokenHeaderName();
          m_context.getAuthenticationHandler().notifyTokenExpired((String) authorizedReq.getHeaders()
              .get(key));
          continue;
        case ERR_AUTHFORBIDDEN:
          if (hadAuthError) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTHFORBIDDEN_ERR);
          }
          hadAuthError = true;
          continue;
        case ERR_SERVER:
          if (hadServerError) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESPONSE_ERR,
                  m_context.getExceptionHandlerFactory()
                      .createExceptionHandler(
                          AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                      .parseErrorMessage(result.value().getRawData()));
          }
          try {
            TimeUnit.SECONDS.sleep(1);
            hadServerError = true;
          } catch (final InterruptedException e) {
            throw new RuntimeException("Interrupted while waiting after Internal server error.");
          }
          continue;
        case ERR_RATELIMIT:
          retries++;
          retryHandler(retries);
          continue;
        // Unlike read, an ignorable status counts as an error for writes.
        case ERR_BADREQUEST:
        case ERR_IGNORE:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESPONSE_ERR,
              m_context.getExceptionHandlerFactory()
                  .createExceptionHandler(
                      AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                  .parseErrorMessage(result.value().getRawData()));
        case ERR_APILMIT:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.API_LIMIT_ERR);
        case SUCCESS:
          return (CLDataResponse<T>) result.value();
        // Each status from here down to the default is never retried; it throws at once with its
        // own message key and the message parsed from that reply's raw body.
        case ERR_UNPROCESSABLEENTITY:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.UNPROCESSABLEENTITY_ERR,
              m_context.getExceptionHandlerFactory()
                  .createExceptionHandler(
                      AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                  .parseErrorMessage(result.value().getRawData()));
        case ERR_PAYLOADTOOLARGE:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.REQUESTTOOLARGE_ERR,
              m_context.getExceptionHandlerFactory()
                  .createExceptionHandler(
                      AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                  .parseErrorMessage(result.value().getRawData()));
        case ERR_PAYMENTREQUIRED:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.PAYMENTREQUIRED_ERR,
          m_context.getExceptionHandlerFactory()
                  .createExceptionHandler(
                      AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                  .parseErrorMessage(result.value().getRawData()));
        case ERR_PROXYAUTHREQUIRED:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.PROXYAUTHREQUIRED_ERR,
              m_context.getExceptionHandlerFactory()
              .createExceptionHandler(
                      AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
              .parseErrorMessage(result.value().getRawData()));
        case ERR_REQUESTTIMEOUT:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.REQUESTTIMEOUT_ERR,
              m_context.getExceptionHandlerFactory()
                  .createExceptionHandler(
                          AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                  .parseErrorMessage(result.value().getRawData()));
        case ERR_CONFLICT:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.CONFLICT_ERR,
        m_context.getExceptionHandlerFactory()
                  .createExceptionHandler(
                          AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                  .parseErrorMessage(result.value().getRawData()));
        case ERR_URITOOLONG:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URITOOLONG_ERR,
                  m_context.getExceptionHandlerFactory()
                          .createExceptionHandler(
                                  AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                          .parseErrorMessage(result.value().getRawData()));
        case ERR_MEDIANOTSUPPORTED:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MEDIANOTSUPPORTED_ERR,
                  m_context.getExceptionHandlerFactory()
                          .createExceptionHandler(
                                  AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                          .parseErrorMessage(result.value().getRawData()));
        case ERR_MISDIRECTEDREQUEST:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISDIRECTEDREQUEST_ERR,
                  m_context.getExceptionHandlerFactory()
                          .createExceptionHandler(
                                  AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                          .parseErrorMessage(result.value().getRawData()));
        case ERR_RESOURCELOCKED:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESOURCELOCKED_ERR,
          m_context.getExceptionHandlerFactory()
                  .createExceptionHandler(
                          AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                  .parseErrorMessage(result.value().getRawData()));
        case ERR_TOOMANYREQUESTS:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.TOOMANYREQUESTS_ERR,
                  m_context.getExceptionHandlerFactory()
                          .createExceptionHandler(
                                  AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                          .parseErrorMessage(result.value().getRawData()));
        case ERR_ACCESSDENIEDLEGALREASON:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.ACCESSDENIEDLEGALREASON_ERR,
                  m_context.getExceptionHandlerFactory()
                          .createExceptionHandler(
                                  AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                          .parseErrorMessage(result.value().getRawData()));
        case ERR_INTERNALSERVERERROR:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INTERNALSERVERERROR_ERR,
                  m_context.getExceptionHandlerFactory()
                          .createExceptionHandler(
                                  AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                          .parseErrorMessage(result.value().getRawData()));
        case ERR_SERVICEUNAVAILABLE:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.SERVICEUNAVAILABLE_ERR,
                  m_context.getExceptionHandlerFactory()
                          .createExceptionHandler(
                                  AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                          .parseErrorMessage(result.value().getRawData()));
        case ERR_INSUFFICIENTSTORAGE:
          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INSUFFICIENTSTORAGE_ERR,
                  m_context.getExceptionHandlerFactory()
                          .createExceptionHandler(
                                  AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                          .parseErrorMessage(result.value().getRawData()));

        default:
          throw new RuntimeException("Error while executing http request");
      }
    }
    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RATE_LIMIT_ERR);
  }


  /**
   * Like readImpl, but it uses checkErrorForWrite, runs the status through
   * TransformErrorCodeFactory with m_errorCodeTransformRule, and wraps everything after the
   * request in a catch-all.
   */
  private Pair<CLErrorStatus, CLDataResponse<T>> writeImpl(CLDataRequest in_req)
      throws ErrorException {

    // Get the full real response
    HandlerResponse dResponse = this.getResponse(in_req, true);

    String data = dResponse.m_response;
    final Map<String, String> headerMap = createHeaderMap(dResponse.m_headers);

    // Before using the raw data, we need to verify if there is an error.
    ICLExceptionHandler exceptionHandler =
        m_context.getExceptionHandlerFactory().createExceptionHandler(
            AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)));
    // Everything from classification to unmarshalling sits inside this try, so the catch below
    // also replaces the default branch's RuntimeException and any unmarshaller failure with
    // REQUEST_ERR.
    try {
      CLErrorStatus status = exceptionHandler.checkErrorForWrite(
          dResponse.m_status, data, dResponse.m_headers);

      // transform the status using the configured errorCodeTransformRule
      TransformErrorCodeFactory errorCodeTransformFactory =
          new TransformErrorCodeFactory(m_context, status, m_errorCodeTransformRule);
      // The transformed status, not the one from checkErrorForWrite, is both switched on and
      // returned to write.
      CLErrorStatus transformedStatus = errorCodeTransformFactory.getErrorCode();

      switch (transformedStatus) {
        case ERR_AUTHORIZATION:
        case ERR_AUTHFORBIDDEN:
        case ERR_RATELIMIT:
        case ERR_BADREQUEST:
        case ERR_APILMIT:
        case ERR_IGNORE:
        case ERR_SERVER:
        case ERR_UNPROCESSABLEENTITY:
        case ERR_PAYLOADTOOLARGE:
        case ERR_PAYMENTREQUIRED:
        case ERR_PROXYAUTHREQUIRED:
        case ERR_REQUESTTIMEOUT:
        case ERR_CONFLICT:
        case ERR_URITOOLONG:
        case ERR_MEDIANOTSUPPORTED:
        case ERR_MISDIRECTEDREQUEST:
        case ERR_RESOURCELOCKED:
        case ERR_TOOMANYREQUESTS:
        case ERR_ACCESSDENIEDLEGALREASON:
        case ERR_INTERNALSERVERERROR:
        case ERR_SERVICEUNAVAILABLE:
        case ERR_INSUFFICIENTSTORAGE:
          return new Pair<CLErrorStatus, CLDataResponse<T>>(transformedStatus,
            new CLDataResponse<T>(data, null, headerMap));
        case SUCCESS:
          // Save cookies if they should be saved.
          if (in_req.getShouldCookiesBeSaved()) {
            // As in readImpl, cookies are set on the authorized request that write passed in.
            in_req.setCookies(dResponse.m_cookie.getValue());
          }
          final T unmarshalled = m_marshaller.unmarshall(data);
          // The pair carries the transformed status.
          return new Pair<CLErrorStatus, CLDataResponse<T>>(transformedStatus,
              new CLDataResponse<T>(data, unmarshalled, headerMap));
        default:
          throw new RuntimeException(
              String.format("Error while executing the request: (%d) %s", dResponse.m_status,
                  dResponse.m_response));
      }
    }
    catch (Exception e) {
      // A non-empty body is run through parseErrorMessage and appended after the code, giving for
      // example "Response Code : 500. Message : ..."; an empty body gives only "Response Code :
      // 500.". The caught exception is not attached to the new one.
      if (!data.isEmpty()) {
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.REQUEST_ERR, String.format(
                "Response Code : %d. Message : %s", dResponse.m_status, m_context.getExceptionHandlerFactory()
                        .createExceptionHandler(AcceptType.fromString(in_req.getHeaders().get(HttpHeaders.ACCEPT)))
                        .parseErrorMessage(data)));
      }
      else {
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.REQUEST_ERR,
                String.format("Response Code : %d.", dResponse.m_status));
      }
    }
  }


  /**
   * Runs one execute call on its own thread and reports back through the list it was given or
   * through getException; nothing else signals completion, so a caller has to join the thread
   * before reading either.
   */
  static class GetThread extends Thread {
    private final CloseableHttpClient httpClient;
    private final ResponseHandler<AbstractDataManager.HandlerResponse> responseHandler;
    private final HttpUriRequest httpget;
    private final ArrayList<AbstractDataManager.HandlerResponse> response;
    /**
     * volatile so that a failure stored by run is visible to the thread that later calls
     * getException.
     */
    private volatile Exception exception;

    public GetThread(CloseableHttpClient httpClient, HttpUriRequest httpget, ResponseHandler<AbstractDataManager.HandlerResponse> responseHandler, ArrayList<AbstractDataManager.HandlerResponse> response) {
      this.httpClient = httpClient;
      this.httpget = httpget;
      this.responseHandler = responseHandler;
      this.response = response;
    }

    @Override
    public void run() {
      try {
        AbstractDataManager.HandlerResponse dResponse = null;
        // An IOException is wrapped in a RuntimeException here and then caught by the outer catch,
        // so it ends up in exception like any other failure, with the IOException as its cause.
        try {dResponse = httpClient.execute(httpget, responseHandler);}
        catch (IOException ex) {
          throw new RuntimeException("Unable to read data from datasource : Exception: ", ex);
        }

        // Only reached when execute returned; an I/O failure is thrown above and then kept by
        // the outer catch.
        response.add(dResponse);
      } catch (Exception e) {
        // execution aborted;
        exception = e;
      }
    }

    /** The failure of the request, or null if its response was added. */
    public Exception getException() {
      return exception;
    }
  }
}
