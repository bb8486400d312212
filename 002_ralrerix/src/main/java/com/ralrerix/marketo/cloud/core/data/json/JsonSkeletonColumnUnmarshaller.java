/*
 * Turns a raw JSON response into one node per record for a skeleton column, then reads string
 * values out of those nodes with JSON pointers. The constructor picks once how records are
 * located: a jq query over the whole document, a reader fixed at the variable root pointer, or the
 * plain document. doUnmarshall applies that choice to each response, and the superclass uses
 * buildVariablePath and getNodeValue to pull values from the resulting nodes.
 */
package com.ralrerix.marketo.cloud.core.data.json;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.marketo.cloud.core.data.CLSkeletonColumnUnmarshaller;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonProcessingException;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectReader;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.ralrerix.marketo.shaded.google.common.collect.Lists;
import com.ralrerix.marketo.shaded.thisptr.jackson.jq.JsonQuery;
import com.ralrerix.marketo.shaded.thisptr.jackson.jq.exception.JsonQueryException;

import java.io.IOException;
import java.util.List;

/**
 * An unmarshaller implementation that created to parse the JSON response for the columns.
 *  
 */
public class JsonSkeletonColumnUnmarshaller extends CLSkeletonColumnUnmarshaller<JsonNode, JsonPointer>
{
    private final ObjectReader m_reader;
    private final JsonQuery m_query;

    public JsonSkeletonColumnUnmarshaller(
        ICLConnectionContext connContext,
        MSkeletonColumnMetadata columnMetadata,
        List<ICLColumnMetadata> commonColumns)
    {
        super(connContext, columnMetadata, commonColumns);

        final String variableRootQuery = columnMetadata.getVariableAccess().getVariableRootQuery();
        final String variableRoot = columnMetadata.getVariableAccess().getVariableRoot();
        
        // A non-empty root query wins over a root path; when neither is set, the whole document is
        // the record source.
        if (!variableRootQuery.isEmpty())
        {
            try
            {
                m_query = JsonQuery.compile(variableRootQuery);
                m_reader = JsonUtilities.OBJECT_MAPPER.reader();
            }
            catch (JsonQueryException e)
            {
                throw new RuntimeException(e);
            }
        }
        else if (!variableRoot.isEmpty())
        {
            // A reader bound with at() returns only the subtree under this pointer from readTree,
            // so doUnmarshall sees the variable root as its root node.
            m_reader = JsonUtilities.OBJECT_MAPPER.reader().at(
                JsonUtilities.createJsonPointer(variableRoot));
    
            m_query = null;
        }
        else
        {
            m_query = null;
            m_reader = JsonUtilities.OBJECT_MAPPER.reader();
        }
    }
    
    @Override
    protected JsonPointer buildVariablePath(String variableRoot, String element)
    {
        // Strips the variable root from the element's path. Example: root "data" and element
        // "data.id" give the pointer "/id".
        return JsonUtilities.createJsonPointer(variableRoot, element);
    }

	@Override
	protected List<JsonNode> doUnmarshall(String response)
	{
        try
        {
            final JsonNode rootNode;
            if (response.length() == 0)
            {
                // An empty response is read as an empty array, so without a query it yields an
                // empty list instead of a parse error.
                rootNode = JsonNodeFactory.instance.arrayNode();
            }
            else
            {
                rootNode = m_reader.readTree(response);
            }
            final List<JsonNode> jList;
            if (null != m_query)
            {
                jList = m_query.apply(rootNode);
            }
            else
            {
                // Without a query, an array gives one entry per element and any other node becomes
                // a one-entry list.
                if (rootNode.isArray())
                {
                    jList = Lists.newArrayList(rootNode.elements());
                }
                else
                {
                    jList = Lists.newArrayList(new JsonNode[] { rootNode });
                }
            }

            return jList;
        }
        catch (JsonProcessingException e)
        {
            throw new RuntimeException(e);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
	}

    @Override
    protected String getNodeValue(JsonNode node, JsonPointer valuePtr)
    {
        final JsonNode value = node.at(valuePtr);
        
        // Both an explicit JSON null and an absent path map to null; any other node is converted
        // with asText.
        if (value.isNull() || value.isMissingNode())
        {
            return null;
        }

        return value.asText();
    }
    
	protected ObjectReader getObjectReader()
	{
		return m_reader;
	}
}
