package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.core.HiveJDBCStatement;

/**
 * What a Hive client asks of the executor it runs a statement for: the statement, its query
 * timeout, and where to leave the execution context.
 */
public interface IExecutorUtility
{
    HiveJDBCStatement getStatement();

    int getQueryTimeout() throws Exception;

    HiveExecutionContext getExeContext();

    void setExeContext(HiveExecutionContext context);
}
