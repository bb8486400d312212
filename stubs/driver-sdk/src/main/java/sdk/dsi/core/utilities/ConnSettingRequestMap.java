package sdk.dsi.core.utilities;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in (driver SDK): the connection settings a connection is opened with, by name (names match
 * without regard to case), as parsed from the URL and the properties.
 */
public class ConnSettingRequestMap
{
    private final Map<String, Variant> m_settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private final Map<String, String> m_customHeaders = new LinkedHashMap<>();

    private String m_hiddenKey;

    public boolean containsKey(String key)
    {
        return m_settings.containsKey(key);
    }

    public Variant getProperty(String key)
    {
        return m_settings.get(key);
    }

    public void setProperty(String key, Variant value)
    {
        m_settings.put(key, value);
    }

    public void put(String key, Variant value)
    {
        m_settings.put(key, value);
    }

    public Variant remove(String key)
    {
        return m_settings.remove(key);
    }

    public Iterator<String> getKeysIterator()
    {
        return m_settings.keySet().iterator();
    }

    public int size()
    {
        return m_settings.size();
    }

    public Map<String, String> getCustomHeaders()
    {
        return m_customHeaders;
    }

    public void setCustomHeaders(Map<String, String> headers)
    {
        m_customHeaders.clear();
        m_customHeaders.putAll(headers);
    }

    public void addCustomHeader(String name, String value)
    {
        m_customHeaders.put(name, value);
    }

    /** Settings whose values are not to be shown (e.g. in logs); the first is kept as the hidden key. */
    public void setHiddenKey(String... keys)
    {
        m_hiddenKey = 0 == keys.length ? null : keys[0];
    }

    public String getHiddenKey()
    {
        return m_hiddenKey;
    }
}
