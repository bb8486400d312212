/*
 * Turns a response body into column definitions by expanding one template column once per node of
 * the response. The constructor turns each metadata variable into a path through the subclass's
 * buildVariablePath, and seeds case-insensitive sets with the paths and names of existing columns.
 * unmarshall has the subclass split the body into nodes and reads every variable from each node
 * through getNodeValue. shouldSkipColumn then substitutes those values into the template name and
 * path. Accepted names and paths are added to the sets, so the sets grow across calls on one
 * instance and later duplicates are dropped or renamed.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.SkeletonColumnMetadata;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;

/** 
 * Retrieves a subset of columns from each node, based on associated variables
 */
public abstract class CLSkeletonColumnUnmarshaller<NodeT, PathT> implements ICLDataUnmarshaller<List<ICLColumnMetadata>> {
    protected final Map<String, String> m_dataMappingMetadata;
    protected final Set<String> m_omittedColumns;
    protected final ICLColumnMetadata m_columnDefinition;
    /**
     * Known column paths, compared ignoring case; a node whose resolved path is already here is
     * skipped.
     */
    protected final Set<String> m_existingCols = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Known column names, compared ignoring case; a clashing new name gets a numeric suffix
     * instead of being dropped.
     */
    protected final Set<String> m_existingColsNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    
    /**
     * Contains variable_id -> name_of_path_on_source_to_equal_this_variable  
     */
    protected final Map<String, PathT> m_attributeMap = new HashMap<>();
    
    protected CLSkeletonColumnUnmarshaller(ICLConnectionContext context, MSkeletonColumnMetadata columnMetadata, List<ICLColumnMetadata> existingColumns) {
        m_dataMappingMetadata = context.getMetadata().getDataTypeMapping();
        m_columnDefinition = columnMetadata.getColumnMetadata();
        m_omittedColumns = columnMetadata.getOmitColumns();
        for (ICLColumnMetadata md : existingColumns) {
            m_existingCols.add(md.getPath().getPathListResult());
            m_existingColsNames.add(md.getName());
        }
        
        String root = columnMetadata.getVariableAccess().getVariableRoot();
        for (Map.Entry<String, String> entry : columnMetadata.getVariableAccess().getVariables().entrySet()) {
            // buildVariablePath is abstract and is called from this constructor, so the subclass's
            // version runs before the subclass's own field initialisers have run.
            m_attributeMap.put(entry.getKey(), buildVariablePath(entry.getValue(), root));
        }
    }

    @Override
    public List<ICLColumnMetadata> unmarshall(String responseBody) {
        List<NodeT> nodes = doUnmarshall(responseBody);
        List<ICLColumnMetadata> result = new ArrayList<>();
        for (int i = 0; i < nodes.size(); ++i) {
            NodeT obj = nodes.get(i);
            // Every variable is read for every node; a null value makes the column be skipped when
            // that variable is the placeholder used in the template.
            Map<String, String> variables = extractParameters(obj);
            String newName = shouldSkipColumn(variables);
            if (null != newName) {
                result.add(new SkeletonColumnMetadata(newName, m_columnDefinition, m_dataMappingMetadata, variables));
            }
        }
        return result;
    }
    
    /**
     * @return the column name to use, or null if the column is skipped
     */
    protected String shouldSkipColumn(Map<String, String> variables) {
        
        String newName = m_columnDefinition.getName();
        // A template name without a {{...}} placeholder is returned normalised at once, skipping
        // the omitted, duplicate and set-update steps, so every node yields the same name.
        if (!newName.matches(".*?\\{{2}.+?\\}{2}.*")) {
            return CLCommonUtils.normalizeIdentifier(newName);
        }
        
        // Only the first placeholder is used, braces included. For example, the name
        // "Field_{{id}}" gives the key "{{id}}", and variables {"{{id}}": "42"} turn the name into
        // "Field_42". If the variables have no such key, the placeholder stays in the name.
        String name = newName.substring(newName.indexOf("{{"), newName.indexOf("}}") + 2);
        if (variables.containsKey(name)) {
            if (null == variables.get(name)) {
                return null;
            }
            newName = newName.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(variables.get(name)));
        }

        String newPath = m_columnDefinition.getPath().getPathListResult();
        // The template path must also contain a {{...}} placeholder; otherwise indexOf returns -1
        // and substring throws StringIndexOutOfBoundsException.
        String pathVariable = newPath.substring(newPath.indexOf("{{"), newPath.indexOf("}}") + 2);
        if (variables.containsKey(pathVariable)) {
            if (null == variables.get(pathVariable)) {
                return null;
            }
            newPath = newPath.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(variables.get(pathVariable)));
        }
        
        newName = CLCommonUtils.normalizeIdentifier(newName);
        // An empty normalised name, a name listed as omitted, or a path already known drops this
        // node.
        if (newName.isEmpty() || m_omittedColumns.contains(newName) || m_existingCols.contains(newPath)) {
            return null;
        }
        
        if (m_existingColsNames.contains(newName)) {
            // Example: if "Field_42" and "Field_42_1" are both known, the loop tries "_1" and then
            // returns "Field_42_2".
            String base = newName + "_";
            int i = 0;
            while (true) {
                ++i;
                String nuName = base + i; 
                // The new name is added to the set, so later nodes in one response get a different
                // suffixed name.
                if (!m_existingColsNames.contains(nuName)) {
                    m_existingColsNames.add(nuName);
                    m_existingCols.add(newPath);
                    return nuName;
                }
            }
        } else {
            m_existingColsNames.add(newName);
            m_existingCols.add(newPath);
            return newName;
        }
    }

    private Map<String, String> extractParameters(NodeT node) {
        Map<String, String> parameters = new HashMap<>();
        for (Map.Entry<String, PathT> entry : m_attributeMap.entrySet()) {
            parameters.put(entry.getKey(), getNodeValue(node, entry.getValue()));
        }
        return parameters;
    }
    
    protected abstract PathT buildVariablePath(String variableName, String root);
    
    protected abstract List<NodeT> doUnmarshall(String responseBody);
    
    protected abstract String getNodeValue(NodeT node, PathT path);
}
