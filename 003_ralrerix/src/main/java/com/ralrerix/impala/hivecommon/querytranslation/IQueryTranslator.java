package com.ralrerix.impala.hivecommon.querytranslation;

import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.IServerVersionUtils;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEStatements;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlQueryExecutor;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;

/**
 * Extends this interface to generate SQLs according to Hive server version and Hive JDBC drivers.
 *
 */
public interface IQueryTranslator {
    /**
     * Translate the statements into SQLs.
     *
     * @param stmts    AEStatements to generate SQL with.
     * @param executionContexts  execution contexts.
     * @param executor  SqlQueryExecutor.
     * @param versionUtils  IServerVersionUtils.
     * @param version  IServerVersion.
     * @param settings  HiveJDBCSettings.
     * @param srcColumnInfo  ArrayList<ColumnMetadata>.
     * @return the translated Hive SQL.
     * @throws ErrorException
     */
     String translate(AEStatements stmts, ExecutionContexts executionContexts, SqlQueryExecutor executor,
                      IServerVersionUtils versionUtils, IServerVersion version, HiveJDBCSettings settings, ArrayList<ColumnMetadata> srcColumnInfo) throws ErrorException;
}
