/*
 * Lists stored-procedure columns as metadata rows, one row per parameter and then one per
 * result-set column, for each procedure whose catalog, schema and name pass the inherited filters.
 * hasMoreRows drives the walk. It asks the base class for the next matching identifier, opens it
 * through the data engine, and loads its parameters and then its current result metadata into one
 * inner iterator. That iterator also applies a LIKE-style pattern to the column name. getMetadata
 * reads the row the iterator is on, and a nextRowLoaded flag links hasMoreRows and moveToNextRow
 * so a row found by one call is not skipped by the other.
 */
package com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.paypal.dsi.core.impl.DSIDriver;
import com.ralrerix.paypal.dsi.dataengine.filters.IFilter;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.dsi.dataengine.utilities.Nullable;
import com.ralrerix.paypal.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.paypal.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.paypal.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.paypal.dsi.utilities.DSIMessageKey;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * getMetadata reads m_curProcedure and m_curRow, which only hasMoreRows sets, so it relies on an
 * earlier moveToNextRow that returned true.
 */
public class DSIExtProcedureColumnsMetadataSource extends DSIExtPartiallyFilteredMetadataSource 
{
  /**
   * Log writer.
   */
  private ILogger m_logger;
  
  /**
   * Current procedure
   */
  private StoredProcedure m_curProcedure = null;
  
  private SqlDataEngine m_dataEngine;
  
  /**
   * One iterator is reused for every procedure; fromParams and fromColumns switch it between
   * parameter mode and result-column mode.
   */
  private ParamOrColumnIterator m_curRow;
  
  /**
   * True when hasMoreRows has already placed m_curRow on a row that moveToNextRow has not yet
   * consumed, which stops a second advance.
   */
  private boolean nextRowLoaded = false;

  /**
   * Constructor.
   * @param pyLogger Log writer.
   * @param stmtPatterns values from statement
   * @param helper metadata helper
   * @param dataEngine data engine used to open the procedures
   */
  public DSIExtProcedureColumnsMetadataSource(ILogger pyLogger,
      Map <MetadataSourceColumnTag, String> stmtPatterns,
      IMetadataHelper helper,
      SqlDataEngine dataEngine)
    {
    super(stmtPatterns, helper, MetadataSourceColumnTag.PROCEDURE_NAME, dataEngine.getIsODBC2());
    m_logger = pyLogger;
    m_dataEngine = dataEngine;
    // A null COLUMN_NAME pattern turns off column-name filtering in moveToNext.
    m_curRow = new ParamOrColumnIterator(stmtPatterns.get(MetadataSourceColumnTag.COLUMN_NAME));
  }

  /**
   * Constructor.
   * @param pyLogger Log writer.
   * @param stmtPatterns values from statement, used for the column name filter
   * @param filters metadata filters
   * @param helper metadata helper
   * @param dataEngine data engine used to open the procedures
   */
  public DSIExtProcedureColumnsMetadataSource(ILogger pyLogger,
      Map <MetadataSourceColumnTag, String> stmtPatterns,
      List<IFilter> filters,
      IMetadataHelper helper,
      SqlDataEngine dataEngine)
    {
    super(filters, helper, dataEngine.getIsODBC2());
    m_logger = pyLogger;
    m_dataEngine = dataEngine;
    // Catalog, schema and procedure filtering come from filters, but the column-name pattern is
    // still read from stmtPatterns.
    m_curRow = new ParamOrColumnIterator(stmtPatterns.get(MetadataSourceColumnTag.COLUMN_NAME));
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
    // Drops the data engine reference, so hasMoreRows cannot open any more procedures after this.
    m_dataEngine = null;
    return;
  }

