/*
 * Runs a BigQuery SQL statement and turns its outcome into DSI results. Unless the query was
 * already prepared, the constructor dry-runs it through internalPrepare, which collects undeclared
 * parameters. It then classifies the text with two regexes: DML and DDL get a row-count result,
 * and anything else gets a result set. execute drops those results and, for each execution
 * context, turns the input values into BigQuery query parameters and runs the query through the
 * base class. It then adds either a row count or a paged BQResultSet. pushMappedParamTypes can
 * later overwrite the parameter types found at prepare time.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.dsi.dataengine.impl.DSIEmptyResultSet;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ParameterInputValue;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ParameterMetadata;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.googlebigquery.dsi.exceptions.BadDefaultParamException;
import com.ralrerix.googlebigquery.dsi.exceptions.ExecutingException;
import com.ralrerix.googlebigquery.dsi.exceptions.OperationCanceledException;
import com.ralrerix.googlebigquery.dsi.exceptions.ParsingException;
import com.ralrerix.googlebigquery.googlebigquery.client.BQQueryInfo;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.utils.BQCoreUtils;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.Job;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.QueryParameter;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.QueryParameterType;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.QueryParameterValue;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.IWarningListener;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Executor class for BigQuery SQL Queries.
 *
 */
public class BQSQLExecutor extends BQAbstractExecutor
{
    private static final String REGEX_DML_PATTERN = "(^|\\n)\\s*(?:\\/\\*(?s).*?\\*\\/)*\\s*(?i)(INSERT|UPDATE|DELETE)\\b";
    /**
     * Uses the same anchoring for the listed CREATE and DROP phrases, but with no trailing word
     * boundary. Each phrase needs exactly one space between its words.
     */
    private static final String REGEX_DDL_PATTERN = "(^|\\n)\\s*(?:\\/\\*(?s).*?\\*\\/)*\\s*(?i)(CREATE TABLE|DROP TABLE|CREATE VIEW|CREATE OR REPLACE TABLE|CREATE OR REPLACE VIEW)";
    /**
     * Compiled once and shared by all instances.
     */
    private static Pattern m_dmlPattern = Pattern.compile(REGEX_DML_PATTERN);
    private static Pattern m_ddlPattern = Pattern.compile(REGEX_DDL_PATTERN);

    /**
     * Constructor.
     * @param logger - The JPC <code>ILogger</code> implementation.
     * @param conn - The Connection that contains this executor
     * @param query - The query to execute
     * @param preparedQuery - Whether the Executing query was already prepared
     * @param asyncQuery - Query should be executed asynchronously
     * @throws ErrorException - Application exception
     */
    public BQSQLExecutor(ILogger logger, BQConnection conn, String query, boolean preparedQuery,
        boolean asyncQuery) throws ErrorException
    {
        super(logger, conn, query);
        LogUtilities.logFunctionEntrance(logger, conn, query, preparedQuery, asyncQuery);

        if (!preparedQuery)
        {
            // An unprepared query is dry-run here, which fills m_parameters and
            // m_preparedQueryInfo.
            internalPrepare();
        }
        // DML is checked before DDL, so text that matches both is treated as DML.
        Matcher dmlMatcher = m_dmlPattern.matcher(query);
        if (dmlMatcher.find())
        {
            m_isRowCount = true;
            m_isDML = true;
        }
        else if (m_ddlPattern.matcher(query).find())
        {
            m_isRowCount = true;
        }
        else if (preparedQuery)
        {
            // An already prepared query has no dry-run job here, so only an empty result set is
            // added.
            m_results.addResultSet(new DSIEmptyResultSet());
        }
        else
        {
            // Takes the dry-run job's schema, which gives columns but no rows.
            BQResultSet resultSet = new BQResultSet(m_logger, m_connection, m_preparedQueryInfo.getExecutedJob());
            m_results.addResultSet(resultSet);
        }

        if (m_isRowCount)
        {
            // Added with count -1, so hasRowCount is false until execute adds a real result.
            m_results.addRowCountResult(new BQRowCountResult());
        }
    }

