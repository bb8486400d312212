package sdk.dsi.core.utilities;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in (driver SDK): the settings a connection still needs (name and what is known of it);
 * empty when the given settings are enough to connect.
 */
public class ConnSettingResponseMap
{
    private final Map<String, Variant> m_settings = new LinkedHashMap<>();

    public void setProperty(String key, Variant value)
    {
        m_settings.put(key, value);
    }

    public Variant getProperty(String key)
    {
        return m_settings.get(key);
    }

    public boolean containsKey(String key)
    {
        return m_settings.containsKey(key);
    }

    public Iterator<String> getKeysIterator()
    {
        return m_settings.keySet().iterator();
    }

    public boolean isEmpty()
    {
        return m_settings.isEmpty();
    }

    public int size()
    {
        return m_settings.size();
    }
}
