package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.api;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.client.AltusClientBuilder;

public class SigmaadminClientBuilder extends AltusClientBuilder<SigmaadminClientBuilder> {
  /**
   * Private, so a builder can only come from defaultBuilder(). The service name is always
   * SERVICE_NAME.
   */
  private SigmaadminClientBuilder() {
    super(SigmaadminClient.SERVICE_NAME);
  }

  /**
   * Creates a client from a default client builder.
   *
   * @return new client
   */
  public static SigmaadminClient defaultClient() {
    return defaultBuilder().build();
  }

  /**
   * Create a default client builder.
   *
   * @return new client builder
   */
  public static SigmaadminClientBuilder defaultBuilder() {
    return new SigmaadminClientBuilder();
  }

  /**
   * Creates a new client using the parameters defined by this builder.
   *
   * @return new client
   */
  public SigmaadminClient build() {
    // Uses whatever the inherited setters left in place, and each call returns a new client.
    return new SigmaadminClient(getAltusCredentials().getCredentials(), getAltusEndPoint(),
      getAltusClientConfiguration());
  }

  /**
   * Returns this subclass type so inherited fluent setters chain without casts.
   */
  @Override
  public SigmaadminClientBuilder self() {
    return this;
  }
}
