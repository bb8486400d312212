/*
 * Finds a Spark server address by asking configured endpoints for a JSON status document and
 * returning the first running service as "address:port". getNextServer takes service nodes from
 * getService. getService walks the endpoints in order through m_endpointIdx, builds an http URI
 * for each, sends a GET, and parses the "services" element into m_servicesItr. Both fields persist
 * across calls, so each call resumes where the last one stopped. Failures are logged at debug
 * level and stored in the inherited m_cacheExp instead of being thrown. Null is returned once both
 * endpoints and services run out.
 */
package com.ralrerix.spark.spark.api;

import com.ralrerix.spark.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.spark.hivecommon.HiveJDBCSettings;
import com.ralrerix.spark.hivecommon.ServiceDiscoveryMode;
import com.ralrerix.spark.hivecommon.api.ServiceDiscoveryFactory;
import com.ralrerix.spark.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.spark.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.spark.jdbc.internal.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.spark.jdbc.internal.fasterxml.jackson.databind.ObjectMapper;
import com.ralrerix.spark.jdbc41.internal.apache.http.client.HttpClient;
import com.ralrerix.spark.jdbc41.internal.apache.http.client.config.RequestConfig;
import com.ralrerix.spark.jdbc41.internal.apache.http.client.methods.HttpGet;
import com.ralrerix.spark.jdbc41.internal.apache.http.client.utils.URIBuilder;
import com.ralrerix.spark.jdbc41.internal.apache.http.impl.client.HttpClientBuilder;
import com.ralrerix.spark.jdbc41.internal.apache.http.util.EntityUtils;
import com.ralrerix.spark.support.ILogger;
import com.ralrerix.spark.support.LogUtilities;
import com.ralrerix.spark.support.exceptions.ErrorException;

import java.net.URI;
import java.util.Iterator;

public class AOSSExtendedHS2Factory extends ServiceDiscoveryFactory {

  /**
   * Only this status value counts as running; every other integer makes getNextServer skip the
   * service.
   */
  private static final int RUNNING_STATUS = 1;
  private static final String SERVICES_KEY = "services";
  private static final String STATUS_KEY = "status";
  private static final String CONNECTION_ADDRESS_KEY = "connection_address";
  private static final String PORT_KEY = "port";
  private static final String HTTP_SCHEME = "http";
  private static final String REQUEST_PATH = "/status/json";

  /**
   * Only ever increases and is never reset here, so each configured endpoint is queried at most
   * once for the life of this factory.
   */
  private int m_endpointIdx = 0;
  /**
   * Null until the first response parses successfully; it is replaced each time a new endpoint's
   * response is parsed.
   */
  private Iterator<JsonNode> m_servicesItr;
  /**
   * Kept from the latest getNextServer call so that getService, which takes no logger argument,
   * can log.
   */
  private ILogger m_logger;

  @Override
  public boolean supportServiceDiscoveryMode(ServiceDiscoveryMode mode, ILogger logger) {
    // Only AOSS mode is accepted; every other mode returns false.
    switch (mode) {
    case AOSS:
      return true;
    default:
      return false;
    }
  }

