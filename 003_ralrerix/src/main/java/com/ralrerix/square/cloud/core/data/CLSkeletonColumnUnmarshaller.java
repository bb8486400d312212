package com.ralrerix.square.cloud.core.data;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.SkeletonColumnMetadata;
import com.ralrerix.square.cloud.core.utils.CLCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;

/**
 * Implementation of ICLDataUnmarshaller for skeleton column.
 *
 * @param <NodeT> Type of document node object
 * @param <PathT> Type of node path object
 */
public abstract class CLSkeletonColumnUnmarshaller<NodeT, PathT>
        implements ICLDataUnmarshaller<List<ICLColumnMetadata>>
{
    /**
     * Data type mapping metadata.
     */
    protected final Map<String,String> m_dataMappingMetadata;

    /**
     * The column which we use as column prototype to generate new columns.
     */
    protected final ICLColumnMetadata m_columnDefinition;

    /**
     * Columns with the data type or paths which are not supported.
     */
    protected final Set<String> m_omittedColumns;

    /**
     * The column paths and column names which already exist.
     */
    protected final Set<String> m_existingCols = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Both sets ignore case, so "Name" and "name" count as the same column.
     */
    protected final Set<String> m_existingColsNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Defines the method for retrieving the value of
     * the variable-based column's parameter or for customized rule set.
     */
    protected final Map<String, PathT> m_attributeMap = new HashMap<String, PathT>();

    protected CLSkeletonColumnUnmarshaller(ICLConnectionContext context,
            MSkeletonColumnMetadata columnMetadata, List<ICLColumnMetadata> cols)
    {
        m_dataMappingMetadata = context.getMetadata().getDataTypeMapping();
        m_columnDefinition = columnMetadata.getColumnMetadata();
        m_omittedColumns = columnMetadata.getOmitColumns();

        // Paths and names already taken by the given columns are recorded so generated columns
        // neither repeat nor collide with them.
        for (ICLColumnMetadata col : cols) {
            m_existingCols.add(col.getPath().getPathListResult());
            m_existingColsNames.add(col.getName());
        }

        String root = columnMetadata.getVariableAccess().getVariableRoot();
        for (Map.Entry<String, String> entry : columnMetadata.getVariableAccess().getVariables().entrySet()) {
            m_attributeMap.put(entry.getKey(), buildVariablePath(entry.getValue(), root));
        }
    }

    @Override
    public List<ICLColumnMetadata> unmarshall(String rsp)
    {
        List<NodeT> nodes = doUnmarshall(rsp);
        List<ICLColumnMetadata> cols = new ArrayList<ICLColumnMetadata>();
        // Each node yields at most one column; nodes whose column is skipped add nothing.
        for (int i = 0; i < nodes.size(); i++) {
            Map<String, String> parameters = extractParameters(nodes.get(i));
            String colNames = shouldSkipColumn(parameters);
            if (null != colNames) {
                cols.add(new SkeletonColumnMetadata(colNames, m_columnDefinition,
                        m_dataMappingMetadata, parameters));
            }
        }
        return cols;
    }

    /**
     * Returns the name for the new column, or null when the column must be skipped.
     */
    protected String shouldSkipColumn(Map<String, String> parameters)
    {
        String colName = m_columnDefinition.getName();
        // Matches any name holding a {{...}} placeholder; names without one are used as they are.
        if (!colName.matches(".*?\\{{2}.+?\\}{2}.*")) {
            // Not a variable-based column name.
            return CLCommonUtils.normalizeIdentifier(colName);
        }

        // Only the first placeholder is taken, for example "{{id}}" from "col_{{id}}_x", and it
        // includes the braces so it can be looked up as a variable key.
        String metaKey = colName.substring(colName.indexOf("{{"), colName.indexOf("}}") + 2);
        if (parameters.containsKey(metaKey)) {
            // A variable that exists but has no value in this node means the column is skipped.
            if (null == parameters.get(metaKey)) {
                return null;
            } else {
                // quoteReplacement keeps $ and backslash in the value from being read as group
                // references.
                colName = colName.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(parameters.get(metaKey)));
            }
        }

        String colListResult = m_columnDefinition.getPath().getPathListResult();
        // The column path must itself hold a {{...}} placeholder, or substring fails with an index
        // error.
        String metaListResult = colListResult.substring(colListResult.indexOf("{{"), colListResult.indexOf("}}") + 2);
        if (parameters.containsKey(metaListResult)) {
            if (null == parameters.get(metaListResult)) {
                return null;
            } else {
                colListResult = colListResult.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(parameters.get(metaListResult)));
            }
        }

        String normalizedColName = CLCommonUtils.normalizeIdentifier(colName);
        String colKey = colListResult;
        // Skips columns whose name normalizes to empty, is listed as omitted, or whose path
        // already exists.
        if (normalizedColName.isEmpty() || m_omittedColumns.contains(normalizedColName)
                || m_existingCols.contains(colKey)) {
            return null;
        } else {
            // A clashing name gets the first free numeric suffix, for example "name" becomes
            // "name_1" or, if that is taken, "name_2".
            if (m_existingColsNames.contains(normalizedColName)) {
                int counter = 0;
                String baseName = normalizedColName + "_";
                do {
                    normalizedColName = baseName + (++counter);
                } while (m_existingColsNames.contains(normalizedColName));
            }

            m_existingColsNames.add(normalizedColName);
            m_existingCols.add(colKey);
            return normalizedColName;
        }
    }

    /**
     * Unmarshalls the response to extract all nodes.
     */
    protected abstract List<NodeT> doUnmarshall(String rsp);
    
    private Map<String,String> extractParameters(NodeT node)
    {
        // A node with no value for a variable stores whatever getNodeValue returns, which may be
        // null and leads to skipping.
        Map<String, String> rule = new HashMap<String, String>();
        
        for (Map.Entry<String,PathT>entry: m_attributeMap.entrySet()) {
            rule.put(entry.getKey(), getNodeValue(node, entry.getValue()));
        }
        return rule;
    }
    
    protected abstract PathT buildVariablePath(String key, String root);

    protected abstract String getNodeValue(NodeT node, PathT path);

}
