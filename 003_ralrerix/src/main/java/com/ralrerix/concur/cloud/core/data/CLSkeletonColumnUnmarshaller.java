/*
 * Turns raw input into column metadata by expanding one templated column definition once per node.
 * The constructor records the existing columns' paths and names and builds one subclass-specific
 * path per variable. unmarshall gets nodes from doUnmarshall and reads each variable with
 * getNodeValue. shouldSkipColumn then substitutes those values into the name and path and decides
 * whether the node becomes a column. Each accepted name and path is added to the shared sets, so
 * results depend on node order and on earlier unmarshall calls made on the same instance.
 */
package com.ralrerix.concur.cloud.core.data;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.SkeletonColumnMetadata;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;

/**
 * {@link CLSkeletonColumnUnmarshaller} inflates the skeleton column into one or more
 * {@link ICLColumnMetadata} objects.
 */
public abstract class CLSkeletonColumnUnmarshaller<NodeT, PathT> implements ICLDataUnmarshaller<List<ICLColumnMetadata>>
{
    protected final Map<String, String> m_dataMappingMetadata;
    protected final Set<String>          m_omittedColumns;
    protected final ICLColumnMetadata   m_columnDefinition;

    /**
     * Case-insensitive ordering makes "Amount" and "amount" the same entry when checking clashes
     * of paths or names.
     */
    protected final Set<String>          m_existingCols = new TreeSet<>( String.CASE_INSENSITIVE_ORDER );
    protected final Set<String>          m_existingColsNames = new TreeSet<>( String.CASE_INSENSITIVE_ORDER );
    /**
     * Filled once in the constructor and read for every node by extractParameters; its keys become
     * the parameter keys looked up in the name and path templates.
     */
    protected final Map<String, PathT>   m_attributeMap = new HashMap<>();

    protected CLSkeletonColumnUnmarshaller(
    		final ICLConnectionContext in_context,
    		final MSkeletonColumnMetadata in_colMeta,
    		final List<ICLColumnMetadata> in_existingCols)
    {
        m_dataMappingMetadata = in_context.getMetadata().getDataTypeMapping();
        m_columnDefinition = in_colMeta.getColumnMetadata();
        m_omittedColumns = in_colMeta.getOmitColumns();

        // Seeding with the already defined columns stops generated columns from repeating their
        // paths or names.
        for (final ICLColumnMetadata col: in_existingCols)
        {
            m_existingCols.add( col.getPath().getPathListResult() );
            m_existingColsNames.add( col.getName() );
        }

        final String root = in_colMeta.getVariableAccess().getVariableRoot();

        for (final Map.Entry<String, String> variable: in_colMeta.getVariableAccess().getVariables().entrySet())
        {
            m_attributeMap.put(variable.getKey(), buildVariablePath( variable.getValue(), root ));
        }
    }

    @Override
    public List<ICLColumnMetadata> unmarshall(final String in_data)
    {
        final List<NodeT> nodes = doUnmarshall(in_data);
        final List<ICLColumnMetadata> columns = new ArrayList<>();

        for (int i = 0; i < nodes.size(); i++)
        {
            final NodeT next = nodes.get(i);
            // Null values become "", so the substitution in shouldSkipColumn always receives a
            // string.
            final Map<String, String> parameters = extractParameters(next);

            // Clean the parameters if there is any value equal to null
            for (final String key : parameters.keySet())
            {
                if (null == parameters.get(key))
                {
                    parameters.put(key, "");
                }
            }

            // A null return means this node produces no column; otherwise it is the final, unique
            // column name.
            final String columnName = shouldSkipColumn(parameters);

            if (null != columnName)
            {
                columns.add(
                    new SkeletonColumnMetadata(
                        columnName,
                        m_columnDefinition,
                        m_dataMappingMetadata,
                        parameters));
            }
        }

        return columns;
    }

    protected String shouldSkipColumn(final Map<String, String> in_parameters)
    {
        String name = m_columnDefinition.getName();

        // A name without a "{{...}}" placeholder is returned normalized at once, skipping the
        // path, omission and clash checks, so every node yields that same name.
        if (!name.matches(".*?\\{{2}.+?\\}{2}.*"))
        {
            return CLCommonUtils.normalizeIdentifier( name );
        }
        // The first placeholder, braces included, is the parameter key: "Fee_{{type}}" gives key
        // "{{type}}". If the node's value for it is "Air", replaceFirst yields "Fee_Air". Only the
        // first placeholder is replaced.
        final String paramName = name.substring(name.indexOf("{{"), name.indexOf("}}") + 2);

        if (in_parameters.containsKey(paramName))
        {
            if (null == in_parameters.get(paramName))
            {
                return null;
            }
            name = name.replaceFirst( "\\{{2}.+?\\}{2}", Matcher.quoteReplacement( in_parameters.get( paramName ) ) );
        }

        String pathListResult = m_columnDefinition.getPath().getPathListResult();

        // The path gets the same first-placeholder substitution; if no parameter matches the key,
        // the placeholder text stays in the path.
        final String paramPathListResult = pathListResult.substring(pathListResult.indexOf("{{"), pathListResult.indexOf("}}") + 2);

        if (in_parameters.containsKey(paramPathListResult))
        {
            if (null == in_parameters.get(paramPathListResult))
            {
                return null;
            }
            pathListResult = pathListResult.replaceFirst( "\\{{2}.+?\\}{2}", Matcher.quoteReplacement( in_parameters.get( paramPathListResult ) ) );
        }

        name = CLCommonUtils.normalizeIdentifier( name );
        // The node is rejected when the normalized name is empty, is in the omitted set, or its
        // resolved path is already taken.
        if (!name.isEmpty() && !m_omittedColumns.contains(name) && !m_existingCols.contains(pathListResult))
        {
            // Name clashes get a numeric suffix, trying "_1", "_2" and so on, e.g. existing
            // "Amount" and "Amount_1" yield "Amount_2". The accepted name and path are recorded,
            // so later nodes do not reuse them.
            if (m_existingColsNames.contains(name))
            {
                int index = 0;
                name += "_";

                do
                {
                    index++;

                } while (m_existingColsNames.contains(name + index));

                name += index;
            }

            m_existingColsNames.add(name);
            m_existingCols.add(pathListResult);
            return name;
        }

        return null;
    }

    private Map<String, String> extractParameters(final NodeT in_node)
    {
        // Holds one entry per variable, with the value exactly as getNodeValue returned it, which
        // may be null.
        final Map<String, String> parameters = new HashMap<>();

        for (final Map.Entry<String, PathT> param: m_attributeMap.entrySet())
        {
            parameters.put(param.getKey(), getNodeValue(in_node, param.getValue()));
        }

        return parameters;
    }

    /**
     * Called from the constructor once per variable; the path it returns is later passed back to
     * getNodeValue for every node.
     */
    protected abstract PathT buildVariablePath(String in_variablePath, String in_variableRoot);

    /**
     * Splits the raw input into nodes, and each node yields at most one column.
     */
    protected abstract List<NodeT> doUnmarshall(String in_data);

    /**
     * A null return is stored as "" by unmarshall.
     */
    protected abstract String getNodeValue(NodeT in_node, PathT in_path);
}