    @Override
    public void execute(ExecutionContexts executionContexts, IWarningListener warningListener)
        throws BadDefaultParamException, ParsingException, ExecutingException, OperationCanceledException, ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, executionContexts, warningListener);
        Iterator<ExecutionContext> contextIter = executionContexts.contextIterator();
        // Results from the constructor and from any earlier execute call are dropped.
        m_results.getResults().clear();
        // Excecute one context at a time.
        while(contextIter.hasNext())
        {
            ExecutionContext context = contextIter.next();
            if (null != context.getInputs() && !context.getInputs().isEmpty())
            {
                for(ParameterInputValue input : context.getInputs())
                {
                    QueryParameter parameter = new QueryParameter();
                    QueryParameterType type = new QueryParameterType();
                    QueryParameterValue value = new QueryParameterValue();

                    // Each input's SQL type is mapped to a BigQuery type name and its value is
                    // sent as text. Parameters are appended in input order.
                    type.setType(BQCoreUtils.convertSqlTypeToBigQueryType((short)input.getMetadata().getTypeMetadata().getType()));
                    parameter.setParameterType(type);
                    value.setValue(BQCoreUtils.getParamValueAsText(input));
                    parameter.setParameterValue(value);
                    m_bqParameters.add(parameter);
                }
            }
            // Runs the query in the base class. m_executedQueryInfo, which is read next, must
            // reflect this run.
            super.execute();

            if (m_isRowCount)
            {
                // DDL keeps -1, so its BQRowCountResult reports no row count. DML takes the
                // affected-row count from the response.
                long rowCount = -1;
                if (m_isDML)
                {
                    rowCount = m_executedQueryInfo.getQueryResultsResponse().getNumDmlAffectedRows();
                }
                m_results.addRowCountResult(new BQRowCountResult(rowCount));
            }
            else
            {
                // Passing false makes the result set create a buffer manager, so rows are paged
                // from the job after execute returns.
                BQResultSet resultSet = new BQResultSet(m_logger, m_connection, m_executedQueryInfo.getQueryResultsResponse(), false);
                m_results.addResultSet(resultSet);
            }
            // Cleared after each context so that one context's values are not sent again with the
            // next.
            m_bqParameters.clear();
        }
    }

    @Override
    public ArrayList<ParameterMetadata> getMetadataForParameters() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Returns the live list, so changes made later by pushMappedParamTypes are visible through
        // it.
        return m_parameters;
    }

    @Override
    public void internalPrepare() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Prepares against the connection's project and default dataset. The returned job's query
        // statistics are read below.
        Job job = m_client.prepare(m_query, m_connectionOptions.m_projectId, m_connectionOptions.m_defaultDataSet) ;
        // Each undeclared parameter the query uses becomes an input, with a 1-based position in
        // list order.
        List<QueryParameter> params = job.getStatistics().getQuery().getUndeclaredQueryParameters();

        if (null != params)
        {
            int i = 0;
            int size = params.size();
            int position = 1;
            for (i = 0; i < size; i++)
            {
                String type = params.get(i).getParameterType().getType();
                // The type name is mapped to a SQL type; for example, the third entry gets
                // position 3.
                ParameterMetadata paramMetadata = new ParameterMetadata(position++, ParameterType.INPUT, BQCoreUtils.bigqueryToSqlTypeConverter(type));
                m_parameters.add(paramMetadata);
            }
        }
        // Hold on to the prepped job, so we don't have to query it again when executing.
        // Note the we won't have any columns at this point since it was only prepped,
        // not actually run.
        m_preparedQueryInfo = new BQQueryInfo(job, null);
    }

    @Override
    public void pushMappedParamTypes(Map<java.lang.Integer, TypeMetadata> mapNumParamToType) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, mapNumParamToType);

        for (Map.Entry<Integer, TypeMetadata> entry : mapNumParamToType.entrySet())
        {
            Integer index = entry.getKey();
            // Keys are zero-based indexes, so key 0 replaces entry 0 with position 1. The list
            // must already hold that index, because ArrayList.set throws otherwise.
            ParameterMetadata newValue = new ParameterMetadata(index +1, ParameterType.INPUT, entry.getValue().getType());
            m_parameters.set(index, newValue);
        }
    }

}
