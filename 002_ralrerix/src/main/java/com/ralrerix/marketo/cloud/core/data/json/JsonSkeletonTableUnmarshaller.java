/*
 * Expands skeleton table templates into concrete table metadata factories from a JSON listing
 * response. The constructor decides how records are found (jq query, reader fixed at a root
 * pointer, or whole document). It also computes in advance the pointers for each template's schema
 * and table name placeholders and for every listed variable. unmarshall parses a response,
 * extracts the variable values from each record node and creates one factory per template whose
 * resolved identifier is not already known. That known set is shared state: each resolved
 * identifier is added, so later records and later calls skip tables already produced.
 */
package com.ralrerix.marketo.cloud.core.data.json;

import com.ralrerix.marketo.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.marketo.cloud.core.config.mdef.MSkeletonTableMetadataFactory;
import com.ralrerix.marketo.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadataFactory;
import com.ralrerix.marketo.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonProcessingException;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectReader;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.shaded.thisptr.jackson.jq.JsonQuery;
import com.ralrerix.marketo.shaded.thisptr.jackson.jq.exception.JsonQueryException;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;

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

public class JsonSkeletonTableUnmarshaller implements ICLDataUnmarshaller<Iterator<ITableMetadataFactory>>
{
    private final ObjectReader m_reader;
    
    private final JsonQuery m_query;

    private final CLVariableAccess m_variableAccess;

    private final List<MTableMetadataFactory> m_tableDefinitions;

    /**
     * Identifiers of tables already known. shouldSkipTable adds to this set, so it grows with
     * every new table produced.
     */
    private final Set<Identifier> m_existingTableIds;

    /**
     * Maps a variable name to the pointer, relative to the variable root, where its value is read
     * in each record node.
     */
    private final Map<String, JsonPointer> m_parameters;
    
    /**
     * One entry per template, in the same order as m_tableDefinitions; an entry is null where the
     * name has no {{...}} placeholder.
     */
    private final List<JsonPointer> m_schemaNamePtrs;
    
    private final List<JsonPointer> m_tableNamePtrs;

    public JsonSkeletonTableUnmarshaller(
        MSkeletonTableMetadataTemplate template,
        final Set<CLIdentifier> existingTableIds)
    {
        m_tableDefinitions = template.getTableDefinitions();
        m_variableAccess = template.getListVariablePreReqCall();
        // Copied into a new set, so additions made while unmarshalling do not touch the caller's
        // set.
        m_existingTableIds = new HashSet<Identifier>(existingTableIds);

        final String rootPath = m_variableAccess.getVariableRoot();
        final String rootQuery = m_variableAccess.getVariableRootQuery(); 
        
        // The root query takes precedence over the root path. With a path, the reader is bound to
        // that subtree; otherwise the whole document is read.
        if (!rootQuery.isEmpty())
        {
            try
            {
                m_query = JsonQuery.compile(rootQuery);
                m_reader = JsonUtilities.OBJECT_MAPPER.reader();
            }
            catch (JsonQueryException e)
            {
                throw new RuntimeException(e);
            }
        }
        else if (!rootPath.isEmpty())
        {
            m_reader = JsonUtilities.OBJECT_MAPPER.reader().at(
                JsonUtilities.createJsonPointer(rootPath));
    
            m_query = null;
        }
        else
        {
            m_query = null;
            m_reader = JsonUtilities.OBJECT_MAPPER.reader();
        }
        
        m_schemaNamePtrs = new ArrayList<JsonPointer>();
        m_tableNamePtrs = new ArrayList<JsonPointer>();

        // Both name pointer lists are filled in one pass, so index i in each matches template i;
        // the checks below depend on this.
        for (MTableMetadataFactory multiTableDefinition : m_tableDefinitions)
        {
        	final Identifier id = multiTableDefinition.getId();
        	
        	m_schemaNamePtrs.add(createPointerFromVariable(id.getSchema()));            

        	m_tableNamePtrs.add(createPointerFromVariable(id.getName()));     
        }

        Verify.verify(m_schemaNamePtrs.size() == m_tableNamePtrs.size());
        Verify.verify(m_schemaNamePtrs.size() == m_tableDefinitions.size());

        m_parameters = new HashMap<String, JsonPointer>(m_variableAccess.getVariables().size());
        for (Map.Entry<String, String> parameter : m_variableAccess.getVariables().entrySet())
        {
            // Variable paths have the root stripped. Example: root "result" and variable path
            // "result.id" give "/id".
            m_parameters.put(parameter.getKey(),
                JsonUtilities.createJsonPointer(parameter.getValue(), rootPath));
        }
    }

