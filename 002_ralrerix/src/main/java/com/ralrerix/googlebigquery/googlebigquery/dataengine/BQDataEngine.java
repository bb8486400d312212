/*
 * Builds the per-statement engine that turns metadata requests into BigQuery-backed metadata
 * sources and turns SQL text into query executors for the connection's configured dialect. The
 * constructor captures the parent connection and its log. setDirectExecute and setMetadataNeeded
 * record two flags that prepare hands to each new executor, so they only affect executors created
 * after they are set. Metadata requests go through makeNewMetadataSource, which picks a source by
 * ID. They then go through getMetadataResultImplementation, which pushes the filters into sources
 * that accept them before the superclass call.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.dsi.dataengine.filters.IFilter;
import com.ralrerix.googlebigquery.dsi.dataengine.impl.DSIDataEngine;
import com.ralrerix.googlebigquery.dsi.dataengine.impl.DSIEmptyMetadataSource;
import com.ralrerix.googlebigquery.dsi.dataengine.impl.DSITableTypeOnlyMetadataSource;
import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IQueryExecutor;
import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.MetadataSourceID;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.OrderType;
import com.ralrerix.googlebigquery.dsi.exceptions.ParsingException;
import com.ralrerix.googlebigquery.dsi.utilities.DSIMessageKey;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.core.BQStatement;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata.BQCatalogOnlyMetadataSource;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata.BQCatalogSchemaOnlyMetadataSource;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata.BQColumnsMetadataSource;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata.BQTablesMetadataSource;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata.BQTypeInfoMetadataSource;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata.IFilterableMetadataSource;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.JDBCEscaper;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BQDataEngine extends DSIDataEngine {

  /**
   * Obtained by casting the statement's parent connection, so the engine requires a BQConnection;
   * it supplies the log and settings and is passed to four of the metadata sources and to both
   * executors.
   */
  private final BQConnection m_connection;
  private final ILogger m_logger;
  /**
   * Set to true by setDirectExecute and never reset in this class; read only when prepare builds
   * an executor.
   */
  private boolean m_isDirectExecute;
  private boolean m_isMetadataNeeded;
  /**
   * One escaper is reused for every prepare call; the replacer passed to it decides which dialect
   * the escape clauses are rewritten into.
   */
  private JDBCEscaper m_jdbcEscaper = new JDBCEscaper();

  /**
   * @param stmt
   *          The parent statement this result is executing against.
   */
  public BQDataEngine(BQStatement stmt) {
    super(stmt);
    LogUtilities.logFunctionEntrance(stmt.getLog(), stmt);
    m_connection = (BQConnection) getParentStatement().getParentConnection();
    
    m_isDirectExecute = false;
    m_isMetadataNeeded = false;
    m_logger = m_connection.getConnectionLog();
  }
  
  @Override
  protected IResultSet getMetadataResultImplementation(MetadataSourceID metadataID,
      Map<MetadataSourceColumnTag, String> schemaNameMap, IMetadataSource preFilteredSource,
      List<IFilter> filters, OrderType orderingType) throws ErrorException {

    // Handing the filters down first lets a filterable source narrow what it fetches; the same
    // filter list is still passed to the superclass call below.
    if (preFilteredSource instanceof IFilterableMetadataSource) {
      ((IFilterableMetadataSource) preFilteredSource).passdownFilters(filters);
    }
    return super.getMetadataResultImplementation(metadataID, schemaNameMap, preFilteredSource, filters, orderingType);
  }
  
  @Override
  protected IMetadataSource makeNewMetadataSource(MetadataSourceID id,
      Map<MetadataSourceColumnTag, String> schemaNameMap, String catalogColumnName,
      String tableTypeColumnName, boolean useSystemTables) throws ErrorException {

    LogUtilities.logFunctionEntrance(m_logger, id, schemaNameMap, catalogColumnName,
        tableTypeColumnName, useSystemTables);

    // Strip escape backslashes from the restriction values.
    for (Map.Entry<MetadataSourceColumnTag, String> e : schemaNameMap.entrySet()) {
      // Every backslash is removed, not only escaping ones, and the caller's map is changed in
      // place; for example a restriction my\_table becomes my_table. A null value would make
      // replace throw NullPointerException.
      String newValue = e.getValue().replace("\\", "");
      e.setValue(newValue);
    }

    switch (id) {
      case TYPE_INFO:
        return new BQTypeInfoMetadataSource(m_logger, m_connection.getSettings());
      case CATALOG_SCHEMA_ONLY:
        return new BQCatalogSchemaOnlyMetadataSource(m_logger, m_connection, schemaNameMap);
      case CATALOG_ONLY:
        return new BQCatalogOnlyMetadataSource(m_logger, m_connection, schemaNameMap);
      case COLUMNS:
        return new BQColumnsMetadataSource(m_logger, m_connection, schemaNameMap);
      case TABLES:
        return new BQTablesMetadataSource(m_logger, m_connection, schemaNameMap);
      // The table types are a fixed list of three, independent of the restriction map.
      case TABLETYPE_ONLY : {
        List<String> tableTypes = new ArrayList<String>();
        tableTypes.add("TABLE");
        tableTypes.add("VIEW");
        tableTypes.add("EXTERNAL");
        return new DSITableTypeOnlyMetadataSource(m_logger, tableTypes); 
      }
      // Any other ID yields an empty source rather than an error.
      default:
        return new DSIEmptyMetadataSource(m_logger);
    }

  }
  
  @Override
  public IQueryExecutor prepare(String query) throws ParsingException, ErrorException {
    LogUtilities.logFunctionEntrance(m_logger, query);

    // JDBC escape clauses are rewritten before the executor is built. SQL pairs the standard
    // replacer with BQSQLExecutor. BIG_QUERY pairs the legacy replacer with BQLegacySQLExecutor.
    // Any other dialect value is reported as an error reading the QueryDialect option.
    if (BQConnectionOptions.QueryDialect.SQL == m_connection.getSettings().m_queryDialect) {
      return new BQSQLExecutor(m_logger, m_connection, m_jdbcEscaper.Apply(new BQStandardReplacer(), query),
          m_isDirectExecute, m_isMetadataNeeded);
    } else if (BQConnectionOptions.QueryDialect.BIG_QUERY == m_connection.getSettings().m_queryDialect) {
      return new BQLegacySQLExecutor(m_logger, m_connection, m_jdbcEscaper.Apply(new BQLegacyReplacer(), query),
          m_isDirectExecute, m_isMetadataNeeded);
    } else {
      throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.CONN_OPTION_GET_ERR,
          new String[] { "QueryDialect" });
    }

  }
  
  @Override
  public IQueryExecutor prepareBatch(List<String> queryList) throws ParsingException,
      ErrorException {
    // Batches are not supported; every call throws.
    throw BQDriver.s_BQMessages.createGeneralException(DSIMessageKey.NOT_IMPLEMENTED.name());
  }

  @Override
  public void setDirectExecute(){
    LogUtilities.logFunctionEntrance(m_logger);
    
    // Affects only executors created by later prepare calls.
    m_isDirectExecute = true;
  }
  
  @Override
  public void setMetadataNeeded(boolean metaNeeded){
    LogUtilities.logFunctionEntrance(m_logger, metaNeeded);
    
    m_isMetadataNeeded = metaNeeded;
  }
}
