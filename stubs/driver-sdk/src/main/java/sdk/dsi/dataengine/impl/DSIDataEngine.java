package sdk.dsi.dataengine.impl;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import sdk.dsi.core.interfaces.IStatement;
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
        IMetadataSource source = makeNewMetadataSource(sourceId, new EnumMap<>(byTag), escapeChar, identifierQuoteChar, filterAsIdentifier);
        return new DSIMetadataResultSet(sourceId, source, byTag, escapeChar);
    }

    @Override
    public void close()
    {
    }
}