  @Override
  protected String getNextServer(HiveJDBCSettings settings, ILogger logger) {
    m_logger = logger;
    StringBuilder servers = new StringBuilder();

    JsonNode serviceJsonNode;
    String connectionAddress;
    String port;
    // Repeats until one service yields text, taking the next service on each pass, so services
    // that are stopped or malformed are skipped. Example:
    // {"status":1,"connection_address":"host1","port":10000} gives "host1:10000", while the same
    // entry with status 0 is passed over.
    while (servers.length() == 0) {
      serviceJsonNode = getService(settings);
      if (null == serviceJsonNode) {
        return null;
      }

      try {
        if (IsServiceRunning(serviceJsonNode)) {
          // If a key is missing, get returns null and the chained asText throws; the catch below
          // then skips this service.
          connectionAddress = serviceJsonNode.get(CONNECTION_ADDRESS_KEY).asText();
          port = serviceJsonNode.get(PORT_KEY).asText();
          if (null != connectionAddress && null != port) {
            servers.append(connectionAddress).append(":").append(port);
          }
        }
      } catch (Exception e) {
        // Records the failure and continues with the next service, so a bad entry never aborts the
        // search.
        m_cacheExp = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR.name(),
            new String[] { ServiceDiscoveryMode.AOSS.toString(), e.getMessage() });
        // The message has to be loaded from the driver's message source and locale before
        // getMessage has text to log.
        if (e instanceof ErrorException) {
          ((ErrorException) e).loadMessage(DSIDriverSingleton.getInstance().getMessageSource(), DSIDriverSingleton.getInstance().getLocale());
        }
        LogUtilities.logDebug(e.getMessage(), m_logger);
      }
    }

