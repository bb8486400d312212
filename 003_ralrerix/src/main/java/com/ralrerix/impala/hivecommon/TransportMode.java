/*
 * Transport choices for the connection: binary, SASL or HTTP.
 */
package com.ralrerix.impala.hivecommon;

public enum TransportMode {
  BINARY,
  SASL,
  HTTP
}
