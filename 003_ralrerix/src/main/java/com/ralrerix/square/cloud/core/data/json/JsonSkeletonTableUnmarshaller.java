package com.ralrerix.square.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.square.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.square.cloud.core.config.mdef.MSkeletonTableMetadataFactory;
import com.ralrerix.square.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadataFactory;
import com.ralrerix.square.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import net.thisptr.jackson.jq.JsonQuery;
import net.thisptr.jackson.jq.exception.JsonQueryException;

/**
 * This class unmarshalls a Json response to extract the skeleton table names.
 */
public class JsonSkeletonTableUnmarshaller implements ICLDataUnmarshaller<Iterator<ITableMetadataFactory>>
{
	/**
	 * Creates a new JsonSkeletonTableUnmarshaller object.
	 *
	 * @param templates The template definition for this skeleton table.
	 * @param childTableIds The list of children table identifiers that already exist for the skeleton table.
	 */
	public  JsonSkeletonTableUnmarshaller(MSkeletonTableMetadataTemplate templates, Set<CLIdentifier> childTableIds)
	{
		m_tableDefinitions = templates.getTableDefinitions();
		m_variableAccess = templates.getListVariablePreReqCall();
 		//Add existing tables so we don't produce duplicates later when we need to list the tables
		m_existingTableIds = new HashSet<>(childTableIds);

		String exprQuery = m_variableAccess.getVariableRootQuery();
		String path = m_variableAccess.getVariableRoot();

		// A jq expression takes precedence over a plain root path; when both are empty the whole
		// document is read.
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
			m_reader = JsonUtilities.OBJECT_MAPPER.reader().at(JsonUtilities.createJsonPointer(path));
			m_query = null;
		}
		else
		{
			m_query = null;
			m_reader = JsonUtilities.OBJECT_MAPPER.reader();
		}

		m_schemaNamePtrs = new ArrayList<>();
		m_tableNamePtrs = new ArrayList<>();

		for (MTableMetadataFactory table : m_tableDefinitions)
		{
			Identifier tableId = table.getId();
			m_schemaNamePtrs.add(createPointerFromVariable(tableId.getSchema()));
			m_tableNamePtrs.add(createPointerFromVariable(tableId.getName()));
     	}
		// Each table definition must have one schema pointer and one table pointer at the same
		// index; entries are null when a name has no placeholder.
		Verify.verify(m_schemaNamePtrs.size() == m_tableNamePtrs.size());
		Verify.verify(m_schemaNamePtrs.size() == m_tableDefinitions.size());

 		m_parameters = new HashMap<>(m_variableAccess.getVariables().size());

