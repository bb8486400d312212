package sdk.dsi.dataengine.filters;

import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;

/**
 * Stand-in (driver SDK): a metadata column restricted to one whole identifier, given plain or
 * enclosed in the identifier quote string.
 */
public class IdentifierFilter implements IFilter
{
    private final MetadataSourceColumnTag m_columnTag;
    private final String m_identifier;

    public IdentifierFilter(MetadataSourceColumnTag columnTag, String identifier, String quote)
    {
        m_columnTag = columnTag;
        boolean quoted = null != identifier && null != quote && !quote.isEmpty()
            && identifier.length() >= 2 * quote.length() && identifier.startsWith(quote) && identifier.endsWith(quote);
        m_identifier = quoted ? identifier.substring(quote.length(), identifier.length() - quote.length()) : identifier;
    }

    @Override
    public MetadataSourceColumnTag getColumnTag()
    {
        return m_columnTag;
    }

    /** A null identifier restricts nothing. */
    @Override
    public boolean filter(DataWrapper value)
    {
        return null == m_identifier || (!value.isNull() && m_identifier.equals(value.getObject().toString()));
    }
}
