// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.dataengine.impl;

import sdk.dsi.core.utilities.Variant;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.dataengine.filters.IFilter;
import sdk.dsi.dataengine.interfaces.IDataEngine;
import sdk.dsi.dataengine.interfaces.IMetadataSource;
import sdk.dsi.dataengine.interfaces.IResultSet;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;
import sdk.dsi.dataengine.utilities.MetadataSourceID;
import sdk.dsi.dataengine.utilities.OrderType;
import sdk.support.ILogger;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): the base of a driver's data engine. Catalog metadata asked for through
 * JDBC (a metadata source id and the restrictions in the order of the JDBC call) comes from the
 * driver's metadata source, as a result set with the JDBC columns of that call and only the rows
 * that match the restrictions.
 */
public abstract class DSIDataEngine implements IDataEngine
{
    private final IStatement m_statement;

    /** The escape character of the metadata call being answered. */
    private String m_escapeChar;

    /** The engine's numbered properties. */
    private final java.util.Map<Integer, Variant> m_properties = new java.util.HashMap<>();

    protected DSIDataEngine(IStatement statement)
    {
        m_statement = statement;
    }

    public IStatement getParentStatement()
    {
        return m_statement;
    }

    public ILogger getLog()
    {
        return m_statement.getLog();
    }

    public Variant getProperty(int key)
    {
        return m_properties.get(key);
    }

    public void setProperty(int key, Variant value)
    {
        m_properties.put(key, value);
    }

    /** Whether the caller is an ODBC 2 application (never, for JDBC). */
    public boolean getIsODBC2()
    {
        return false;
    }

    /** The driver's source of one kind of catalog metadata, given the restrictions by column. */
    protected abstract IMetadataSource makeNewMetadataSource(MetadataSourceID sourceId, Map<MetadataSourceColumnTag, String> restrictions,
        String escapeChar, String identifierQuoteChar, boolean filterAsIdentifier) throws ErrorException;

    /** The result set of a JDBC metadata call; restrictions are the call's arguments, in order. */
    public IResultSet makeNewMetadataResult(MetadataSourceID sourceId, ArrayList<String> restrictions, String escapeChar,
        String identifierQuoteChar, boolean filterAsIdentifier, OrderType orderType) throws ErrorException
    {
        List<MetadataSourceColumnTag> tags = DSIMetadataResultSet.restrictionTags(sourceId);
        Map<MetadataSourceColumnTag, String> byTag = new EnumMap<>(MetadataSourceColumnTag.class);
        for (int i = 0; i < tags.size() && null != restrictions && i < restrictions.size(); i++)
        {
            if (null != restrictions.get(i))
            {
                byTag.put(tags.get(i), restrictions.get(i));
            }
        }
        // the source is given the restrictions that name one object (JDBC escapes as written);
        // search patterns reach it only as filters
        Map<MetadataSourceColumnTag, String> names = new EnumMap<>(MetadataSourceColumnTag.class);
        byTag.forEach((tag, value) -> {
            if (MetadataSourceColumnTag.TABLE_TYPE == tag || !DSIMetadataResultSet.isPattern(value, escapeChar))
            {
                names.put(tag, value);
            }
        });
        IMetadataSource source = makeNewMetadataSource(sourceId, names, escapeChar, identifierQuoteChar, filterAsIdentifier);
        m_escapeChar = escapeChar;
        return getMetadataResultImplementation(sourceId, byTag, source, DSIMetadataResultSet.filters(byTag, escapeChar), orderType);
    }

    /**
     * The result set over the driver's metadata source; the filters are the restrictions, which
     * the source may apply itself (the result set applies them anyway).
     */
    protected IResultSet getMetadataResultImplementation(MetadataSourceID sourceId, Map<MetadataSourceColumnTag, String> restrictions,
        IMetadataSource source, List<IFilter> filters, OrderType orderType) throws ErrorException
    {
        return new DSIMetadataResultSet(sourceId, source, restrictions, m_escapeChar);
    }

    @Override
    public void close()
    {
    }
}
