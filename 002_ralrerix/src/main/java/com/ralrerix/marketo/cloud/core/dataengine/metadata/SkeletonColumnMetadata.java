/*
 * Builds the metadata of one column from a definition column whose skeleton settings and strings
 * may hold "{{key}}" placeholders, which are filled from the import parameters. The constructor
 * resolves everything once: the three path parts, the type, the transform and mapping strings, and
 * the three flags. Skeleton type settings and flags fall back to the definition's values when they
 * are empty, except precision and scale. The type is derived first, because unsigned, precision
 * and scale depend on it. The getters then return the stored results, apart from a few fixed
 * answers and the timestamp format, which is read live from the definition.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.marketo.shaded.google.common.base.Strings;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkeletonColumnMetadata implements ICLColumnMetadata
{
    private final CLIdentifier m_parentId;
    private final String m_name;
    private final CLResultPathInfo m_path;
    private final CLSqlType m_type;
    private final Boolean m_isUpdatable;
    private final Boolean m_isPassdownable;
    private final Boolean m_isNullable;
    private final String m_queryMapping;
    private final String m_columnPushdownMapping;
    private final String m_svcReqParamReferencedField;
    private final String m_svcRespAttrCellFromAttr;
    private final String m_transformRule;
    /**
     * A new instance for each column rather than the definition's own list variable access.
     */
    private final CLVariableAccess m_variableAccess = new CLVariableAccess();

    private final ICLColumnMetadata m_columnDefinition;
    /**
     * Maps a substituted type name that is not a recognized SQL type string to one that is;
     * getType consults it before the shared map in CLCommonUtils.
     */
    private final Map<String, String> m_dataTypeMapping;
    /**
     * Keys include the braces, e.g. "{{table}}", because the whole matched placeholder is used for
     * the lookup.
     */
    private final Map<String, String> m_parameters;

    public SkeletonColumnMetadata(String name, ICLColumnMetadata columnDefinition, Map<String, String> dataTypeMapping, Map<String, String> importParameters)
    {
        m_columnDefinition = columnDefinition;
        m_dataTypeMapping = dataTypeMapping;
        m_parentId = m_columnDefinition.getParentId();
        m_name = name;
        m_parameters = importParameters;
        CLResultPathInfo clResultPathInfo = m_columnDefinition.getPath();
        // Relies on m_parameters being assigned above; the list, item and root data paths each get
        // their placeholders filled, and a missing key throws.
        m_path = new CLResultPathInfo(
                getRequiredParameterValue(clResultPathInfo.getPathListResult()),
                getRequiredParameterValue(clResultPathInfo.getPathItemResult()),
                getRequiredParameterValue(clResultPathInfo.getRootDataPath()));

        CLSkeletonColumnMetadata skeletonColumnMetadata = m_columnDefinition.getSkeletonColumnMetadata();
        CLSqlType clSqlType = m_columnDefinition.getTypeInfo();
        // Resolved before the rest of the type, since getIsUnsigned and getPrecisionOrScale use it
        // to decide whether their settings apply at all.
        int type = getType(skeletonColumnMetadata.getType(), clSqlType.getType());
        m_type = new CLSqlType(
                getIsUnsigned(type, skeletonColumnMetadata.getIsUnsigned(), clSqlType.isUnsigned()),
                type,
                getTypeLength(skeletonColumnMetadata.getLength(), clSqlType.getLength()),
                getPrecisionOrScale(type, skeletonColumnMetadata.getPrecision()),
                getPrecisionOrScale(type, skeletonColumnMetadata.getScale()),
                getSourceType(skeletonColumnMetadata.getSourceType(), clSqlType.getSourceType()));

        // Each of these definition strings is substituted; a string without placeholders passes
        // through unchanged.
        m_transformRule = getRequiredParameterValue(m_columnDefinition.getTransformRule());
        m_queryMapping = getRequiredParameterValue(m_columnDefinition.getQueryMapping());
        m_columnPushdownMapping = getRequiredParameterValue(m_columnDefinition.getColumnPushdownMapping());
        m_svcReqParamReferencedField = getRequiredParameterValue(m_columnDefinition.getSvcReqParamReferencedField());
        m_svcRespAttrCellFromAttr = getRequiredParameterValue(m_columnDefinition.getSvcRespAttrCellFromAttr());
        // An empty skeleton flag keeps the definition's flag; otherwise the substituted text is
        // parsed, so only "true" in any letter case gives true, e.g. "{{upd}}" with upd=yes gives
        // false.
        m_isUpdatable = skeletonColumnMetadata.getUpdatable().isEmpty() ? m_columnDefinition.isUpdatable() : Boolean.parseBoolean(getRequiredParameterValue(skeletonColumnMetadata.getUpdatable()));
        m_isPassdownable = skeletonColumnMetadata.getPassdownable().isEmpty() ? m_columnDefinition.isPassdownable() : Boolean.parseBoolean(getRequiredParameterValue(skeletonColumnMetadata.getPassdownable()));
        m_isNullable = skeletonColumnMetadata.getNullable().isEmpty() ? m_columnDefinition.isNullable() : Boolean.parseBoolean(getRequiredParameterValue(skeletonColumnMetadata.getNullable()));
    }

    @Override
    public CLIdentifier getParentId()
    {
        return m_parentId;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public CLResultPathInfo getPath()
    {
        return m_path;
    }

    @Override
    public String getTransformRule()
    {
        return m_transformRule;
    }

    @Override
    public Integer getParentColumIndex()
    {
        // Always -1, which by the interface's rule marks an item column that cannot be merged into
        // its parent.
        return -1;
    }

    @Override
    public String getQueryMapping()
    {
        return m_queryMapping;
    }

    @Override
    public String getColumnPushdownMapping()
    {
        return m_columnPushdownMapping;
    }

    @Override
    public String getSvcReqParamReferencedField()
    {
        return m_svcReqParamReferencedField;
    }

    @Override
    public String getSvcRespAttrCellFromAttr()
    {
        return m_svcRespAttrCellFromAttr;
    }

    @Override
    public String getTimestampFormat()
    {
        // Read from the definition on each call and not substituted, unlike the other strings.
        return m_columnDefinition.getTimestampFormat();
    }

    @Override
    public CLSqlType getTypeInfo()
    {
        return m_type;
    }

    @Override
    public boolean isUpdatable()
    {
        return m_isUpdatable;
    }

    @Override
    public boolean isPassdownable()
    {
        return m_isPassdownable;
    }

    @Override
    public boolean isNullable()
    {
        return m_isNullable;
    }

    @Override
    public boolean isSyntheticIndexColumn()
    {
        return false;
    }

    @Override
    public Boolean isReferencedColumn()
    {
        return false;
    }

    @Override
    public CLVariableAccess getListVariableAccess()
    {
        return m_variableAccess;
    }

    @Override
    public CLSkeletonColumnMetadata getSkeletonColumnMetadata()
    {
        // Returns null; the skeleton settings are already folded into this object's fields by the
        // constructor.
        return null;
    }

    /**
     * Fills every placeholder, or throws a RuntimeException naming the first key that is absent or
     * mapped to null; a value with no placeholder is returned as it is.
     */
    private String getRequiredParameterValue(String value)
    {
        // Each "{{...}}" key is looked up on its own and its value substituted literally, so
        // "{{a}}-{{b}}" with a=x and b=y becomes "x-y", and "$" or "\" in a value is kept as is.
        if (value.matches(".*?\\{{2}.+?\\}{2}.*"))
        {
            Matcher matcher = Pattern.compile("\\{{2}.+?\\}{2}").matcher(value);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find())
            {
                String parameterKey = matcher.group();
                if(m_parameters.containsKey(parameterKey) && null != m_parameters.get(parameterKey))
                {
                    matcher.appendReplacement(buffer, Matcher.quoteReplacement(m_parameters.get(parameterKey)));
                }
                else
                {
                    throw new RuntimeException("Missing the parameter " + parameterKey + " for the skeleton column");
                }
            }
            // Copies the text after the last placeholder, e.g. the "-suffix" in "{{a}}-suffix".
            matcher.appendTail(buffer);
            value = buffer.toString();
        }
        return value;
    }

    /**
     * Unlike the required form, returns null instead of throwing when the key of the first
     * placeholder is absent or mapped to null, so getTypeLength can fall back to a default length.
     */
    private String getOptionalParameterValue(String value)
    {
        if (value.matches(".*?\\{{2}.+?\\}{2}.*"))
        {
            String parameterKey = value.substring(value.indexOf("{{"), value.indexOf("}}") +2);
            if(m_parameters.containsKey(parameterKey) && null != m_parameters.get(parameterKey))
            {
                value = value.replaceAll("\\{{2}.+?\\}{2}", m_parameters.get(parameterKey));
            }
            else
            {
                return null;
            }
        }
        return value;
    }

    /**
     * For a non-empty skeleton type the order is: the substituted string if it names a SQL type,
     * else m_dataTypeMapping, else CLCommonUtils.s_dataTypeMap, else SQL_WVARCHAR.
     */
    private int getType(String strType, Integer clType)
    {
        Integer type;
        if(!strType.isEmpty())
        {
            String value = getRequiredParameterValue(strType);
            if (null == TypeUtilities.getTypeForSqlTypeString(value))
            {
                if(m_dataTypeMapping.containsKey(value))
                {
                    value = m_dataTypeMapping.get(value);
                }
                else if(CLCommonUtils.s_dataTypeMap.containsKey(value))
                {
                    value = CLCommonUtils.s_dataTypeMap.get(value);
                }
                else
                {
                    // An unknown type name becomes SQL_WVARCHAR instead of failing.
                    value = "SQL_WVARCHAR";
                }
            }
            type = TypeUtilities.getTypeForSqlTypeString(value);
        }
        else
        {
            // With no skeleton type the definition's type is kept, and a null one becomes
            // SQL_WVARCHAR.
            type = null == clType ? TypeUtilities.getTypeForSqlTypeString("SQL_WVARCHAR") : clType;
        }
        return type;
    }

    private boolean getIsUnsigned(int type, String strIsUnsigned, Boolean clIsUnsigned)
    {
        Boolean isUnsigned = false;
        // Only integer types can be unsigned; for any other type the result is false whatever the
        // settings say.
        if (TypeUtilities.isIntegerType(type))
        {
            isUnsigned = strIsUnsigned.isEmpty() ? clIsUnsigned : Boolean.parseBoolean(getRequiredParameterValue(strIsUnsigned));
        }
        return isUnsigned;
    }

    private int getTypeLength(String strLength, Integer clLength)
    {
        // An empty setting keeps the definition's length.
        if(strLength.isEmpty())
        {
            return clLength;
        }
        else
        {
            String length = getOptionalParameterValue(strLength);
            if(Strings.isNullOrEmpty(length))
            {
                // Default length as 1024 for the external skeleton columns
                return 1024;
            }
            else
            {
                // Worked example: "{{len}}" with len=255 resolves to "255", the placeholder in the
                // original text is replaced by it, and 255 is parsed; a plain "100" resolves to
                // itself and parses to 100.
                return Integer.parseInt(strLength.replaceAll("\\{{2}.+?\\}{2}", length));
            }
        }
    }

    private Integer getPrecisionOrScale(int type, String strPrecision)
    {
        Integer intPrecision;
        // Precision and scale are kept only for exact numeric types; for other types, and for an
        // empty setting, the result is null and the definition is not consulted.
        if (!TypeUtilities.isExactNumericType(type))
        {
            intPrecision = null;
        }
        else
        {
            intPrecision = strPrecision.isEmpty() ? null : Integer.parseInt(getRequiredParameterValue(strPrecision));
        }
        return intPrecision;
    }

    private String getSourceType(String strSourceType, String clSourceType)
    {
        // An empty skeleton source type keeps the definition's source type.
        return strSourceType.isEmpty() ? clSourceType : getRequiredParameterValue(strSourceType);
    }
}
