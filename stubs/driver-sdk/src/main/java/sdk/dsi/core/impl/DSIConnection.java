// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.core.impl;

import java.util.Locale;

import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.core.interfaces.IEnvironment;
import sdk.dsi.core.utilities.ConnSettingRequestMap;
import sdk.dsi.core.utilities.ConnSettingResponseMap;
import sdk.dsi.core.utilities.Variant;
import sdk.dsi.utilities.DSIMessageKey;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): base of a DSI connection: properties, warnings, locale, and the helpers
 * that read settings (a required one missing is an error; updateConnectionSettings lists what is
 * still needed).
 */
public abstract class DSIConnection implements IConnection
{
    private final IEnvironment m_environment;

    private final DSIProperties m_properties = new DSIProperties();

    private IWarningListener m_warningListener = new DSIWarningListener();

    private Locale m_locale = Locale.getDefault();

    protected DSIConnection(IEnvironment environment) throws ErrorException
    {
        m_environment = environment;
    }

    @Override
    public IEnvironment getParentEnvironment()
    {
        return m_environment;
    }

    @Override
    public IWarningListener getWarningListener()
    {
        return m_warningListener;
    }

    @Override
    public void registerWarningListener(IWarningListener listener)
    {
        m_warningListener = listener;
    }

    @Override
    public Locale getLocale()
    {
        return m_locale;
    }

    @Override
    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    @Override
    public Variant getProperty(int key) throws ErrorException
    {
        return m_properties.get(key);
    }

    @Override
    public void setProperty(int key, Variant value) throws ErrorException
    {
        m_properties.set(key, value);
    }

    @Override
    public String toNativeSQL(String sql) throws ErrorException
    {
        return sql;
    }

    @Override
    public void beginTransaction() throws ErrorException
    {
    }

    @Override
    public void commit() throws ErrorException
    {
    }

    @Override
    public void rollback() throws ErrorException
    {
    }

    @Override
    public void reset() throws ErrorException
    {
        doReset();
    }

    protected void doReset() throws ErrorException
    {
    }

    @Override
    public void close()
    {
    }

    /** The setting's value; an error when it is not given. */
    protected Variant getRequiredSetting(String name, ConnSettingRequestMap requestMap) throws ErrorException
    {
        Variant value = requestMap.getProperty(name);
        if (null == value)
        {
            throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.REQ_SETTING_NOT_FOUND.name(), name);
        }
        return value;
    }

    /** The setting's value, or null when it is not given. */
    protected Variant getOptionalSetting(String name, ConnSettingRequestMap requestMap)
    {
        return requestMap.getProperty(name);
    }

    /** Records a required setting that is not given as still needed. */
    protected void verifyRequiredSetting(String name, ConnSettingRequestMap requestMap, ConnSettingResponseMap responseMap)
    {
        if (!requestMap.containsKey(name))
        {
            responseMap.setProperty(name, new Variant("required"));
        }
    }

    /** Optional settings are never needed; nothing is recorded. */
    protected void verifyOptionalSetting(String name, ConnSettingRequestMap requestMap, ConnSettingResponseMap responseMap)
    {
    }

    @Override
    public boolean isAlive()
    {
        return true;
    }

    /** The client-info properties the connection supports (by name), and the values set. */
    private final java.util.Map<String, sdk.dsi.core.utilities.ClientInfoData> m_clientInfoProperties = new java.util.LinkedHashMap<>();

    private final java.util.Map<String, String> m_clientInfoValues = new java.util.HashMap<>();

    @Override
    public java.util.Map<String, sdk.dsi.core.utilities.ClientInfoData> getClientInfoProperties()
    {
        return m_clientInfoProperties;
    }

    /** Adds a client-info property the connection supports. */
    public void setClientInfoProperty(sdk.dsi.core.utilities.ClientInfoData property)
    {
        m_clientInfoProperties.put(property.getName(), property);
    }

    @Override
    public void setClientInfoProperty(String name, String value) throws sdk.support.exceptions.ClientInfoException
    {
        m_clientInfoValues.put(name, value);
    }

    /** The value set for the property, else its default. */
    public String getClientInfoProperty(String name)
    {
        sdk.dsi.core.utilities.ClientInfoData property = m_clientInfoProperties.get(name);
        return m_clientInfoValues.getOrDefault(name, null == property ? null : property.getDefaultValue());
    }
}