		//Populate the parameters map
		for (Map.Entry<String, String> variableEntry : m_variableAccess.getVariables().entrySet())
		{
			// Variable paths are made relative to the variable root, because parent nodes are
			// already positioned there by the reader or the query.
			m_parameters.put(variableEntry.getKey(), JsonUtilities.createJsonPointer(variableEntry.getValue(), path));
		}
	}

	/**
	* @param responseStr Json response.
	* @return Unmarshalled skeleton table names from responseStr
	*/
	@Override
	public Iterator<ITableMetadataFactory> unmarshall(String responseStr)
	{
		try
		{
			JsonNode node;
 			if (0 == responseStr.length())
			{
				// An empty response becomes an empty array, so it yields no tables.
				node = JsonNodeFactory.instance.arrayNode();
 			}
			else
			{
				node = m_reader.readTree(responseStr);
			}

 			if (null != m_query)
			{
				return createTablesFromNodes(m_query.apply(node).iterator());
 			}
			else if (node.isArray())
			{
				return createTablesFromNodes(node.elements());
			}
			else
			{
				return createTablesFromNodes(Arrays.asList(node).iterator());
			}
		}
		catch(JsonProcessingException e)
		{
			throw new RuntimeException(e);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates {@link MSkeletonTableMetadataFactory} instances using the data in the provided metadata and using the provided
	 * nodes as the source of variable data.
	 *
	 * @param parents The source of variable data. Each discrete node is used as the source of variable data for each table in
	 * the m_tableDefinitions.
	 * @return An iterator over the metadata factories
	 */
	private Iterator<ITableMetadataFactory> createTablesFromNodes(Iterator<JsonNode> parents)
	{
 		List<ITableMetadataFactory> tables = new ArrayList<>();

		while(parents.hasNext())
		{
			JsonNode parent = parents.next();

			ImmutableMap.Builder<String, String> vars = ImmutableMap.builder();

			for (String key : m_variableAccess.getVariables().keySet())
			{
				JsonNode node = parent.at(m_parameters.get(key));
				if (node.isMissingNode() || node.isNull())
				{
					// A missing or null value is left out, as ImmutableMap.Builder rejects null values;
					// a lookup of such a key yields null.
					continue;
				}
				else
				{
					vars.put(key, node.asText());
				}
			}

			ImmutableMap<String, String> finalVars = vars.build();
			// Every parent is tried against every table definition, so parents times definitions
			// candidates are checked before duplicates are removed.
			for (int i = 0; i < m_tableDefinitions.size(); ++i)
			{
				if (!shouldSkipTable( parent, i))
				{
					tables.add(new MSkeletonTableMetadataFactory (m_tableDefinitions.get(i),finalVars));
				}
			}
		}
		return tables.iterator();
	}

	/**
	 * Create a JsonPointer which is used as a pointer to the JsonNode at the path of schemaName or tableName
	 * @param name the name of schemaName or tableName
	 * @return the JsonPointer if the name contains a {{variable}} placeholder and null otherwise
	 */
	private JsonPointer createPointerFromVariable(final String name)
	{
  		// Matches a name containing a {{...}} placeholder; only the first placeholder is used as
  		// the variable key, braces included.
  		if (name.matches(".*?\\{{2}.+?\\}{2}.*"))
		{
			String variableKey=name.substring(name.indexOf("{{"), name.indexOf("}}")+2);
			// Lookup uses the key with braces, so the variables map must be keyed as "{{name}}".
			return JsonUtilities.createJsonPointer(m_variableAccess.getVariables().get(variableKey), m_variableAccess.getVariableRoot());
		}
		return null;
	}

	/**
	 * Checks whether a table from skeleton table is already in existing tables.
	 * @param node the JsonNode in Json response
	 * @param index the index of the table definition which provides metadata for the table.
	 * @return true if the table is already in existing tables
	 */
	protected boolean shouldSkipTable(JsonNode node, int index)
	{
		Identifier tableId = new Identifier(m_tableDefinitions.get(index).getId());
		JsonPointer schemaNamePtr = m_schemaNamePtrs.get(index);
		JsonPointer tableNamePtr = m_tableNamePtrs.get(index);
		if(null != schemaNamePtr)
		{
			JsonNode node1 = node.at(schemaNamePtr);
			// A schema placeholder without a value in the node fails the whole unmarshall rather
			// than skipping the table.
			if(node1.isMissingNode() || node1.isNull())
			{
				throw new RuntimeException("Missing the schema name in the response for the skeleton table");
			}
			String schemaName = tableId.getSchema().replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(node1.asText()));
			// If the substituted schema is empty, the catalog is used as the schema.
			tableId.setSchema(schemaName.isEmpty()? tableId.getCatalog():schemaName);
		}
		// Only the first placeholder is replaced; for example, "t_{{id}}" with id 7 becomes "t_7".
		tableId.setName(getTableName(tableNamePtr, node, tableId.getName()));

		//If we have already added the table, skip the factory to prevent the table from being produced twice
 		return !m_existingTableIds.add(tableId);
	}

	/**
	 * Gets the name of the table from the JsonNode object.
	 * @param tableNamePtr the pointer to table name
	 * @param node the JsonNode from Json response
	 * @param defaultName the name derived from skeleton table define
	 * @return the actual table name
	 */
	protected String getTableName(JsonPointer tableNamePtr, JsonNode node, String defaultName)
	{
		String tableName = defaultName;
		if (null != tableNamePtr)
		{
			JsonNode node1 = node.at(tableNamePtr);
			if (node1.isMissingNode() || node1.isNull())
			{
				throw new RuntimeException("Missing the table name in the response for the skeleton table");
 			}
			// quoteReplacement keeps '$' and '\' in the value literal instead of reading them as
			// group references.
			tableName = defaultName.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(node1.asText()));
		}
		return tableName;
	}

	/**
	 * @return An unmodifiable view of the parameters
	 */
	protected Map<String, JsonPointer> getParameters()
	{
		return Collections.unmodifiableMap(m_parameters);
	}

	private final ObjectReader m_reader;
	private final CLVariableAccess m_variableAccess;
	private final List<MTableMetadataFactory> m_tableDefinitions;
	private final Set<Identifier> m_existingTableIds;
	private final List<JsonPointer>  m_schemaNamePtrs;
	private final List<JsonPointer> m_tableNamePtrs;
	private final Map<String, JsonPointer> m_parameters;
	private final JsonQuery m_query;
}
