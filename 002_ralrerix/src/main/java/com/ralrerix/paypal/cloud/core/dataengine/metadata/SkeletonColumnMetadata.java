/*
 * Produces a concrete column from a template column definition by filling in {{...}} placeholders
 * from a parameter map. The constructor does all the work up front: the path strings, the
 * transform rule and the mapping strings are resolved through getRequiredParameterValue, which
 * throws when a placeholder has no value. The type is assembled from the definition's skeleton
 * fields, and each empty skeleton field falls back to the definition's own value. The getters then
 * return these resolved fields, except the timestamp format, which is read from the definition on
 * each call, and a few values that are fixed for every instance.
 */
package com.ralrerix.paypal.cloud.core.dataengine.metadata;

import com.ralrerix.paypal.cloud.core.utils.CLCommonUtils;
import com.ralrerix.paypal.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.paypal.shaded.google.common.base.Strings;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkeletonColumnMetadata implements ICLColumnMetadata {
    /**
     * Placeholder values are keyed by the whole token including its braces, such as "{{a}}",
     * because lookups use the matched text as the key.
     */
    private final Map<String, String> m_parameters;
    private final ICLColumnMetadata m_columnDefinition;
    /**
     * Extra type-name aliases, tried when a resolved type string is not a SQL type name that
     * TypeUtilities knows; they are consulted before CLCommonUtils.s_dataTypeMap.
     */
    private final Map<String, String> m_dataTypeMapping;
    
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
     * A fresh access object for each instance, returned as-is by getListVariableAccess.
     */
    private final CLVariableAccess m_variableAccess = new CLVariableAccess();

    public SkeletonColumnMetadata(String name, ICLColumnMetadata columnDefinition, Map<String, String> dataTypeMapping, Map<String, String> parameters) {
        m_columnDefinition = columnDefinition;
        m_dataTypeMapping = dataTypeMapping;
        m_parentId = m_columnDefinition.getParentId();

        m_name = name;
        m_parameters = parameters;
        
        CLResultPathInfo path = m_columnDefinition.getPath();
        // Each of the three path parts is resolved separately, so a placeholder missing from any
        // one of them aborts construction with a RuntimeException.
        m_path = new CLResultPathInfo(getRequiredParameterValue(path.getPathListResult()), 
                                      getRequiredParameterValue(path.getPathItemResult()), 
                                      getRequiredParameterValue(path.getRootDataPath()));
        
        CLSkeletonColumnMetadata skeletonColumn = m_columnDefinition.getSkeletonColumnMetadata();
        CLSqlType columnDefinitionType = m_columnDefinition.getTypeInfo();
        // The type is resolved first because the unsigned flag, precision and scale below depend
        // on it; for example, precision and scale stay null unless the resolved type is exact
        // numeric.
        int type = getType(skeletonColumn.getType(), columnDefinitionType.getType());
        boolean isUnsigned = getIsUnsigned(type, skeletonColumn.getIsUnsigned(), columnDefinitionType.isUnsigned());
        int length = getTypeLength(skeletonColumn.getLength(), columnDefinitionType.getLength());
        Integer precision = getPrecisionOrScale(type, skeletonColumn.getPrecision());
        Integer scale = getPrecisionOrScale(type, skeletonColumn.getScale());
        String sourceType = getSourceType(skeletonColumn.getSourceType(), columnDefinitionType.getSourceType());
        m_type = new CLSqlType(isUnsigned, type, length,  precision, scale, sourceType);

        // These strings have no fallback: a value without placeholders is used as-is, and a
        // placeholder with no parameter throws. Every string passed in must be non-null, since
        // matches is called on it.
        m_transformRule = getRequiredParameterValue(m_columnDefinition.getTransformRule());
        m_queryMapping = getRequiredParameterValue(m_columnDefinition.getQueryMapping());
        m_columnPushdownMapping = getRequiredParameterValue(m_columnDefinition.getColumnPushdownMapping());
        m_svcReqParamReferencedField = getRequiredParameterValue(m_columnDefinition.getSvcReqParamReferencedField());
        m_svcRespAttrCellFromAttr = getRequiredParameterValue(m_columnDefinition.getSvcRespAttrCellFromAttr());

        // An empty skeleton flag keeps the definition's flag. Otherwise the substituted text is
        // parsed, and only "true" in any letter case gives true, so "{{u}}" mapped to "yes" yields
        // false.
        m_isUpdatable = skeletonColumn.getUpdatable().isEmpty() ? m_columnDefinition.isUpdatable() : 
            Boolean.parseBoolean(getRequiredParameterValue(skeletonColumn.getUpdatable()));
        m_isPassdownable = skeletonColumn.getPassdownable().isEmpty() ? m_columnDefinition.isPassdownable() : 
            Boolean.parseBoolean(getRequiredParameterValue(skeletonColumn.getPassdownable()));
        m_isNullable = skeletonColumn.getNullable().isEmpty() ? m_columnDefinition.isNullable() : 
            Boolean.parseBoolean(getRequiredParameterValue(skeletonColumn.getNullable()));
    }

    @Override
    public CLIdentifier getParentId() {
        return m_parentId;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public CLResultPathInfo getPath() {
        return m_path;
    }

    @Override
    public String getTransformRule() {
        return m_transformRule;
    }

    @Override
    public Integer getParentColumIndex() {
        // A fixed -1 for every skeleton column; no parent column index is taken from the
        // definition.
        return -1;
    }

    @Override
    public String getQueryMapping() {
        return m_queryMapping;
    }

    @Override
    public String getColumnPushdownMapping() {
        return m_columnPushdownMapping;
    }

    @Override
    public String getSvcReqParamReferencedField() {
        return m_svcReqParamReferencedField;
    }

    @Override
    public String getSvcRespAttrCellFromAttr() {
        return m_svcRespAttrCellFromAttr;
    }

    /**
     * Unlike the other strings, the timestamp format is passed through from the definition with no
     * placeholder substitution.
     */
    @Override
    public String getTimestampFormat() {
        return m_columnDefinition.getTimestampFormat();
    }

    @Override
    public CLSqlType getTypeInfo() {
        return m_type;
    }

    @Override
    public boolean isUpdatable() {
        return m_isUpdatable;
    }

    @Override
    public boolean isPassdownable() {
        return m_isPassdownable;
    }

    @Override
    public boolean isNullable() {
        return m_isNullable;
    }

    @Override
    public boolean isSyntheticIndexColumn() {
        return false;
    }

    @Override
    public Boolean isReferencedColumn() {
        return false;
    }

    @Override
    public CLVariableAccess getListVariableAccess() {
        return m_variableAccess;
    }

    @Override
    public CLSkeletonColumnMetadata getSkeletonColumnMetadata() {
        // Returns null because the resolved column carries no skeleton fields of its own.
        return null;
    }

    // This function is used to handle required parameter.
    // NOT allow missing the parameter for the skeleton column
    private String getRequiredParameterValue(String input) {
        String outputValue = input;
        // Each placeholder is looked up by its own name and replaced literally with its own value,
        // so "{{a}}_{{b}}" with a=x and b=y becomes "x_y".
        if (input.matches(".*?\\{{2}.+?\\}{2}.*")) {
            // The full-string match above avoids building a matcher when there is no "{{...}}"
            // token at all. The lazy .+? makes "{{a}}_{{b}}" two tokens rather than one token
            // spanning both.
            Matcher matcher = Pattern.compile("\\{{2}.+?\\}{2}").matcher(input);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                String parameter = matcher.group();
                // A key that is present but maps to null is treated the same as a missing key.
                if (!m_parameters.containsKey(parameter) || null == m_parameters.get(parameter)) {
                    throw new RuntimeException("Missing the parameter " + parameter + " for the skeleton column");
                }
                // quoteReplacement keeps any $ or \ in a value literal instead of letting it be
                // read as a group reference.
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(m_parameters.get(parameter)));
            }
            // appendTail copies the text after the last token; without it, any text following the
            // final placeholder would be dropped.
            matcher.appendTail(buffer);
            outputValue = buffer.toString();
        }
        return outputValue;
    }

    // This function is used to handle optional parameter.
    // There is no exception even if the parameter can't be found, null is returned instead
    // Only used in getTypeLength, which falls back to a default length in that case
    private String getOptionalParameterValue(String input) {
        String outputValue = input;
        if (input.matches(".*?\\{{2}.+?\\}{2}.*")) {
            // Only the first token's name is looked up, taken from the first "{{" through the
            // first "}}"; with "{{len}}" mapped to "256", the result is "256".
            String parameter = input.substring(input.indexOf("{{"), input.indexOf("}}") + 2);
            if (m_parameters.containsKey(parameter) && null != m_parameters.get(parameter)) {
                outputValue = outputValue.replaceAll("\\{{2}.+?\\}{2}", m_parameters.get(parameter));  
            } else {
                outputValue = null;
            }
        }
        return outputValue;
    }
    
    private int getType(String typeParam, Integer directFromResponse) {
        Integer typeValue;
        // An empty type string means the skeleton sets no type, so the definition's type code is
        // used, or the SQL_WVARCHAR code when that is null.
        if (!typeParam.isEmpty()) {
            String requiredParameterValue = getRequiredParameterValue(typeParam);
            // mapping the result first, validate if the type can be resolved
            // check if in the typemapping in metadef
            if (null == TypeUtilities.getTypeForSqlTypeString(requiredParameterValue)) {
                // For a name that TypeUtilities does not know, lookup order is this table's
                // mapping, then CLCommonUtils.s_dataTypeMap, then SQL_WVARCHAR; a name that
                // TypeUtilities already knows skips all three.
                if (m_dataTypeMapping.containsKey(requiredParameterValue)) {
                    requiredParameterValue = m_dataTypeMapping.get(requiredParameterValue);
                } else if (CLCommonUtils.s_dataTypeMap.containsKey(requiredParameterValue)) {
                    requiredParameterValue = CLCommonUtils.s_dataTypeMap.get(requiredParameterValue);
                } else {
                    // if really can't find, give a default value
                    requiredParameterValue = "SQL_WVARCHAR";
                }
            }
            // The mapped name is looked up again, so every mapping value must itself be a SQL type
            // name that TypeUtilities knows.
            typeValue = TypeUtilities.getTypeForSqlTypeString(requiredParameterValue);
        } else {
            typeValue = (null == directFromResponse) ? TypeUtilities.getTypeForSqlTypeString("SQL_WVARCHAR") : directFromResponse;
        }
        return typeValue;        
    }
    
    private boolean getIsUnsigned(int type, String isUnsignedParam, Boolean directFromResponse) {
        Boolean isUnsignedValue = false;
        // Types that are not integer types are always reported as signed; for integer types, an
        // empty skeleton flag takes the definition's value.
        if (TypeUtilities.isIntegerType(type)) {
            isUnsignedValue = isUnsignedParam.isEmpty() ? directFromResponse : 
                Boolean.parseBoolean(getRequiredParameterValue(isUnsignedParam));
        }
        return isUnsignedValue;
    }

    private int getTypeLength(String typeLengthParam, Integer directFromResponse) {
        int typeLengthValue;
        if (typeLengthParam.isEmpty()) {
            // An empty length string takes the definition's length as-is.
            typeLengthValue = directFromResponse;
        } else {
            String optionalParameterValue = getOptionalParameterValue(typeLengthParam);
            // if the length is not defined in response, the default length is 1024
            if (Strings.isNullOrEmpty(optionalParameterValue)) {
                typeLengthValue = 1024;
            } else {
                // Tokens in the original string are replaced by the resolved value before parsing,
                // so "{{len}}" mapped to "256" gives 256; any non-numeric text makes parseInt
                // throw NumberFormatException.
                typeLengthValue = Integer.parseInt(typeLengthParam.replaceAll("\\{{2}.+?\\}{2}", optionalParameterValue));
            }
        }
        return typeLengthValue;
    }
    
    private Integer getPrecisionOrScale(int type, String precisionOrScaleParam) {
        // Precision and scale apply only to exact numeric types. Other types, or an empty string,
        // give null, and a non-numeric substituted value throws NumberFormatException.
        if (TypeUtilities.isExactNumericType(type)) {
            if (precisionOrScaleParam.isEmpty()) {
                return null;
            } else {
                return Integer.parseInt(getRequiredParameterValue(precisionOrScaleParam));
            }
        }
        return null;
    }
    
    private String getSourceType(String sourceTypeParam, String directFromResponse) {
        String sourceTypeValue;
        // An empty skeleton source type keeps the definition's source type; otherwise the
        // substituted string is used.
        sourceTypeValue = sourceTypeParam.isEmpty() ? directFromResponse : getRequiredParameterValue(sourceTypeParam);
        return sourceTypeValue;
    }

    
}
