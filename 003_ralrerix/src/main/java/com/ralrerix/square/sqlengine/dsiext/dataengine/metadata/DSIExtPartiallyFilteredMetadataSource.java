/*
 * Gives subclasses a filtered enumeration of either tables or procedures from a metadata helper,
 * applying catalog, schema and name filters itself. Subclasses call hasNextProcedureOrTable and
 * getNextProcedureOrTable, which share a one-element lookahead buffer. Both draw from
 * findNextProcedureOrTable, which pulls identifiers until one passes all three filters.
 * passdownFilters lets a caller hand over filters after construction and removes the ones it
 * takes, so the caller does not apply them again. The ODBC2 flag is held only for date/time type
 * normalization.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.square.dsi.dataengine.filters.IFilter;
import com.ralrerix.square.dsi.dataengine.filters.StringFilter;
import com.ralrerix.square.dsi.dataengine.interfaces.IMetadataSourceExt;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for metadata sources that don't handle all filters, e.g. column metadata source only
 * handling catalog, schema, and table filters.
 */
abstract class DSIExtPartiallyFilteredMetadataSource implements IMetadataSourceExt {
    private IFilter m_catalogFilter;

    private IFilter m_schemaFilter;

    /**
     * Applies to identifier names; like the catalog and schema filters, a null filter accepts
     * every value.
     */
    private IFilter m_procedureOrTableFilter;

    /**
     * Either TABLE_NAME or PROCEDURE_NAME, as checked in the constructor; it picks which helper
     * enumeration getNextIdentifier uses.
     */
    private final MetadataSourceColumnTag m_procedureOrTableColumnTag;

    private final IMetadataHelper m_metadataHelper;

    /**
     * Lookahead buffer: an identifier that hasNextProcedureOrTable has already fetched and
     * filtered but not yet handed out, or null.
     */
    private Identifier m_nextIdentifier;

    private final boolean m_isODBC2;

    @Deprecated
    protected DSIExtPartiallyFilteredMetadataSource(
            Map<MetadataSourceColumnTag, String> criteria, IMetadataHelper metadataHelper,
            MetadataSourceColumnTag procedureOrTableColumnTag, boolean isODBC2) {
        this(metadataHelper, procedureOrTableColumnTag, isODBC2, createFilters(criteria));
    }

    protected DSIExtPartiallyFilteredMetadataSource(IMetadataHelper metadataHelper,
            MetadataSourceColumnTag procedureOrTableColumnTag, boolean isODBC2,
            List<IFilter> allFilters) {
        // Any other tag is rejected up front, so getNextIdentifier can treat every non-table tag
        // as procedures.
        if (procedureOrTableColumnTag != MetadataSourceColumnTag.TABLE_NAME
                && procedureOrTableColumnTag != MetadataSourceColumnTag.PROCEDURE_NAME) {
            throw new IllegalArgumentException("Invalid procedure or table tag : "
                    + procedureOrTableColumnTag.name());
        }

        for (IFilter filter : allFilters) {
            // Both name tags go to the same filter whichever enumeration is configured. Filters on
            // other columns are left for the subclass, and a later filter on the same column
            // replaces an earlier one.
            switch (filter.getColumnTag()) {
                case CATALOG_NAME:
                    m_catalogFilter = filter;
                    break;

                case SCHEMA_NAME:
                    m_schemaFilter = filter;
                    break;

                case PROCEDURE_NAME:
                case TABLE_NAME:
                    m_procedureOrTableFilter = filter;
                    break;

                default:

            }
        }

        m_procedureOrTableColumnTag = procedureOrTableColumnTag;
        m_metadataHelper = metadataHelper;
        m_isODBC2 = isODBC2;
    }

    protected boolean hasNextProcedureOrTable() {
        // Use nextIdentifier as a one-element buffer.
        if (m_nextIdentifier == null) {
            m_nextIdentifier = findNextProcedureOrTable();
        }

        return m_nextIdentifier != null;
    }

    /**
     * Gets the next procedure or table identifier that passes catalog/schema/name filters; it
     * defers to {@link #findNextProcedureOrTable} for the filtering, but uses the one-element
     * buffer filled by {@link #hasNextProcedureOrTable} so that callers can either loop on
     * hasNext or fetch unconditionally.
     * 
     * @return the next fetched table that passes filters, or null if there are no more.
     */
    protected Identifier getNextProcedureOrTable() {
        // With an empty buffer this fetches directly, so a caller need not call
        // hasNextProcedureOrTable first.
        if (m_nextIdentifier == null) {
            return findNextProcedureOrTable();
        }

        Identifier nextIdentifier = m_nextIdentifier;
        // Emptying the buffer hands the identifier out exactly once.
        m_nextIdentifier = null;

        return nextIdentifier;
    }

    private Identifier findNextProcedureOrTable() {
        // Skips identifiers that fail any filter; the loop ends only when one passes or the helper
        // has no more.
        while (true) {
            Identifier nextIdentifier = getNextIdentifier();

            if (nextIdentifier == null) {
                return null;
            }

            if (filter(m_catalogFilter, nextIdentifier.getCatalog())
                    && filter(m_schemaFilter, nextIdentifier.getSchema())
                    && filter(m_procedureOrTableFilter, nextIdentifier.getName())) {
                return nextIdentifier;
            }
        }
    }

    private boolean filter(IFilter filter, String value) {
        if (null == filter) {
            return true;
        }

        DataWrapper myWrapper = new DataWrapper();
        myWrapper.setChar(value);

        return filter.filter(myWrapper);
    }

    /**
     * Normalizes date/time types to the older ODBC2 codes when operating in ODBC2 mode.
     */
    protected final int NormalizeDateTimeTypeForODBC2(int type) {
        return TypeUtilities.NormalizeDateTimeTypeForODBC2(type, m_isODBC2);
    }

    private Identifier getNextIdentifier() {
        // A fresh Identifier per call is needed because a returned one may sit in the buffer while
        // later ones are fetched.
        Identifier identifier = new Identifier();

        if (m_procedureOrTableColumnTag == MetadataSourceColumnTag.TABLE_NAME) {
            return m_metadataHelper.getNextTable(identifier) ? identifier : null;
        } else {
            return m_metadataHelper.getNextProcedure(identifier) ? identifier : null;
        }
    }

    @Override
    public void passdownFilters(List<IFilter> filters) {
        Iterator<IFilter> iterator = filters.iterator();

        while (iterator.hasNext()) {
            IFilter nextFilter = iterator.next();

            MetadataSourceColumnTag tag = nextFilter.getColumnTag();

            // Unlike the constructor, only the name tag matching this source's configured
            // enumeration is taken here.
            if (tag == MetadataSourceColumnTag.CATALOG_NAME) {
                m_catalogFilter = nextFilter;
            } else if (tag == MetadataSourceColumnTag.SCHEMA_NAME) {
                m_schemaFilter = nextFilter;
            } else if (tag == m_procedureOrTableColumnTag) {
                m_procedureOrTableFilter = nextFilter;
            } else {
                // Filters this class cannot apply stay in the caller's list.
                continue;
            }

            iterator.remove(); // handled here, so taken out of the caller's list
        }
    }

    private static List<IFilter> createFilters(Map<MetadataSourceColumnTag, String> criteria) {
        // Builds one string filter per criteria entry, in the map's key iteration order.
        List<IFilter> filters = new ArrayList<IFilter>(criteria.size());

        for (MetadataSourceColumnTag tag : criteria.keySet()) {
            filters.add(new StringFilter(tag, criteria.get(tag), true));
        }

        return filters;
    }
}
