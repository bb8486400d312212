package com.ralrerix.sybaseutil;

/**
 * The state a session keeps beside its stream: the options set on it, by name.
 */
public class SessionState {
    private static String footprint = "$Revision: #1 $";

    public final java.util.Map<String, Object> options = new java.util.HashMap<String, Object>();
}
