/*
 * Parses a response string into a list of parent JSON nodes and reads text values from them by
 * JSON pointer, as needed to fill template variables. The constructor picks one mode from the
 * variable access settings: a compiled jq query applied after parsing, a reader positioned at the
 * variable root path, or a plain reader. doUnmarshall turns the parsed tree into parents, and
 * getNodeValue resolves one pointer against one parent.
 */
package com.ralrerix.square.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.google.common.collect.Lists;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.square.cloud.core.data.CLSkeletonColumnUnmarshaller;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.io.IOException;
import java.util.List;

import net.thisptr.jackson.jq.JsonQuery;
import net.thisptr.jackson.jq.exception.JsonQueryException;

/**
 * This class unmarshalls Json responses to populate variables for templates used in skeleton tables.
 */
public class JsonSkeletonColumnUnmarshaller extends CLSkeletonColumnUnmarshaller<JsonNode, JsonPointer>
{
	/**
	 * Constructor
	 * @param context the connection context
	 * @param metadata MSkeletonColumnMetadata
	 * @param tableColumnsMetadata List of template columns
	 */
	public JsonSkeletonColumnUnmarshaller(ICLConnectionContext context, MSkeletonColumnMetadata metadata, List<ICLColumnMetadata> tableColumnsMetadata)
	{
		super (context, metadata, tableColumnsMetadata);
		String exprQuery = metadata.getVariableAccess().getVariableRootQuery();
		String path = metadata.getVariableAccess().getVariableRoot();
		// A non-empty query wins over the root path, so when both are set the path is ignored.
		if (!exprQuery.isEmpty())
		{
			try
			{
				m_query = JsonQuery.compile(exprQuery);
				m_reader = JsonUtilities.OBJECT_MAPPER.reader();
			}
			catch(JsonQueryException e)
			{
				throw new RuntimeException(e);
			}
		}
		else if (!path.isEmpty())
		{
			// A reader built with at makes readTree return only the subtree at that pointer, so
			// parents are taken from the variable root.
			m_reader = JsonUtilities.OBJECT_MAPPER.reader().at(JsonUtilities.createJsonPointer(path));
			m_query = null;
		}
		else
		{
			m_query = null;
			m_reader = JsonUtilities.OBJECT_MAPPER.reader();
		}
	}

  	@Override
	protected JsonPointer buildVariablePath(String root, String child)
	{
 		return JsonUtilities.createJsonPointer(root, child);
	}

	@Override
	protected List<JsonNode> doUnmarshall(String responseStr)
	{
		try
		{
			JsonNode node;
  			// An empty response becomes an empty array without parsing, which yields an empty
  			// parent list.
  			if (0 == responseStr.length())
			{
				node = JsonNodeFactory.instance.arrayNode();
 			}
			else
			{
				node = m_reader.readTree(responseStr);
			}

 			List<JsonNode> parents;
			if (null != m_query)
			{
 				parents = m_query.apply(node);
			}
			else if (node.isArray())
			{
				// Each array element becomes one parent, so [{"a":1},{"a":2}] gives two parents.
				parents = Lists.newArrayList(node.elements());
			}
			else
			{
				parents =  Lists.newArrayList(new JsonNode[] { node });
			}
			return parents;
		}
		catch(JsonProcessingException e)
		{
			// Parse failures surface as unchecked exceptions.
			throw new RuntimeException(e);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
 		}

	}

	@Override
	protected String getNodeValue(JsonNode parent,  JsonPointer ptr)
	{
		JsonNode value = parent.at(ptr);
		// Null and missing values return null instead of the text "null" or an empty string.
		if(!value.isNull() && !value.isMissingNode())
		{
			return value.asText();
		}
		return null;
	}

	protected ObjectReader getObjectReader() {
		return m_reader;
	}

	private final ObjectReader m_reader;
	private final JsonQuery m_query;
}
