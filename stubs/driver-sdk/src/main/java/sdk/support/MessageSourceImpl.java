package sdk.support;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (driver SDK): message bundles registered per component id; a key's text is looked up in
 * the bundles of its component, newest first.
 */
public class MessageSourceImpl implements IMessageSource
{
    private static volatile MessageSourceImpl s_default = new MessageSourceImpl();

    private final Map<Integer, java.util.List<String>> m_bundles = new ConcurrentHashMap<>();

    private final Map<Integer, String> m_componentNames = new ConcurrentHashMap<>();

    private String m_vendorName = "";

    public MessageSourceImpl()
    {
        s_default = this;
    }

    /** The message source of the most recently created driver. */
    public static MessageSourceImpl getDefault()
    {
        return s_default;
    }

    public void registerMessages(String bundleName, int componentId, String componentName)
    {
        m_bundles.computeIfAbsent(componentId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, bundleName);
        m_componentNames.put(componentId, componentName);
    }

    public String getComponentName(int componentId)
    {
        return m_componentNames.get(componentId);
    }

    @Override
    public String getVendorName()
    {
        return m_vendorName;
    }

    public void setVendorName(String vendorName)
    {
        m_vendorName = vendorName;
    }

    @Override
    public String loadMessage(Locale locale, int componentId, String key)
    {
        java.util.List<String> names = m_bundles.get(componentId);
        if (null == names || null == key)
        {
            return null;
        }
        for (String name : names)
        {
            try
            {
                ResourceBundle bundle = ResourceBundle.getBundle(
                    name, null == locale ? Locale.getDefault() : locale, getClass().getClassLoader());
                if (bundle.containsKey(key))
                {
                    return bundle.getString(key);
                }
            }
            catch (MissingResourceException e)
            {
                // not this bundle
            }
        }
        return null;
    }
}
