package com.ralrerix.impala.hivecommon;

/**
 * Three choices for the letter case of column name aliases.
 */
public enum HiveJDBCCasePreservingAlias {
    LOWERCASE,
    PRESERVE_CASE,
    SERVER_DETERMINED
}
