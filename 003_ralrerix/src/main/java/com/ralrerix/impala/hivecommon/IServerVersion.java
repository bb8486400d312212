/*
 * Identifies a server version by its name, with AUTO_DETECT marking detection.
 */
package com.ralrerix.impala.hivecommon;

public interface IServerVersion
{
    public static final String AUTO_DETECT="AUTO";
    String name();
}
