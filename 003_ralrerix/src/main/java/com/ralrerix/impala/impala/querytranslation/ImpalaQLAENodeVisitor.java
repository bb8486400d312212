package com.ralrerix.impala.impala.querytranslation;

import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.IServerVersionUtils;
import com.ralrerix.impala.hivecommon.querytranslation.hql.HiveQLAENodeVisitor;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlQueryExecutor;

/**
 * Visitor that writes the AE tree of a query, insert, update or delete as Impala SQL; Impala
 * takes the HiveQL the common visitor writes.
 */
public class ImpalaQLAENodeVisitor extends HiveQLAENodeVisitor
{
    public ImpalaQLAENodeVisitor(
        ExecutionContexts params,
        SqlQueryExecutor executor,
        IServerVersionUtils serverVersionUtils,
        IServerVersion serverVersion)
    {
        // Every node is written by the common visitor unchanged; a form Impala needs written
        // differently belongs in an override in this class.
        super(params, executor, serverVersionUtils, serverVersion);
    }
}
