// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.dataengine.filters;

import java.util.List;
import java.util.Map;

import sdk.dsi.dataengine.impl.DSIMetadataResultSet;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;
import sdk.dsi.dataengine.utilities.MetadataSourceID;

/** Stand-in (driver SDK): makes the filters of a metadata call's restrictions, for a metadata source to apply. */
public class DSIMetadataFilterFactory
{
    private final boolean m_usePatterns;

    /** @param usePatterns whether the restrictions are JDBC search patterns rather than names. */
    public DSIMetadataFilterFactory(boolean usePatterns)
    {
        m_usePatterns = usePatterns;
    }

    /**
     * Adds a filter for each restriction given (the call's arguments, in order); a table type
     * restriction is a list, left to the source.
     */
    public void createFilters(MetadataSourceID sourceId, List<String> restrictions, String escapeChar, String identifierQuoteChar,
        boolean filterAsIdentifier, List<IFilter> filters, Map<MetadataSourceColumnTag, String> requestedColumns)
    {
        List<MetadataSourceColumnTag> tags = DSIMetadataResultSet.restrictionTags(sourceId);
        for (int i = 0; null != restrictions && i < tags.size() && i < restrictions.size(); i++)
        {
            if (null != restrictions.get(i) && MetadataSourceColumnTag.TABLE_TYPE != tags.get(i))
            {
                filters.add(new StringFilter(tags.get(i), restrictions.get(i), m_usePatterns, null == escapeChar ? "\\" : escapeChar));
            }
        }
    }
}
