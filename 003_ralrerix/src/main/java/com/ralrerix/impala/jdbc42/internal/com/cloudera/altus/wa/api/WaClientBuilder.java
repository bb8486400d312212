package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.api;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.client.AltusClientBuilder;

/**
 * Builder for the Workload Analytics client used to communicate with the
 * Altus Workload Analytics service.
 */
public class WaClientBuilder extends
  AltusClientBuilder<WaClientBuilder> {

  /**
   * The constructor is private, so instances come only from defaultBuilder().
   */
  private WaClientBuilder() {
    super("wa");
  }

  /**
   * Factory method. Construct a client with a default builder.
   * @return A WaClient.
   */
  public static WaClient defaultClient() {
    return defaultBuilder().build();
  }

  /**
   * Factory Method. Construct a default WaClientBuilder.
   * @return A default WaClientBuilder.
   */
  public static WaClientBuilder defaultBuilder() {
    return new WaClientBuilder();
  }

  /**
   * Each call creates a new WaClient from the credentials, endpoint and configuration held by the
   * builder at that moment.
   */
  public WaClient build() {
    return new WaClient(
      getAltusCredentials().getCredentials(),
      getAltusEndPoint(),
      getAltusClientConfiguration());
  }

  /**
   * Returning this lets the fluent setters inherited from AltusClientBuilder return
   * WaClientBuilder rather than the base type.
   */
  @Override
  public WaClientBuilder self() {
    return this;
  }

}
