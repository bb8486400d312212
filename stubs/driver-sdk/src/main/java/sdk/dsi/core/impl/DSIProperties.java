package sdk.dsi.core.impl;

import java.util.HashMap;
import java.util.Map;

import sdk.dsi.core.utilities.Variant;

/** Stand-in (driver SDK): the numbered properties each DSI object keeps. */
class DSIProperties
{
    private final Map<Integer, Variant> m_properties = new HashMap<>();

    Variant get(int key)
    {
        return m_properties.get(key);
    }

    void set(int key, Variant value)
    {
        m_properties.put(key, value);
    }
}
