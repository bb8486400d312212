package com.ralrerix.impala.hivecommon;

/**
 * Names the two server generations a connection can target.
 */
public enum HiveServerType {
    HiveServer1,
    HiveServer2
}
