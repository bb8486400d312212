package sdk.dsi.dataengine.interfaces;

import java.util.Map;

import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;
import sdk.dsi.dataengine.utilities.MetadataSourceID;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): prepares queries and makes metadata sources for a statement. */
public interface IDataEngine
{
    IQueryExecutor prepare(String sql) throws ErrorException;

    IMetadataSource makeNewMetadataSource(
        MetadataSourceID sourceId,
        Map<MetadataSourceColumnTag, String> restrictions,
        String escapeChar,
        String identifierQuoteChar,
        boolean filterAsIdentifier) throws ErrorException;

    void close();
}
