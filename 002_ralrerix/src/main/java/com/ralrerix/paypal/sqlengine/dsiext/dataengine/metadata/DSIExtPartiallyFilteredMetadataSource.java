package com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.paypal.dsi.dataengine.filters.IFilter;
import com.ralrerix.paypal.dsi.dataengine.filters.StringPatternFilter;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;

import java.util.List;
import java.util.Map;

/**
 * <code>DSIExtPartiallyFilteredMetadataSource</code> is the abstract base implementation of a
 * metadata source that walks the tables or procedures of a metadata helper and keeps only those
 * whose catalog, schema and name pass the configured filters.
 */
abstract class DSIExtPartiallyFilteredMetadataSource implements IMetadataSource {

  /**
   * Catalog filter
   */
  private IFilter m_catalogFilter;

  
  /**
   * Schema filter; null when built from a filter list that has no SCHEMA_NAME entry, in which case
   * every schema matches.
   */
  private IFilter m_schemaFilter;

  /**
   * Filter on the table or procedure name; like the other filters, null means no restriction.
   */
  private IFilter m_procedureOrTableFilter;

  /**
   * Decides whether getNextIdentifier walks tables or procedures; when built from a filter list
   * with neither tag it stays null, so procedures are walked.
   */
  private MetadataSourceColumnTag m_procedureOrTableColumnTag;

  /**
   * metadata helper
   */
  private final IMetadataHelper m_metadataHelper;
  
  /**
   * Passed to TypeUtilities so that date/time types are normalized for ODBC 2 callers.
   */
  private final boolean m_isODBC2; 
  
  /**
   * Constructor.  This constructor is used when the catalog, schema and procedure or table are
   * fixed from a statement, instead of filter-based. It uses "\\" as the escape character.
   * 
   * @param stmtPatterns the pattern values of fixed filters
   * @param metadataHelper the metadata helper used to fetch the tables or procedures
   * @param tag the tag, either TABLE_NAME or PROCEDURE_NAME
   * @param isODBC2 whether ODBC 2 date/time types are used
   */
  protected DSIExtPartiallyFilteredMetadataSource(
      Map <MetadataSourceColumnTag, String> stmtPatterns,
      IMetadataHelper metadataHelper,
      MetadataSourceColumnTag tag, boolean isODBC2)
    {
    // Delegates with a backslash escape character; the last argument is ignored by the delegate.
    this(stmtPatterns, metadataHelper, tag, isODBC2, "\\", false);
  }

  /**
   * Constructor.  This constructor is also used when the catalog, schema and procedure or table are
   * fixed from a statement, instead of filter-based.
   * 
   * @param stmtPatterns the pattern values of fixed filters
   * @param metadataHelper the metadata helper used to fetch the tables or procedures
   * @param tag the tag, either TABLE_NAME or PROCEDURE_NAME
   * @param isODBC2 whether ODBC 2 date/time types are used
   * @param escapeChar the escape character of the patterns
   * @param dontEscape unused
   * 
   * @throws IllegalArgumentException if the tag is neither TABLE_NAME nor PROCEDURE_NAME
   */
  protected DSIExtPartiallyFilteredMetadataSource(
      Map <MetadataSourceColumnTag, String> stmtPatterns,
      IMetadataHelper metadataHelper,
      MetadataSourceColumnTag tag, boolean isODBC2,
      String escapeChar, boolean dontEscape)
  {
    // Only these two tags say which helper walk to use, so any other tag is rejected before any
    // filter is built.
    if (tag != MetadataSourceColumnTag.TABLE_NAME && tag != MetadataSourceColumnTag.PROCEDURE_NAME){
      throw new IllegalArgumentException("Invalid procedure or table tag : " + tag.name());
    }

    // A missing map entry gives a null pattern to StringPatternFilter; how that behaves is up to
    // the filter, not this class.
    m_catalogFilter = new StringPatternFilter(MetadataSourceColumnTag.CATALOG_NAME,
        stmtPatterns.get(MetadataSourceColumnTag.CATALOG_NAME),
        escapeChar, true);

    m_schemaFilter = new StringPatternFilter(MetadataSourceColumnTag.SCHEMA_NAME,
        stmtPatterns.get(MetadataSourceColumnTag.SCHEMA_NAME),
        escapeChar, true);

    m_procedureOrTableFilter = new StringPatternFilter(tag,
        stmtPatterns.get(tag), escapeChar, true);

    m_procedureOrTableColumnTag = tag;

    m_metadataHelper = metadataHelper;
    
    m_isODBC2 = isODBC2;
  }

  /**
   * Constructor.  This constructor is used to create metadata source designed based on filters.
   * 
   * @param filters metadata filters
   * @param metadataHelper the metadata helper used to fetch the tables or procedures
   * @param isODBC2 whether ODBC 2 date/time types are used
   */
  protected DSIExtPartiallyFilteredMetadataSource(List<IFilter> filters,
      IMetadataHelper metadataHelper, boolean isODBC2)
    {
    // When several filters share a tag, the last one in the list wins; tags not handled here are
    // ignored.
    for (IFilter filter : filters){
      switch (filter.getColumnTag())
      {
        case CATALOG_NAME:
          m_catalogFilter = filter;
          break;
        case SCHEMA_NAME:
          m_schemaFilter = filter;
          break;
        case TABLE_NAME:
          m_procedureOrTableFilter = filter;
          m_procedureOrTableColumnTag = MetadataSourceColumnTag.TABLE_NAME;
          break;
        // A procedure filter also switches the walk to procedures, so the tag follows whichever
        // name filter came last.
        case PROCEDURE_NAME:
          m_procedureOrTableFilter = filter;
          m_procedureOrTableColumnTag = MetadataSourceColumnTag.PROCEDURE_NAME;
          break;
          default:
            break;
            
      }
    }
    
    m_metadataHelper = metadataHelper;
    
    m_isODBC2 = isODBC2;
  }

  /**
   * Return the next procedure or table whose catalog, schema and name match the filters.
   * 
   * @return the next matching procedure or table, or null if none are available
   */
  protected Identifier getNextProcedureOrTable() {
    Identifier id;
    // Skips identifiers that fail any filter; the helper walk is consumed as it goes, so skipped
    // entries are not revisited.
    while (( id = getNextIdentifier()) != null){
      // Filters are checked in order catalog, schema, name and stop at the first failure.
      if (filter(m_catalogFilter, id.getCatalog()) &&
          filter(m_schemaFilter, id.getSchema()) &&
          filter(m_procedureOrTableFilter, id.getName())){
        return id;
      }
    }
      
    return null;
  }
  
  private boolean filter(IFilter filter, String value){
    if (null == filter){
      // no filter means everything matches
      return true;
    }
    
    // The value is wrapped as character data because the filters compare DataWrapper values, not
    // raw strings.
    DataWrapper dw = new DataWrapper();
    dw.setChar(value);
    
    return filter.filter(dw);
  }
    
  protected final int NormalizeDateTimeTypeForODBC2(int type)
  {
    return TypeUtilities.NormalizeDateTimeTypeForODBC2(type, m_isODBC2);
  }
  
  /**
   * A fresh Identifier is filled for each call so that earlier results are not overwritten by
   * later ones.
   */
  private Identifier getNextIdentifier(){
    Identifier retVal = new Identifier();
    if (m_procedureOrTableColumnTag == MetadataSourceColumnTag.TABLE_NAME){
      return m_metadataHelper.getNextTable(retVal) ? retVal : null;
    }
    else {
      return m_metadataHelper.getNextProcedure(retVal) ? retVal : null;
    }
  }
}
