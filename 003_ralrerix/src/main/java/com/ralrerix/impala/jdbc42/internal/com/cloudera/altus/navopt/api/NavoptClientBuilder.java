package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.navopt.api;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.client.AltusClientBuilder;

/**
 * A builder for creating a navopt client
 */
public class NavoptClientBuilder
    extends AltusClientBuilder<NavoptClientBuilder> {

  /**
   * The constructor is private, so defaultBuilder is the only way to get a builder; the name
   * passed up is fixed for every navopt client.
   */
  private NavoptClientBuilder() {
    super("navopt");
  }

  /**
   * Returns a navopt client using default configuration
   *
   * @return The {@link NavoptClient} with default configuration
   */
  public static NavoptClient defaultClient() {
    return NavoptClientBuilder.defaultBuilder().build();
  }

  /**
   * Returns a navopt client builder using default configuration
   *
   * @return The {@link NavoptClientBuilder} using default configuration
   */
  public static NavoptClientBuilder defaultBuilder() {
    return new NavoptClientBuilder();
  }

  /**
   * Returns a navopt client using supplied configuration
   *
   * @return The {@link NavoptClient}
   */
  public NavoptClient build() {
    // Credentials, endpoint and configuration are read when build is called, so later builder
    // changes affect only later clients.
    return new NavoptClient(getAltusCredentials().getCredentials(),
        getAltusEndPoint()
        , getAltusClientConfiguration());
  }

  /**
   * Returning this lets the inherited fluent setters, typed by the generic parameter, return
   * NavoptClientBuilder.
   */
  @Override
  public NavoptClientBuilder self() {
    return this;
  }
}
