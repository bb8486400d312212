package sdk.dsi.core.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sdk.support.IWarningListener;
import sdk.support.Warning;

/** Stand-in (driver SDK): keeps the warnings posted until they are cleared. */
public class DSIWarningListener implements IWarningListener
{
    private final List<Warning> m_warnings = new ArrayList<>();

    private Locale m_locale = Locale.getDefault();

    @Override
    public synchronized void postWarning(Warning warning)
    {
        m_warnings.add(warning);
    }

    @Override
    public synchronized List<Warning> getWarnings()
    {
        return new ArrayList<>(m_warnings);
    }

    @Override
    public synchronized void clearWarnings()
    {
        m_warnings.clear();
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
}
