package com.ralrerix.hubspot.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.hubspot.dsi.dataengine.filters.IFilter;
import com.ralrerix.hubspot.dsi.dataengine.filters.StringPatternFilter;
import com.ralrerix.hubspot.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hubspot.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.hubspot.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.Identifier;

import java.util.List;
import java.util.Map;

/**
 * Base class for metadata sources that filter procedures or tables by catalog, schema and name
 */
abstract class DSIExtPartiallyFilteredMetadataSource implements IMetadataSource
{
    /**
     * Constructor
     * @param restrictions filters for procedure or table columns
     * @param metadataHelper metadata helper for getting tables or procedures as necessary
     * @param procedureOrTableColumnTag
     *   the column tag for procedure or table name
     * @param isODBC2 whether the current connection is using ODBC2
     */
    protected DSIExtPartiallyFilteredMetadataSource(Map<MetadataSourceColumnTag, String> restrictions,
                                                    IMetadataHelper metadataHelper,
                                                    MetadataSourceColumnTag procedureOrTableColumnTag,
                                                    boolean isODBC2) {
        // Defaults to a backslash escape and to matching names as patterns rather than as
        // identifiers.
        this(restrictions, metadataHelper, procedureOrTableColumnTag, isODBC2, "\\", false);
    }

    /**
     * Constructor
     * @param restrictions filters for procedure or table columns
     * @param metadataHelper metadata helper for getting tables or procedures as necessary
     * @param procedureOrTableColumnTag
     *   the column tag for procedure or table name
     * @param isODBC2 whether the current connection is using ODBC2
     * @param escapeChar the escape string used in patterns
     */
    protected DSIExtPartiallyFilteredMetadataSource(Map<MetadataSourceColumnTag, String> restrictions,
                                                    IMetadataHelper metadataHelper,
                                                    MetadataSourceColumnTag procedureOrTableColumnTag,
                                                    boolean isODBC2, String escapeChar, boolean filterAsIdentifier) {
        // Only table or procedure tags are accepted, since getNextIdentifier picks between
        // getNextTable and getNextProcedure from this tag alone.
        if (procedureOrTableColumnTag != MetadataSourceColumnTag.TABLE_NAME &&
                procedureOrTableColumnTag != MetadataSourceColumnTag.PROCEDURE_NAME) {
            throw new IllegalArgumentException("Invalid procedure or table tag : " + procedureOrTableColumnTag.name());
        }
        // Each filter is built from the restriction for its tag, so a tag with no entry in the map
        // gets a filter made from null; what such a filter lets through depends on
        // StringPatternFilter.
        m_catalogFilter   = new StringPatternFilter(MetadataSourceColumnTag.CATALOG_NAME,   restrictions.get(MetadataSourceColumnTag.CATALOG_NAME), escapeChar, true);
        m_schemaFilter    = new StringPatternFilter(MetadataSourceColumnTag.SCHEMA_NAME,    restrictions.get(MetadataSourceColumnTag.SCHEMA_NAME),  escapeChar, true);
        m_procedureOrTableFilter = new StringPatternFilter(procedureOrTableColumnTag,       restrictions.get(procedureOrTableColumnTag),            escapeChar, true);
        m_procedureOrTableColumnTag = procedureOrTableColumnTag;
        m_metadataHelper = metadataHelper;
        m_isODBC2 = isODBC2;
    }

    /**
     * Constructor
     * @param metadataHelper metadata helper for getting tables or procedures as necessary
     * @param filters filters for procedure or table columns
     * @param isODBC2 whether the current connection is using ODBC2
     */
    protected DSIExtPartiallyFilteredMetadataSource(List<IFilter> filters,
                                                    IMetadataHelper metadataHelper,
                                                    boolean isODBC2) {
        // Filters for other tags are ignored. A tag with no filter leaves its field null, and null
        // lets every value pass. When both TABLE_NAME and PROCEDURE_NAME filters appear, the last
        // one in the list wins and sets the column tag.
        for (IFilter filter : filters)
        {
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
     * Retrieves the next procedure or table (as applicable) in the given metadata helper which matches
     * the filters supplied in the constructor
     * @return an identifier representing the next procedure or table in the metadata helper, or null if there are no further
     * procedures or tables
     */
    protected Identifier getNextProcedureOrTable() {
        Identifier id;
        // Pulls identifiers from the helper until one passes all three filters, so rejected
        // entries are consumed and never seen again by the caller.
        while ((id = getNextIdentifier()) != null) {
            // Short-circuit order means the schema and name filters run only after the catalog
            // matches.
            if (filter(m_catalogFilter,   id.getCatalog()) &&
                filter(m_schemaFilter,    id.getSchema()) &&
                filter(m_procedureOrTableFilter, id.getName())) {
                return id;
            }
        }
        return null;
    }

    // Given a filter for a particular metadata source column and a value, will determine if
    //  the given value passes the filter. A missing filter lets every value pass.
    private boolean filter(IFilter filter, String value) {
        if (null == filter) {
            return true;
        }
        // Each value is wrapped as character data, because the filter interface works on
        // DataWrapper rather than on raw strings.
        DataWrapper data = new DataWrapper();
        data.setChar(value);
        return filter.filter(data);
    }

    /**
     * Normalizes a date type to be compatible with an ODBC2 application
     * @param sqlType the type to normalize
     * @return the normalized type
     */
    protected final int NormalizeDateTimeTypeForODBC2(final int sqlType) {
        return TypeUtilities.NormalizeDateTimeTypeForODBC2(sqlType, m_isODBC2);
    }

    // Get the next table or procedure (as necessary)
    private Identifier getNextIdentifier() {
        // A fresh Identifier is made on each call, so a returned identifier is never overwritten
        // by later calls.
        Identifier id = new Identifier();
        if (m_procedureOrTableColumnTag == MetadataSourceColumnTag.TABLE_NAME) {
            return (m_metadataHelper.getNextTable(id) ? id : null);
        } else {
            return (m_metadataHelper.getNextProcedure(id) ? id : null);
        }
    }

    // Procedure or table column tag
    private MetadataSourceColumnTag m_procedureOrTableColumnTag;

    // Procedure or table name filter
    private IFilter m_procedureOrTableFilter;

    // Catalog name filter
    private IFilter m_catalogFilter;

    // Schema name filter
    private IFilter m_schemaFilter;

    // The parent metadata helper.  This is used for retrieving the next procedure or table
    // that matches the given identifiers.
    private final IMetadataHelper m_metadataHelper;

    // Whether the current connection is using odbc2.
    private final boolean m_isODBC2;
}