    return servers.toString();
  }

  /**
   * Parse the given JSON response.
   * 
   * @param response The JSON response to parse.
   * @throws ErrorException
   */
  private void getServices(String response) throws ErrorException {
    // Any parse failure is wrapped in an ErrorException that keeps the original as its cause.
    ObjectMapper objectMapper = null;
    JsonNode jsonNode = null;
    Object services = null;
    try {
      objectMapper = new ObjectMapper();
      jsonNode = objectMapper.readTree(response);
      services = jsonNode.get(SERVICES_KEY);
    } catch (Exception e) {
      ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages
          .createGeneralException(
              HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_GENERAL_ERROR.name(),
              new String[] { ServiceDiscoveryMode.AOSS.toString(),
                  "Parsing response for Spark servers", e.getMessage() });

      errorException.initCause(e);
      throw errorException;
    }

    // Valid JSON that has no "services" field is treated as an error, and m_servicesItr is left
    // unchanged.
    if (null == services) {
      throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
          HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_GENERAL_ERROR.name(), new String[] {
              ServiceDiscoveryMode.AOSS.toString(), "Parsing response for Spark servers",
              "Services element not found" });
    }

    // elements() iterates array items, or the values of an object's fields, in order.
    m_servicesItr = ((JsonNode) services).elements();
  }

  /**
   * Send a GET request on the given AOSS URI.
   * 
   * @param settings The driver's details.
   * @param uri The endpoint URI.
   * @return the response in JSON format.
   * @throws ErrorException
   */
  private String sendAOSSRequest(HiveJDBCSettings settings, URI uri) throws ErrorException {
    String responseBody = null;
    try {
      // A new client is built for each request; the socket timeout comes from m_AOSSSocketTimeout
      // and the connect timeout from m_timeout.
      HttpClient httpClient = HttpClientBuilder.create().build();
      RequestConfig requestConfig = RequestConfig.custom()
          .setSocketTimeout(settings.m_AOSSSocketTimeout)
          .setConnectTimeout(settings.m_timeout).build();

      HttpGet httpGet = new HttpGet(uri);
      httpGet.setConfig(requestConfig);
      // The whole body is read as a string; any failure to connect or read is wrapped below with
      // the cause attached.
      responseBody = EntityUtils.toString(httpClient.execute(httpGet).getEntity());
    } catch (Exception e) {
      ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages
          .createGeneralException(
              HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_GENERAL_ERROR.name(),
              new String[] { ServiceDiscoveryMode.AOSS.toString(),
                  "Connecting to AlwaysOnSQL service endpoint", e.getMessage() });
      errorException.initCause(e);
      throw errorException;
    }

    return responseBody;
  }

  /**
   * Get a running Spark service.
   * 
   * @param settings The driver's details.
   * @return A Json object representing the given service.
   */
  private JsonNode getService(HiveJDBCSettings settings) {
    String endpoint;
    String rspString = null;
    // Each pass uses up one endpoint. Example: with endpoints ["a:1","b:2"], if a fails and b
    // lists two services, the first call returns b's first service and the next call returns its
    // second. A third call then finds the iterator exhausted and no endpoint left, and returns
    // null.
    while (null == m_servicesItr || !m_servicesItr.hasNext()) {
      endpoint = getServiceEndpoint(settings);
      if (null == endpoint) {
        return null;
      }

      try {
        URI uri = buildURIForHostPortPair(endpoint);
        rspString = sendAOSSRequest(settings, uri);
        getServices(rspString);
      } catch (Exception e) {
        if (e instanceof ErrorException) {
          ((ErrorException) e).loadMessage(DSIDriverSingleton.getInstance().getMessageSource(), DSIDriverSingleton.getInstance().getLocale());
        }
        LogUtilities.logDebug(e.getMessage(), m_logger);

        // A failed endpoint leaves this generic error behind and the loop moves on to the next
        // endpoint.
        m_cacheExp = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR.name(),
            new String[] { String.valueOf(settings.m_serviceDiscoveryMode), "Failed to retrieve service"});
        continue;
      }
    }

    return m_servicesItr.next();
  }

  /**
   * Get a configured AOSS endpoint.
   * 
   * @param settings The driver's details.
   * @return the configured endpoint in the format "hostname:port".
   */
  private String getServiceEndpoint(HiveJDBCSettings settings) {
    // Returns null once every endpoint has been handed out, which ends the search in getService.
    if (m_endpointIdx < settings.m_serviceDiscoveryEndpoints.length) {
      String value = settings.m_serviceDiscoveryEndpoints[m_endpointIdx];
      m_endpointIdx += 1;
      return value;
    }

    return null;
  }

  /**
   * Create a URI for the given host.
   * 
   * @param hostPortPair the endpoint, in the format "hostname:port".
   * @return a URI object.
   * @throws ErrorException
   */
  private URI buildURIForHostPortPair(String hostPortPair) throws ErrorException {
    // "host:9090" splits into two parts; a bare host, or a value with more colons such as a
    // bracketed IPv6 literal, splits into some other count and is rejected.
    String[] hostPortSegments = hostPortPair.split(":");

    // Check for format correctness.
    if (2 != hostPortSegments.length) {
      throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
          HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_GENERAL_ERROR.name(),
          new String[] { ServiceDiscoveryMode.AOSS.toString(), "Building AlwaysOnSQL URI",
              "AlwaysOnSQL host and port are of an invalid format: " + hostPortPair });
    }

    URI uri;
    try {
      int port = Integer.parseInt(hostPortSegments[1]);
      uri = new URIBuilder().setScheme(HTTP_SCHEME).setHost(hostPortSegments[0]).setPort(port)
          .setPath(REQUEST_PATH).build();
    } catch (Exception e) {
      ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages
          .createGeneralException(
              HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_GENERAL_ERROR.name(),
              new String[] { ServiceDiscoveryMode.AOSS.toString(), "Building AlwaysOnSQL URI",
                  e.getMessage() });
      errorException.initCause(e);
      throw errorException;
    }

    return uri;
  }

  /**
   * Check if the service is running based on the given element.
   * 
   * @param serviceElement the JSON element representing a given Spark service.
   * @return true if the service is running, false otherwise.
   * @throws ErrorException
   */
  private boolean IsServiceRunning(JsonNode serviceElement) throws ErrorException {
    int status;
    try {
      // A missing "status" key makes get return null and throws, which is wrapped below.
      // Non-numeric text gives asInt's default of 0, so the service reads as not running.
      status = serviceElement.get(STATUS_KEY).asInt();
    } catch (Exception e) {
      ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages
          .createGeneralException(
              HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_GENERAL_ERROR.name(),
              new String[] { ServiceDiscoveryMode.AOSS.toString(),
                  "Parsing response for Spark servers",
                  "Status element is of an unknown format" });
      errorException.initCause(e);
      throw errorException;
    }
    return RUNNING_STATUS == status;
  }
}
