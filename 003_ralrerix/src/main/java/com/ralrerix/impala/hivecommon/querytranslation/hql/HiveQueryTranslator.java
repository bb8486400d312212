/*
 * Turns the first statement of a parsed batch into HiveQL text by passing it to a
 * HiveQLAENodeVisitor built from the execution contexts and server-version helpers. A query is
 * translated and its result columns are copied into the caller's list. An insert is translated
 * with every context when there is more than one and the server supports DML, and with the first
 * context otherwise. Deletes and updates are translated only when DML is supported. Every other
 * statement type, an empty batch or a missing context raises an error.
 */
package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.IServerVersionUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.hivecommon.querytranslation.IQueryTranslator;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEDelete;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEInsert;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEQuery;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEStatements;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEUpdate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.IAEStatement;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlQueryExecutor;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Responsible for translating the incoming query IR into a HQL-compatible
 * version.
 * 
 */
public class HiveQueryTranslator implements IQueryTranslator {

    /**
     * Only the first statement is translated and any later ones are ignored. An empty batch is a
     * translation error.
     */
    @Override
    public String translate(AEStatements sqlStatements, ExecutionContexts contexts, SqlQueryExecutor executor,
            IServerVersionUtils serverVersionUtils, IServerVersion serverVersion, HiveJDBCSettings settings,
            ArrayList<ColumnMetadata> resultColumns) throws ErrorException {
        Iterator<IAEStatement> itr = sqlStatements.getStatementItr();
        if (!itr.hasNext()) {
            throw HiveJDBCCommonDriver.s_HiveMessages
                    .createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(), "translation error");

        }
        return translate(itr.next(), contexts, executor, serverVersionUtils, serverVersion, settings, resultColumns);
    }

    /**
     * The contexts must hold at least one entry, and resultColumns is filled only for queries.
     */
    public String translate(IAEStatement statement, ExecutionContexts contexts, SqlQueryExecutor executor,
            IServerVersionUtils serverVersionUtils, IServerVersion serverVersion, HiveJDBCSettings settings,
            ArrayList<ColumnMetadata> resultColumns) throws ErrorException {
        String sqlQuery;
        Iterator<ExecutionContext> itrExecContext = contexts.contextIterator();
        // Every branch takes the first context from this iterator, except the multi-context
        // insert.
        if (itrExecContext.hasNext()) {
            // the first context is used
            if (statement instanceof AEQuery) {
                sqlQuery = ((AEQuery) statement)
                        .acceptVisitor(new HiveQLAENodeVisitor(itrExecContext.next(), executor, serverVersionUtils,
                                serverVersion, settings));

                // Copies are appended to the caller's list without clearing it, so it should
                // arrive empty.
                ArrayList<IColumn> statementColumns = ((AEQuery) statement).createResultSetColumns();
                if (null != statementColumns) {
                    for (IColumn col : statementColumns) {
                        resultColumns.add(ColumnMetadata.copyOf(col));
                    }
                }
            } else if (statement instanceof AEInsert) {
                HiveQLAENodeVisitor visitor;
                AEInsert aeInsert = (AEInsert) statement;
                // A multi-context insert uses the constructor that takes the whole context set and
                // no settings, presumably so that all rows go into one statement.
                if (contexts.getCount() > 1 && serverVersionUtils.supportsDMLstatement(serverVersion)) {
                    visitor = new HiveQLAENodeVisitor(contexts, executor, serverVersionUtils, serverVersion);
                } else {
                    visitor = new HiveQLAENodeVisitor(itrExecContext.next(), executor, serverVersionUtils, serverVersion,
                            settings);
                }
                sqlQuery = aeInsert.acceptVisitor(visitor);
            } else if (statement instanceof AEDelete && serverVersionUtils.supportsDMLstatement(serverVersion)) {
                sqlQuery = ((AEDelete) statement).acceptVisitor(
                        new HiveQLAENodeVisitor(itrExecContext.next(), executor, serverVersionUtils, serverVersion,
                                settings));
            } else if (statement instanceof AEUpdate && serverVersionUtils.supportsDMLstatement(serverVersion)) {
                sqlQuery = ((AEUpdate) statement).acceptVisitor(
                        new HiveQLAENodeVisitor(itrExecContext.next(), executor, serverVersionUtils, serverVersion,
                                settings));
            } else {
                // This error is raised directly, not through the driver's message catalogue.
                throw new ErrorException("error", "Statement type is not supported.", 0);
            }
        } else {
            // Raised when the context set is empty, before the statement type is checked.
            throw HiveJDBCCommonDriver.s_HiveMessages
                    .createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(), "translation error");
        }
        return sqlQuery;
    }

}
