package com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.paypal.dsi.core.impl.DSIDriver;
import com.ralrerix.paypal.dsi.dataengine.filters.IFilter;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.dsi.utilities.DSIMessageKey;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.List;
import java.util.Map;

/**
 * <code>DSIExtProceduresMetadataSource</code> is a fully synchronous meta data source that 
 * produces procedure metadata based on input filters like procedure pattern, catalog pattern,
 * etc.
 */

public class DSIExtProceduresMetadataSource extends DSIExtPartiallyFilteredMetadataSource 
{
  /**
   * Log writer.
   */
  private ILogger m_logger;

  /**
   * Current row
   */
  private Identifier m_curRow = null;

  /**
   * Next row
   */
  private Identifier m_nextRow = null;

  
  /**
   * The procedure opened for m_curRow; null once the filtered walk is exhausted.
   */
  private StoredProcedure m_curProcedure = null;
  
  private SqlDataEngine m_dataEngine = null;

  /**
   * Constructor.
   * @param pyLogger Log writer.
   * @param stmtPatterns values from statement
   * @param helper metadata helper
   * @param dataEngine data engine used to open the procedures
   */
  public DSIExtProceduresMetadataSource(ILogger pyLogger,
                                    Map <MetadataSourceColumnTag, String> stmtPatterns,
                                    IMetadataHelper helper,
                                    SqlDataEngine dataEngine)
    {
    super(stmtPatterns, helper, MetadataSourceColumnTag.PROCEDURE_NAME, dataEngine.getIsODBC2());
    LogUtilities.logFunctionEntrance(pyLogger, 
                         stmtPatterns, 
                         helper,
                         dataEngine);
    m_logger = pyLogger;
    m_dataEngine = dataEngine;
    // Loads ahead so that m_nextRow holds the first match before any row is read. m_curRow is
    // still null until the first moveToNextRow.
    loadNext();
  }

  /**
   * Constructor.
   * @param pyLogger Log writer.
   * @param filters metadata filters
   * @param helper metadata helper
   * @param dataEngine data engine used to open the procedures
   */
  public DSIExtProceduresMetadataSource(ILogger pyLogger,
                                    List<IFilter> filters, 
                                    IMetadataHelper helper,
                                    SqlDataEngine dataEngine)
    {
    super(filters, helper, dataEngine.getIsODBC2());
    LogUtilities.logFunctionEntrance(pyLogger, 
                                     filters, 
                                     helper,
                                     dataEngine);
    m_logger = pyLogger;
    m_dataEngine = dataEngine;
    loadNext();
  }


  /**
   * This method is called by DE to close metadata source
   */
  @Override
  public void close() {
    
    LogUtilities.logFunctionEntrance(m_logger);
    return;
  }

  /**
   * This method is called by DE once all the data has been read.
   * @throws ErrorException 
   */
  @Override
  public void closeCursor() throws ErrorException {
    
    LogUtilities.logFunctionEntrance(m_logger);
    // Dropped so that nothing here holds on to the procedure after the cursor is closed.
    m_curProcedure = null;
    m_curRow = null;
    m_nextRow = null;
    return;
  }

  /**
   * This method is called by DE to get metadata
   * @throws ErrorException 
   */
  @Override
  public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long size, DataWrapper data) throws ErrorException {
    
    LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, size);
  
    switch (columnTag) {
      case CATALOG_NAME:
        return DSITypeUtilities.outputVarCharStringData(m_curRow.getCatalog(), data, offset, size);
  
      case SCHEMA_NAME:
        return DSITypeUtilities.outputVarCharStringData(m_curRow.getSchema(), data, offset, size);
  
      case PROCEDURE_NAME:
        return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(), data, offset, size);
  
      case NUM_INPUT_PARAMS:
        // Num params is defined to be not-applicable.  Specify null;
        data.setNull(java.sql.Types.INTEGER);
        // The null value is complete, so there is never more data to fetch.
        return false;
  
      case NUM_OUTPUT_PARAMS:
        // Num params is defined to be not-applicable.  Specify null;
        data.setNull(java.sql.Types.INTEGER);
        return false;
  
      case NUM_RESULT_SETS:
        // Num result sets is defined to be not-applicable.  Specify null;
        data.setNull(java.sql.Types.INTEGER);
        return false;
  
      case REMARKS:
        // Remarks are not available.  Specify null;
        data.setNull(java.sql.Types.VARCHAR);
        return false;
  
      case PROCEDURE_TYPE:
        
        // Requires a successful moveToNextRow, since loadNext only keeps a row whose procedure
        // opened.
        assert null != m_curProcedure;
        
        if (m_curProcedure.hasReturnValue()){
          data.setSmallInt(java.sql.DatabaseMetaData.procedureReturnsResult);
        }
        else{
          data.setSmallInt(java.sql.DatabaseMetaData.procedureNoResult);
        }
        return false;
  
      case SPECIFIC_NAME:
        // always an empty string
        return DSITypeUtilities.outputVarCharStringData("", data, offset, size);
  
      default:
        throw 
          DSIDriver.s_DSIMessages.createGeneralException(
        			  DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
              columnTag.name());
    }
  }

  /**
   * This method is called by DE to know if the current cursor has more data.
   * @throws ErrorException 
   */
  @Override
  public boolean hasMoreRows() throws ErrorException {

    LogUtilities.logFunctionEntrance(m_logger);
    
    // hasMoreRows relies on the one-row lookahead, so it never opens a procedure; a next row that
    // later fails to open can still make moveToNextRow return false.
    if (m_nextRow == null)
      return false;
    else
      return true;
  }

  /**
   * This method is called by DE to move to next row.
   */
  @Override
  public boolean moveToNextRow() {
    LogUtilities.logFunctionEntrance(m_logger);
    
    if (m_nextRow == null) {
      return false; // there is no more rows anyway
    } else {
      loadNext();
    }
    
    //If after loading the next row we got a Null procedure, then we don't have any more rows.
    if (m_curProcedure == null)
      return false;

    return true;
  }

  private void loadNext()
  {
    LogUtilities.logFunctionEntrance(m_logger);
    
    // Shifts the lookahead into the current row and fetches the next match, repeating until a
    // procedure opens or no identifiers are left.
    do {
      m_curRow = m_nextRow;
      m_nextRow = getNextProcedureOrTable();
      
      if (m_curRow == null)
      {
        m_curProcedure = null;
        break;
      }
      try {
        m_curProcedure = m_dataEngine.openProcedure(m_curRow.getCatalog(), 
                                                    m_curRow.getSchema(), 
                                                    m_curRow.getName());
        if (null != m_curProcedure){
          break;
        }
        
      } catch (ErrorException e) {
        // A procedure that fails to open is logged and skipped rather than ending the listing.
        m_curProcedure = null;
        LogUtilities.logError(e, m_logger);
      }
      // m_curProcedure keeps the null or failed result here, which moveToNextRow reads as the end
      // of the rows.
      if (null == m_nextRow){
        break;
      }
    } while (true);
  }
}
