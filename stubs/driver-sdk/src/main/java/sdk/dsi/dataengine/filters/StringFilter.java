package sdk.dsi.dataengine.filters;

import java.util.regex.Pattern;

import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;

/**
 * Stand-in (driver SDK): a string restriction on a metadata column: the value itself, or a JDBC
 * search pattern ("%" any run of characters, "_" any one, each escapable with "\").
 */
public class StringFilter implements IFilter
{
    private final MetadataSourceColumnTag m_columnTag;
    private final String m_value;
    private final Pattern m_pattern;

    public StringFilter(MetadataSourceColumnTag columnTag, String value, boolean isPattern)
    {
        this(columnTag, value, isPattern, "\\");
    }

    public StringFilter(MetadataSourceColumnTag columnTag, String value, boolean isPattern, String escape)
    {
        m_columnTag = columnTag;
        m_value = value;
        m_pattern = isPattern && null != value ? toRegex(value, escape) : null;
    }

    private static Pattern toRegex(String pattern, String escape)
    {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = pattern.charAt(i);
            if (null != escape && !escape.isEmpty() && pattern.startsWith(escape, i) && i + escape.length() < pattern.length())
            {
                i += escape.length();
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(i))));
            }
            else
            {
                regex.append('%' == c ? ".*" : '_' == c ? "." : Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    @Override
    public MetadataSourceColumnTag getColumnTag()
    {
        return m_columnTag;
    }

    /** A null value passes (a column the source leaves empty restricts nothing). */
    @Override
    public boolean filter(DataWrapper value)
    {
        if (null == m_value || value.isNull())
        {
            return true;
        }
        String text = value.getObject().toString();
        return null == m_pattern ? m_value.equals(text) : m_pattern.matcher(text).matches();
    }
}
