/*
 * Runs legacy-dialect BigQuery queries for one prepared statement. Unless direct execution was
 * requested, construction at once sends a LIMIT 0 form of the query to the server, so the result
 * columns are known before execution, and stores that as the first result set. execute then drops
 * earlier results and runs the full query once per execution context, adding one result set per
 * run.
 */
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

public class BQLegacySQLExecutor extends BQAbstractExecutor {
    
  /**
   * Matches whitespace, LIMIT in any case, one whitespace character and digits, only at the very
   * end of the query.
   */
  private static final String REGEX_LIMIT_CLAUSE_PATTERN = "(\\s(?i)limit\\s\\d+$)";

  public BQLegacySQLExecutor(ILogger log, BQConnection conn, String inputQueryString,
      boolean isDirectExecute, boolean isMetaNeeded) throws ErrorException {
    super(log, conn, inputQueryString);
    LogUtilities.logFunctionEntrance(log, conn, inputQueryString, isDirectExecute, isMetaNeeded);
    
    // Direct execution skips the server round trip and exposes a single empty result set until
    // execute replaces it.
    if (isDirectExecute) {
      m_results.addResultSet(new DSIEmptyResultSet());
      return;
    }

    internalPrepare();

    BQResultSet currentResult =
        new BQResultSet(m_logger, m_connection, m_preparedQueryInfo.getQueryResultsResponse(), true);

    m_results.addResultSet(currentResult);
  }

  @Override
  public void execute(ExecutionContexts exContexts, IWarningListener warningListener)
      throws BadDefaultParamException, ParsingException, ExecutingException,
      OperationCanceledException, ErrorException {
    LogUtilities.logFunctionEntrance(m_logger, exContexts, warningListener);

    Iterator<?> itr = exContexts.contextIterator();
    // Results from the constructor or an earlier execute are dropped, so only this call's results
    // remain.
    m_results.getResults().clear();
    while (itr.hasNext()) {
      // The context value itself is not read; each context only triggers one more run of the same
      // query.
      itr.next();
      super.execute();
      BQResultSet result =
          new BQResultSet(m_logger, m_connection, m_executedQueryInfo.getQueryResultsResponse(),
              false);
      m_results.addResultSet(result);
    }
  }

  @Override
  public ArrayList<ParameterMetadata> getMetadataForParameters() {
    LogUtilities.logFunctionEntrance(m_logger);
    // Returns the inherited parameter list itself.
    return m_parameters;
  }
  
  @Override
  public void internalPrepare() throws ErrorException {
    // appending "LIMIT 0" to the statement (and removing prior LIMIT
    // clause) to retrieve the column
    // information in an efficient way.
    StringBuilder existingLimitRemovedQuery = new StringBuilder();
    Pattern pattern;
    Matcher m;
    existingLimitRemovedQuery.append(m_query);
    pattern = Pattern.compile(REGEX_LIMIT_CLAUSE_PATTERN);
    m = pattern.matcher(existingLimitRemovedQuery);
    // Check if the query contains LIMIT clause into existing SQL or not.
    if (m.find()) {
      // The trailing LIMIT clause is replaced; for example SELECT a FROM t LIMIT 50 becomes SELECT
      // a FROM t limit 0. When no trailing clause matches, limit 0 is appended instead.
      existingLimitRemovedQuery.replace(m.start(), existingLimitRemovedQuery.length(),
          " limit 0");
    } else {
      existingLimitRemovedQuery.append(" limit 0");
    }
    
    // The dialect is fixed to BIG_QUERY here whatever the connection setting is; the cancel flag
    // and its lock are passed through to the client with the query.
    m_preparedQueryInfo =
        m_client.executeQuery(existingLimitRemovedQuery.toString(), m_bqParameters,
            m_connectionOptions.m_projectId, m_connectionOptions.m_defaultDataSet,
            m_connectionOptions.m_allowLargeResults, BQConnectionOptions.QueryDialect.BIG_QUERY,
            m_connectionOptions.m_KMSKeyName, m_isCancelledFlagLock, m_isCancelledFlag);
  }
}
