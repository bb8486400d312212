/*
 * Declares a single contract for turning a parsed statement tree into query text, given the
 * execution context, query executor, server version details, connection settings and a list of
 * result column metadata.
 */
package com.ralrerix.hiveserver2.hivecommon.querytranslation;

import com.ralrerix.hiveserver2.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.hiveserver2.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.hiveserver2.hivecommon.HiveJDBCSettings;
import com.ralrerix.hiveserver2.hivecommon.IServerVersion;
import com.ralrerix.hiveserver2.hivecommon.IServerVersionUtils;
import com.ralrerix.hiveserver2.sqlengine.aeprocessor.aetree.statement.AEStatements;
import com.ralrerix.hiveserver2.sqlengine.dsiext.dataengine.SqlQueryExecutor;
import com.ralrerix.hiveserver2.support.exceptions.ErrorException;

import java.util.ArrayList;

public interface IQueryTranslator
{
    /**
     * Callers get the translated query back as a String, and any failure comes through the checked
     * ErrorException, which each caller must catch or declare.
     */
    public String translate(AEStatements tree, ExecutionContexts context, SqlQueryExecutor queryExecutor,
            IServerVersionUtils serverVersionUtils, IServerVersion serverVersion, HiveJDBCSettings jdbcSettings,
            ArrayList<ColumnMetadata> resultFields) throws ErrorException;
}
