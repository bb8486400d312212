package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.dsi.dataengine.impl.DSIEmptyResultSet;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ParameterMetadata;
import com.ralrerix.googlebigquery.dsi.exceptions.BadDefaultParamException;
import com.ralrerix.googlebigquery.dsi.exceptions.ExecutingException;
import com.ralrerix.googlebigquery.dsi.exceptions.OperationCanceledException;
import com.ralrerix.googlebigquery.dsi.exceptions.ParsingException;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.IWarningListener;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes care of prepare and execute of legacy SQL. It will take the number
 * of columns from the prepare invocation and expect this for the execute part.
 * If it works out it will create as many resultSets as configured by the application
 *
*/
public class BQLegacySQLExecutor extends BQAbstractExecutor {

    /**
     * Matches a trailing " LIMIT n" (case-insensitive) only at the very end of the query; a limit
     * followed by a semicolon or whitespace does not match.
     */
    private final static String REGEX_LIMIT_CLAUSE_PATTERN ="(\\s(?i)limit\\s\\d+$)";
    /**
     * @param logger the logger
     * @param connection the connection 
     * @param query the SQL query
     * @param executeDirectly do we just execute directly instead of preparing
     * @param isForExtractionOnly query for fetch only
     * @throws ErrorException when the prepare fails
     */
    public BQLegacySQLExecutor(ILogger logger, BQConnection connection, String query, boolean executeDirectly, boolean isForExtractionOnly)
            throws ErrorException {
        super(logger, connection, query);
        LogUtilities.logFunctionEntrance(logger, connection, query, executeDirectly, isForExtractionOnly);
        // The prepare runs the query once with LIMIT 0, so only schema and parameter information
        // comes back, not rows.
        if (!executeDirectly)
        {
            // preparing the query
            internalPrepare();
            /**
             * for prepared query we can only have one RS based on the results we just got
             * from the prepare call.
             */
            BQResultSet resultSet = new BQResultSet
                (m_logger, m_connection, m_preparedQueryInfo.getQueryResultsResponse(), true);
            m_results.addResultSet(resultSet);
        } else {
            /**
             * add an empty result set
             */
            m_results.addResultSet(new DSIEmptyResultSet());
        }
    }

    @Override
    public void execute(ExecutionContexts ctxts, IWarningListener warningListener)
        throws BadDefaultParamException, 
                    ParsingException,
                    ExecutingException,
                    OperationCanceledException,
                    ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, ctxts, warningListener);
        Iterator itContexts = ctxts.contextIterator();
        // clearing the list so the caller still works when it closes it
        m_results.getResults().clear();
        while (itContexts.hasNext()) {
            itContexts.next();
            // Each parameter context runs the query again and adds one result set; the context
            // values themselves are not read here.
            super.execute(false);
            // really not neccessary we'll always have one resultset but convenient
            m_results.addResultSet(new BQResultSet(m_logger, m_connection, m_executedQueryInfo.getQueryResultsResponse(), false));
        } // while contexts exist
    }

    @Override
    public ArrayList<ParameterMetadata> getMetadataForParameters() {
        LogUtilities.logFunctionEntrance(m_logger);
        // just returning the parameter list that we got as part of the prepare
        return m_parameters;
    }

    @Override
    public void internalPrepare() throws ErrorException {
        StringBuilder query = new StringBuilder();
        query.append(m_query);
        // we need to determine whether the query we got has the pattern mentioned above
        Pattern pattern = Pattern.compile(REGEX_LIMIT_CLAUSE_PATTERN);
        Matcher matcher = pattern.matcher(query);
        if (matcher.find())
        {
            // we found that the query has LIMIT x so let's replace with LIMIT 0
            query.replace(matcher.start(),query.length()," limit 0");        
        } else {
            // nothing found so we just add it
            query.append(" limit 0");
        }
        // now we have our prepare query executing it with the parameters
        m_preparedQueryInfo =  m_client.executeQuery(
                query.toString(),
                m_bqParameters,
                m_connectionOptions.m_projectId,
                m_connectionOptions.m_defaultDataSet,
                m_connectionOptions.m_allowLargeResults,
                BQConnectionOptions.QueryDialect.BIG_QUERY,
                m_connectionOptions.m_KMSKeyName,
                m_isCancelledFlagLock,
                m_isCancelledFlag
                );
    }
}
