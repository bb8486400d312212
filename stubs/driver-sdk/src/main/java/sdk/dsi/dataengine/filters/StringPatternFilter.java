package sdk.dsi.dataengine.filters;

import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;

/**
 * Stand-in (driver SDK): a JDBC search pattern on a metadata column, with the given escape string;
 * case-insensitive unless asked otherwise.
 */
public class StringPatternFilter extends StringFilter
{
    private final boolean m_caseSensitive;

    public StringPatternFilter(MetadataSourceColumnTag columnTag, String pattern, String escape, boolean caseSensitive)
    {
        super(columnTag, null == pattern || caseSensitive ? pattern : pattern.toUpperCase(), true, escape);
        m_caseSensitive = caseSensitive;
    }

    @Override
    public boolean filter(DataWrapper value)
    {
        if (m_caseSensitive || value.isNull())
        {
            return super.filter(value);
        }
        DataWrapper upper = new DataWrapper();
        upper.setVarChar(value.getObject().toString().toUpperCase());
        return super.filter(upper);
    }
}