    @Override
    public Iterator<ITableMetadataFactory> unmarshall(String response)
    {
        try
        {
            final JsonNode rootNode;
            if (response.length() == 0)
            {
                // An empty response becomes an empty array; without a query this produces no
                // tables.
                rootNode = JsonNodeFactory.instance.arrayNode();
            }
            else
            {
                rootNode = m_reader.readTree(response);
            }
            
            if (null != m_query)
            {
                return createTablesFromNodes(m_query.apply(rootNode).iterator());
            }
            else
            {
                if (rootNode.isArray())
                {
                    return createTablesFromNodes(rootNode.elements());
                }
                else
                {
                    // A single non-array node is treated as one record.
                    return createTablesFromNodes(Arrays.asList(rootNode).iterator());
                }
            }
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
    
    private Iterator<ITableMetadataFactory> createTablesFromNodes(
    		Iterator<JsonNode> list)
    {
        final List<ITableMetadataFactory> tableList = new ArrayList<ITableMetadataFactory>();

        while (list.hasNext())
        {
        	final JsonNode node = list.next();
        	
            final ImmutableMap.Builder<String, String> parsedVariables = ImmutableMap.builder();
            for (final String key : m_variableAccess.getVariables().keySet())
            {
                final JsonNode value = node.at(m_parameters.get(key));

                // Missing or JSON null variables are left out of the map, as ImmutableMap.Builder
                // rejects null values; a lookup of such a key yields null.
                if (value.isMissingNode() || value.isNull())
                {
                    continue;
                }
                else
                {
                    parsedVariables.put(key, value.asText());
                }
            }

            final ImmutableMap<String, String> variableValues = parsedVariables.build();
            // Every template is tried against every record node, in node order and then template
            // order, and all of them share this node's variable values.
            for (int i = 0; i < m_tableDefinitions.size(); i++)
            {
                if (!shouldSkipTable(node, i))
                {
                    tableList.add(new MSkeletonTableMetadataFactory(m_tableDefinitions.get(i), variableValues));
                }
            }
        }

        return tableList.iterator();
    }

	private JsonPointer createPointerFromVariable(
		String variable)
	{
        // Matches any name holding a {{...}} placeholder; only the first one is used. The
        // placeholder text, braces included, is the key looked up in the variables map. So
        // template "{{ns}}" reads the path registered under "{{ns}}" and strips the variable root
        // from it.
        if (variable.matches(".*?\\{{2}.+?\\}{2}.*"))
        {
            //A variable is used instead, so lookup the path in the response instead.
            final String pathVariable = 
                variable.substring(variable.indexOf("{{"), variable.indexOf("}}") + 2);
            return JsonUtilities.createJsonPointer(
            	m_variableAccess.getVariables().get(pathVariable), 
            	m_variableAccess.getVariableRoot());
        }
        else
        {
        	return null;
        }	
	}

    protected boolean shouldSkipTable(
    	JsonNode node,
    	int index)
    {
        final Identifier id = new Identifier(m_tableDefinitions.get(index).getId());
        final JsonPointer schemaNamePtr = m_schemaNamePtrs.get(index);
        final JsonPointer tableNamePtr = m_tableNamePtrs.get(index);

        // Without a schema placeholder, the template's schema is kept unchanged. With one, a
        // missing or null value in the record is an error rather than a skip.
        if (null != schemaNamePtr)
        {
	        final JsonNode schemaNameNode = node.at(schemaNamePtr);
	        if (schemaNameNode.isMissingNode() || schemaNameNode.isNull())
	        {
	            throw new RuntimeException("Missing the schema name in the response for the skeleton table");
	        }
	
            // Only the first placeholder is replaced, and quoteReplacement keeps "$" and "\" in
            // the value literal. Example: schema "{{ns}}" with value "" becomes empty and falls
            // back to the catalog below.
            final String schemaName = id.getSchema().replaceFirst(
                "\\{{2}.+?\\}{2}",
                Matcher.quoteReplacement(schemaNameNode.asText()));
	
	        //To handle the default value of the schema name, which is the same as catalog name, here 
	        //reset the schema name to the default one, if it was still empty, after plugging in the
	        //result of the rest request.
	        id.setSchema(schemaName.isEmpty() ? id.getCatalog() : schemaName);
        }
        
        id.setName(getTableName(tableNamePtr, node, id.getName()));

        // Set.add returns false for an identifier already present, so the table is skipped;
        // otherwise it is recorded and later duplicates are skipped.
        return !m_existingTableIds.add(id);
    }
    
    protected String getTableName(
	    JsonPointer tableNamePtr,
	    JsonNode node,
	    final String originalName)
	{
		String name = originalName;
		
        if (null != tableNamePtr)
        {
	        final JsonNode nameNode = node.at(tableNamePtr);
	        if (nameNode.isMissingNode() || nameNode.isNull())
	        {
	            throw new RuntimeException("Missing the table name in the response for the skeleton table");
	        }
			
	        // Example: name "T_{{obj}}" with value "Leads" becomes "T_Leads"; a missing or null
	        // value throws instead.
	        name = originalName.replaceFirst(
	            "\\{{2}.+?\\}{2}",
	            Matcher.quoteReplacement(nameNode.asText()));
        }
		
		return name;
	}

    protected Map<String, JsonPointer> getParameters()
	{
    	// Read-only view of the live map, not a copy.
    	return Collections.unmodifiableMap(m_parameters);
	}
}
