package com.ralrerix.sybaseutil;

/**
 * Stand-in for the state a TDS session carries between requests.
 */
public class SessionState {
}