  /**
   * This method is called by DE to get metadata
   * @throws ErrorException 
   */
  @Override
  public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long size, DataWrapper data) throws ErrorException {
    
    LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, size);
    
    
    // String cases return what outputVarCharStringData reports for the requested offset and size
    // slice; fixed-size cases set the value and fall through to return false.
    switch (columnTag) {
      case CATALOG_NAME:
        return DSITypeUtilities.outputVarCharStringData(m_curProcedure.getCatalogName(), data, offset, size);
  
      case SCHEMA_NAME:
        return DSITypeUtilities.outputVarCharStringData(m_curProcedure.getSchemaName(), data, offset, size);
  
      case PROCEDURE_NAME:
        return DSITypeUtilities.outputVarCharStringData(m_curProcedure.getProcedureName(), data, offset, size);
  
      case COLUMN_NAME:
        return DSITypeUtilities.outputVarCharStringData(m_curRow.getName(), data, offset, size);
  
      case PROCEDURE_COLUMN_TYPE:
        data.setSmallInt(m_curRow.getType());
        break;
      case DATA_TYPE:
        data.setSmallInt(m_curRow.getDataType());
        break;
  
      case DATA_TYPE_NAME:
        return DSITypeUtilities.outputVarCharStringData(m_curRow.getTypeName(), data, offset, size);
        
      case COLUMN_SIZE:
        // The size is derived from the type metadata together with the declared length of the
        // parameter or column.
        data.setInteger(TypeUtilities.getColumnSize(m_curRow.m_meta, m_curRow.getLength()));
        break;
  
      case BUFFER_LENGTH:
        data.setInteger(m_curRow.getBufferLength());
        break;
  
      case DECIMAL_DIGITS:
        data.setSmallInt(m_curRow.getDecimalDigits());
        break;
  
      case NUM_PREC_RADIX:
        data.setSmallInt(m_curRow.getNumPrecRadix());
        break;
  
      case NULLABLE:
        data.setSmallInt(m_curRow.getNullable().ordinal()); // the enum ordinal is used as the nullable value
        break;
  
      case REMARKS:
        data.setVarChar(m_curRow.getRemarks());
        break;
  
      case COLUMN_DEF:
        data.setVarChar(m_curRow.getColumnDef());
        break;
  
      case SQL_DATA_TYPE:
        // The stored type is concise; SQL_DATA_TYPE reports its verbose form.
        data.setSmallInt(
            TypeUtilities.getVerboseTypeFromConciseType(
                m_curRow.getSqlDataType()));
        break;
  
      case SQL_DATETIME_SUB:
        data.setSmallInt(m_curRow.getSqlDateTimeSub());
        break;
  
      case CHAR_OCTET_LENGTH:
        data.setInteger(m_curRow.getCharOctetLength());
        break;
  
      case ORDINAL_POSITION:
        data.setInteger(m_curRow.getOrdinal());
        break;
  
      case IS_NULLABLE:
        // Reports as text the isNullable result of the same Nullable value used for NULLABLE.
        return DSITypeUtilities.outputVarCharStringData(m_curRow.getNullable().isNullable(), data, offset, size);
  
      case IS_RESULT_SET:
        // This returns true for result-set column rows and false for parameter rows.
        data.setBoolean(!m_curRow.m_isParam);
        break;
  
      case USER_DATA_TYPE:
        data.setSmallInt(0);
        break;
        
      case SPECIFIC_NAME:
        // always an empty string
        return DSITypeUtilities.outputVarCharStringData("", data, offset, size);
  
      default:
        throw 
        DSIDriver.s_DSIMessages.createGeneralException(
            DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
            columnTag.name());
    }
    return false;
  }

  /**
   * This method is called by DE to know if the current cursor has more data.
   * @throws ErrorException 
   */
  @Override
  public boolean hasMoreRows() throws ErrorException {

    LogUtilities.logFunctionEntrance(m_logger);
    
    boolean hasNext = false;
    // A row already found by an earlier call is reported again without advancing.
    if (nextRowLoaded){
      hasNext = true;
    }
    else {
      // Advances within the current procedure's parameters or result columns before moving to
      // another procedure.
      if (m_curRow.moveToNext()){
        hasNext = true;
      }
      else {
        // Parameters are used up, so the same procedure's result-set columns are loaded and the
        // search repeats. m_isParam is still true here because moveToNext keeps the mode when it
        // runs out.
        if (m_curRow.m_isParam)
        {
          assert null != m_curProcedure;
          List<IColumn> columns = m_curProcedure.getCurrentResultMetadata();
          m_curRow.fromColumns(columns);
          return hasMoreRows();
        }
        
        // Current procedure has no more columns. Move onto the next procedure
        m_curProcedure = null;
        
        //We need to keep reading the next procedure till we find one that works.
        while (null == m_curProcedure){
          // The loop returns false once the base class has no more matching identifiers; a
          // procedure for which openProcedure returns null is passed over.
          Identifier id = getNextProcedureOrTable();
          if (null == id)
            return false;
          m_curProcedure = m_dataEngine.openProcedure(id.getCatalog(), 
                                                      id.getSchema(), 
                                                      id.getName());
        }
        // Each new procedure starts in parameter mode. On the first call m_curRow has no iterator
        // and is not in parameter mode, so control comes straight here.
        List<ProcedureParameterMetadata> params = m_curProcedure.getParameters();
        m_curRow.fromParams(params);
        return hasMoreRows();
      }
    }
    
    // Marks the located row as pending, so moveToNextRow makes it current instead of advancing
    // past it.
    nextRowLoaded = true;
    return hasNext;
  }

  /**
   * This method is called by DE to move to next row.
   */
  @Override
  public boolean moveToNextRow() {
    LogUtilities.logFunctionEntrance(m_logger);
    
    // If hasMoreRows already located a row, that row becomes current without moving.
    boolean hasMoreRows = nextRowLoaded;
    
    if (!nextRowLoaded){
      // If hasMoreRows throws, the error is logged and the failing procedure is skipped.
      do {
        try {
          hasMoreRows = hasMoreRows();
          break;
        } catch (ErrorException e) {
          LogUtilities.logError(e, m_logger);
          // Clearing the iterator in column mode makes the retried hasMoreRows leave the failing
          // procedure and open the next one. The loop ends once hasMoreRows returns without
          // throwing.
          m_curRow.fromColumns(null);
        }
      } while (true);
    }
    
    // The row is now consumed, so the next hasMoreRows call will advance.
    nextRowLoaded = false;
    
    return hasMoreRows;
  }
  
  /**
   * Translates an SQL LIKE pattern into a Java regular expression: % becomes .*, _ becomes ., a
   * backslash makes the next character literal, and every other character is quoted. For example,
   * a\_b% becomes a quoted a, a quoted _, a quoted b and .*, which matches a_bxy but not aXb.
   * String.matches requires the whole name to match.
   */
  private static boolean likeMatches(String pattern, String name){
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < pattern.length(); ++i){
      char c = pattern.charAt(i);
      // A backslash in the last position has nothing to escape, so it falls through and is matched
      // literally.
      if ('\\' == c && i + 1 < pattern.length())
        regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
      else if ('%' == c)
        regex.append(".*");
      else if ('_' == c)
        regex.append('.');
      else
        regex.append(Pattern.quote(String.valueOf(c)));
    }
    return name.matches(regex.toString());
  }
  
  /**
   * Walks either a procedure's parameter list or its result column list, keeping the current
   * element, its type metadata and its ordinal. The accessors read whichever element m_isParam
   * selects.
   */
  private final class ParamOrColumnIterator 
  {
    boolean m_isParam = false;
    Iterator<?> m_iterator = null;
    IColumn m_col = null;
    ProcedureParameterMetadata m_param = null;
    TypeMetadata m_meta = null;
    int m_ordinal = -1;
    String m_filter;
    
    ParamOrColumnIterator(String filter){
      m_filter = filter;
    }
    
    /**
     * A null list leaves the iterator null, so moveToNext reports no rows. The ordinal restarts at
     * 0, so the first column is numbered 1.
     */
    void fromColumns(List<IColumn> columns){
      m_iterator = null == columns ? null : columns.iterator();
      m_isParam = false;
      m_ordinal = 0;
      m_param = null;
    }
    
    void fromParams(List<ProcedureParameterMetadata> params){
      m_iterator = null == params ? null : params.iterator();
      m_isParam = true;
      // When a return value comes first, the ordinal starts at -1, so the return value is numbered
      // 0 and the first real parameter 1.
      if (null != params && !params.isEmpty() && (params.get(0)
          .getParameterType() == ParameterType.RETURN_VALUE))
        m_ordinal = -1;
      // Without a return value the ordinal starts at 0, so the first parameter is numbered 1.
      else
        m_ordinal = 0; 
      m_col = null;
    }
        
    /**
     * Skips elements whose name fails the column pattern and stops on the first one that passes.
     */
    boolean moveToNext(){
      while (null != m_iterator && m_iterator.hasNext()){
        if (m_isParam){
          m_param = (ProcedureParameterMetadata)m_iterator.next();
          m_meta = m_param.getTypeMetadata();
        }
        else {
          m_col = (IColumn)m_iterator.next();
          m_meta = m_col.getTypeMetadata();
        }
        // The ordinal counts every element, including those the filter skips, so it reflects
        // position in the full list. If the second of three columns is filtered out, the rows are
        // numbered 1 and 3.
        ++m_ordinal;
        if (null == m_filter || likeMatches(m_filter, getName())){
          return true;
        }
      }
      // When the list runs out, the element state is cleared but m_isParam is kept, which tells
      // hasMoreRows whether parameters or columns just ran out.
      m_iterator = null;
      m_col = null;
      m_param = null;
      m_meta = null;
      return false;
    }
    
    String getName(){
      return m_isParam ? m_param.getName() : m_col.getName();
    }
    
    /**
     * Result-set columns always report procedureColumnResult; parameters report the integer value
     * of their parameter type.
     */
    short getType(){
      return m_isParam ? (short)(m_param.getParameterType().getIntValue()) : (short)java.sql.DatabaseMetaData.procedureColumnResult;
    }
    
    int getDataType(){
      return m_meta.getType();
    }
    
    String getTypeName(){
      return m_meta.getTypeName();
    }
    
    int getPrecision(){
      return m_meta.getPrecision();
    }
    
    long getLength(){
      return m_isParam ? m_param.getColumnLength() : m_col.getColumnLength();
    }
    
    int getSize() throws ErrorException{
      return (int)TypeUtilities.getColumnSize(m_meta, getLength());
    }
    
    /**
     * Character and binary types use the octet length; other types use the fixed byte size of the
     * type.
     */
    long getBufferLength(){
      if (m_meta.isCharacterOrBinaryType())
        return getCharOctetLength();
      else
        return TypeUtilities.getSizeInBytes(m_meta.getType());
    }
    
    /**
     * Uses -1 as a no-value marker. Interval, TIME and TIMESTAMP types report the precision, exact
     * numerics the scale (precision 10 with scale 2 gives 2), integer types 0, and anything else
     * null.
     */
    Integer getDecimalDigits(){
      
      short result = -1;
      
      if (m_meta.isIntervalType() || 
         ((short)java.sql.Types.TIME == m_meta.getType()) ||
         ((short)java.sql.Types.TIMESTAMP == m_meta.getType())){
        result = m_meta.getPrecision();
      }
      else if (m_meta.isExactNumericType()){
        result = m_meta.getScale();
      }
      else if (m_meta.isIntegerType()){
        result = 0;
      }
      
      return result <0 ? null : Integer.valueOf(result);
    }
    
    /**
     * Integer and exact numeric types use radix 10, approximate numeric types radix 2, and all
     * others null.
     */
    Integer getNumPrecRadix(){
      
      int result = -1;
      
      if (m_meta.isIntegerType() || m_meta.isExactNumericType())
        result = 10;
      else if (m_meta.isApproximateNumericType())
        result = 2;
      
      return result <0 ? null : Integer.valueOf(result);
    }
    
    long getScale(){
      return m_meta.getScale();
    }
    
    Nullable getNullable(){
      return m_isParam ? m_param.getNullable() : m_col.getNullable();
    }
    
    String getRemarks(){
      return null;
    }
    
    String getColumnDef(){
      return null;
    }
    
    int getSqlDataType(){
      return getDataType();
    }
    
    /**
     * An interval code of zero means the type has no datetime or interval subcode, so null is
     * returned.
     */
    Integer getSqlDateTimeSub(){
      int dataType = getDataType();
      short intervalCode = TypeUtilities.getIntervalCodeFromConciseType(dataType);
      
      return intervalCode == 0 ? null : Integer.valueOf(intervalCode);
    }
    
    /**
     * Only character and binary types get a length; all others keep -1.
     */
    Long getCharOctetLength(){
      long result = -1;
      
      if (m_meta.isCharacterOrBinaryType()){
        result = getLength();
      }
        // If the length is still -1, doubling gives -2, which the final check still turns into
        // null. A wide length of 10 becomes 20.
        short dataType = m_meta.getType();
  
      // wide character types use two bytes per character
      if (-8 == dataType  ||
        -9 == dataType ||
        -10 == dataType){
        result *= 2;
      }
    
      return result < 0 ? null : Long.valueOf(result);
    }
    
    int getOrdinal(){
      return m_ordinal;
    }
  }

}
